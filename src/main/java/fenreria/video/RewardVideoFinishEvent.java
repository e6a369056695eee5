package fenreria.video;

import k.h.h.w.c;

public class RewardVideoFinishEvent extends BaseEvent {

    @c("source")
    private String source;

    @c("cri")
    private String cri;

    @c("play_seconds")
    private long playSeconds;

    @c("place")
    private String place;

    @c("sid")
    private String sid;

    public RewardVideoFinishEvent(String source, String cri, long playSeconds, String place, String sid) {
        this.source = source;
        this.cri = cri;
        this.playSeconds = playSeconds;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getEventName() {
        return "rewardVideoFinish";
    }

    @Override
    public String getTableName() {
        return "adflysdk_rewarded_video";
    }
}
