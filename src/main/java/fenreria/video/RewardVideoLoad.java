/*
 * Analytics event for the outcome of loading a rewarded video for one placement id, serialized by
 * Gson and logged under the event and table names returned below.
 */
package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class RewardVideoLoad extends BaseEvent {

    @SerializedName("wid")
    private String wid;

    @SerializedName("result")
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

        @SerializedName("success")
        private boolean success;

        @SerializedName("error")
        private int error;

        @SerializedName("msg")
        private String msg;

        @SerializedName("duration")
        private float duration;

        public LoadResult() {
        }

        /**
         * Takes duration in milliseconds; for example 2500 becomes 2.5f. Dividing by 1000.0 keeps
         * the fraction that long division by 1000 would drop.
         */
        public LoadResult(boolean success, int error, String msg, long duration) {
            this.success = success;
            this.error = error;
            this.msg = msg;
            // Milliseconds to seconds.
            this.duration = (float) (duration / 1000.0);
        }
    }
}
