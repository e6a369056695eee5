/*
 * Reports a rewarded video show with the same fields as a load report; only the event name
 * differs.
 */
package fenreria.video;

public class RewardVideoShow extends RewardVideoLoad {

    public RewardVideoShow(String wid, ShowResult result) {
        super(wid, result);
    }

    @Override
    public String getEventName() {
        return "rewardVideoShow";
    }

    /**
     * Adds nothing to LoadResult; it gives show results their own type.
     */
    public static class ShowResult extends LoadResult {

        public ShowResult(boolean success, int error, String msg, long duration) {
            super(success, error, msg, duration);
        }
    }
}
