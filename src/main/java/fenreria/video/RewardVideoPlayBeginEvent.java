package fenreria.video;

import k.h.h.w.c;

public class RewardVideoPlayBeginEvent extends BaseEvent {

    @c("source")
    private String source;
    @c("cri")
    private String cri;
    @c("sid")
    private String sessionId;
    @c("place")
    private String place;

    public RewardVideoPlayBeginEvent( String source, String cri, String place, String sessionId) {
        this.source = source;
        this.cri = cri;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlayBegin";
    }

    @Override
    public String getGroup() {
        return "adflysdk_rewarded_video";
    }
}
