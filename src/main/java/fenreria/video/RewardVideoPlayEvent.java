/*
 * Event data for a rewarded-video play, telling whether the video was cached, with fixed event
 * name and category strings and short JSON keys.
 */
package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class RewardVideoPlayEvent extends BaseEvent {
    @SerializedName("cached")
    private boolean cached;
    @SerializedName("source")
    private String source;
    @SerializedName("sid")
    private String sessionId;
    @SerializedName("place")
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
