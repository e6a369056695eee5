package fenreria.video;

import k.h.h.w.c;

public class RewardVideoLoad extends BaseEvent {

    @c("wid")
    private String wid;

    @c("result")
    private LoadResult result;

    public RewardVideoLoad(String wid, LoadResult result) {
        this.wid = wid;
        this.result = result;
    }

    @Override
    public String getEventName() {
        return "rewardVideoLoad";
    }

    @Override
    public String getTableName() {
        return "adflysdk_rewarded_video";
    }

    public static class LoadResult {

        @c("success")
        private boolean success;

        @c("error")
        private int error;

        @c("msg")
        private String msg;

        @c("duration")
        private float duration;

        public LoadResult() {
        }

        public LoadResult(boolean success, int error, String msg, long duration) {
            this.success = success;
            this.error = error;
            this.msg = msg;
            // Milliseconds to seconds.
            this.duration = (float) (duration / 1000.0);
        }
    }
}
