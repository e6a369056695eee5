/*
 * Event payload for a finished rewarded video; Gson writes its five fields under the names given
 * in the annotations. The fields are set only in the constructor and have no getters here, so they
 * are read only through serialization.
 */
package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class RewardVideoFinishEvent extends BaseEvent {

    @SerializedName("source")
    private String source;

    @SerializedName("cri")
    private String cri;

    /**
     * Playback length as a long count of seconds, serialized under play_seconds.
     */
    @SerializedName("play_seconds")
    private long playSeconds;

    @SerializedName("place")
    private String place;

    @SerializedName("sid")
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
