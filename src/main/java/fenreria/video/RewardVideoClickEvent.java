/*
 * Event data for a rewarded-video click, with fields that Gson writes under short JSON keys and a
 * fixed event name and category.
 */
package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class RewardVideoClickEvent extends BaseEvent {
    @SerializedName("area")
    private String area;
    @SerializedName("source")
    private String source;
    @SerializedName("seconds")
    private long seconds;
    @SerializedName("cri")
    private String criteria;
    @SerializedName("sid")
    private String sessionId;
    @SerializedName("place")
    private String place;

    /**
     * area holds the string form of the expectancy, so NON_EXPECTED is stored as "non-expected".
     */
    public RewardVideoClickEvent(ExpectancyType expected, String source, long seconds, String criteria, String sid) {
        this.area = ExpectancyType.getValue(expected);
        this.source = source;
        this.seconds = seconds;
        this.criteria = criteria;
        this.sessionId = sid;
    }

    @Override
    public String getEventName() {
        return "rewardVideoClickTest";
    }

    @Override
    public String getCategory() {
        return "adflysdk_rewarded_video";
    }

    public enum ExpectancyType {
        EXPECTED("expected"),
        NON_EXPECTED("non-expected");

        private String value;

        ExpectancyType(String value) {
            this.value = value;
        }

        /**
         * Returns the JSON string of the constant and throws NullPointerException when type is
         * null.
         */
        public static String getValue(ExpectancyType type) {
            return type.value;
        }
    }
}
