package fenreria.video;

import k.h.h.w.c;

public class RewardVideoClickEvent extends BaseEvent {
    @c("area")
    private String area;
    @c("source")
    private String source;
    @c("seconds")
    private long seconds;
    @c("cri")
    private String criteria;
    @c("sid")
    private String sessionId;
    @c("place")
    private String place;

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

        public static String getValue(ExpectancyType t) {
            return t.value;
        }
    }
}
