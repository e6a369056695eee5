package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class RewardVideoShow extends BaseEvent {

    @SerializedName("wid")
    private String wid;

    @SerializedName("result")
    private ShowResult result;

    public RewardVideoShow(String wid, ShowResult result) {
        this.wid = wid;
        this.result = result;
    }

    @Override
    public String getEventName() {
        return "rewardVideoShow";
    }

    @Override
    public String getTableName() {
        return "adflysdk_rewarded_video";
    }

    public static class ShowResult {

        @SerializedName("success")
        private boolean success;

        @SerializedName("error")
        private int error;

        @SerializedName("msg")
        private String msg;

        @SerializedName("duration")
        private float duration;

        public ShowResult(boolean success, int error, String msg, long duration) {
            this.success = success;
            this.error = error;
            this.msg = msg;
            // Milliseconds to seconds.
            this.duration = (float) (duration / 1000.0);
        }
    }
}
