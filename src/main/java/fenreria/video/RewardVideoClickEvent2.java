/*
 * Describes a rewarded-video click as an event named rewardVideoClick in the group
 * adflysdk_rewarded_video. Gson writes its fields under the short keys given by SerializedName,
 * and the clicked area is carried as a PlaceType label.
 */
package fenreria.video;

import com.google.gson.annotations.SerializedName;

public class RewardVideoClickEvent2 extends BaseEvent {

    /**
     * Each constant carries the exact string stored in area; FBBANNERBUTTON yields
     * "fbBannerButton".
     */
    public enum PlaceType {
        ALL("all"),
        BBANNER("Bbanner"),
        BBANNERBUTTON("bBannerButton"),
        FBBANNER("fbBanner"),
        FBBANNERBUTTON("fbBannerButton"),
        FINISHBANNER("finishBanner"),
        FINISHBANNERBUTTON("finishBannerButton");

        private String label;

        PlaceType(String label) {
            this.label = label;
        }

        public static String getLabel(PlaceType type) {
            return type.label;
        }
    }

    @SerializedName("source")
    private String source;
    @SerializedName("playtime")
    private long playtime;
    @SerializedName("cri")
    private String cri;
    @SerializedName("sid")
    private String sessionId;
    @SerializedName("area")
    private String area;
    @SerializedName("place")
    private String place;

    public RewardVideoClickEvent2(PlaceType area, String source, long playtime, String cri, String place,  String sessionId) {
        // The enum is stored as its label, so area serializes as a plain string rather than a
        // constant name.
        this.area = PlaceType.getLabel(area);
        this.source = source;
        this.playtime = playtime;
        this.cri = cri;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEventName() {
        return "rewardVideoClick";
    }

    @Override
    public String getGroup() {
        return "adflysdk_rewarded_video";
    }
}
