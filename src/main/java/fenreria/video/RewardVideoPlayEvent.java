package fenreria.video;

import k.h.h.w.c;

public class RewardVideoPlayEvent extends BaseEvent {
    @c("cached")
    private boolean cached;
    @c("source")
    private String source;
    @c("sid")
    private String sessionId;
    @c("place")
    private String place;

    public RewardVideoPlayEvent(boolean cached, String source, String place, String sid) {
        this.cached = cached;
        this.source = source;
        this.place = place;
        this.sessionId = sid;
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlay";
    }

    @Override
    public String getCategory() {
        return "adflysdk_rewarded_video";
    }
}
