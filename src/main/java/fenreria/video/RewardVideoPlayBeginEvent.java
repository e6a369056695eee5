/*
 * Describes the start of rewarded-video playback as the event rewardVideoPlayBegin in the group
 * adflysdk_rewarded_video. Gson writes its fields under the keys source, cri, sid and place.
 */
package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class RewardVideoPlayBeginEvent extends BaseEvent {

    @SerializedName("source")
    private String source;
    @SerializedName("cri")
    private String cri;
    @SerializedName("sid")
    private String sessionId;
    @SerializedName("place")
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
