/*
 * Defines the Gson-mapped shapes of one ad asset and of the typed payloads that an asset's raw
 * JSON can be converted into. AdAsset holds only a numeric id and an untyped JsonObject. The
 * AdObject reading constructor later converts that JsonObject, through Gson, into whichever nested
 * class a subclass field declares for that id. Image and Images also implement Parcelable with a
 * fixed field order, so they can cross a Parcel without going back through JSON. The remaining
 * nested classes are plain JSON holders; each field's JSON key is set by its SerializedName
 * annotation.
 */
package com.fenreria.sdk.core.bean.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * One entry of an AdObject's asset list. The payload stays as a raw JsonObject until a subclass
 * field annotated with the same asset id asks for a typed copy of it.
 */
public class AdAsset {

    /**
     * Compared with each AdAssetId id on the public fields of the AdObject subclass. When several
     * assets share an id, each of them is assigned in turn, so the last one in the array is the
     * value that remains.
     */
    @SerializedName("id")
    public int id;
    /**
     * Raw JSON payload for this asset. When parceled it is written as its JSON text and parsed
     * back on read, and a null value stays null in both directions.
     */
    @SerializedName("data")
    public JsonObject data;

    public JsonObject getData() {
        return this.data;
    }

    public int getId() {
        return this.id;
    }

    /**
     * The data is printed through JsonObject's own toString, so the output shows the JSON text and
     * not the Java fields.
     */
    public String toString() {
        return "AdAsset(id=" + getId() + ", data=" + getData() + ")";
    }

    /**
     * Payload with a single image string, stored exactly as received. In the rewarded-video
     * classes it fills the adAvatar field, which uses asset id 17.
     */
    public static class Icon {
        @SerializedName("image")
        public String image;

        public String getImage() {
            return this.image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String toString() {
            return "AdAsset.Icon(image=" + getImage() + ")";
        }
    }

    /**
     * Payload with one integer, read from the JSON key "interval". If the key is missing, Gson
     * leaves the int at 0. In the rewarded-video classes it fills timeCount, which uses asset id
     * 22.
     */
    public static class TimeCount {
        @SerializedName("interval")
        public int interval;

        public int getInterval() {
            return this.interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public String toString() {
            return "AdAsset.TimeCount(interval=" + getInterval() + ")";
        }
    }

    /**
     * Payload that maps the JSON keys "always_autoplay" and "vasttag" onto differently named
     * fields. Any int key that is missing stays 0 and any boolean key that is missing stays false.
     */
    public static class Vast {
        @SerializedName("duration")
        public int duration;
        @SerializedName("autoplay")
        public boolean autoplay;
        @SerializedName("always_autoplay")
        public boolean alwaysAutoplay;
        @SerializedName("cover")
        public String cover;
        @SerializedName("w")
        public int w;
        @SerializedName("h")
        public int h;
        @SerializedName("vasttag")
        public String vasttag;

        public String getCover() {
            return this.cover;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getH() {
            return this.h;
        }

        public String getVasttag() {
            return this.vasttag;
        }

        public int getW() {
            return this.w;
        }

        public boolean isAlwaysAutoplay() {
            return this.alwaysAutoplay;
        }

        public boolean isAutoplay() {
            return this.autoplay;
        }

        public void setAlwaysAutoplay(boolean alwaysAutoplay) {
            this.alwaysAutoplay = alwaysAutoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setVasttag(String vasttag) {
            this.vasttag = vasttag;
        }

        public void setW(int w) {
            this.w = w;
        }

        public String toString() {
            return "AdAsset.Vast(duration=" + getDuration() + ", autoplay=" + isAutoplay() + ", alwaysAutoplay=" + isAlwaysAutoplay() + ", cover=" + getCover() + ", w=" + getW() + ", h=" + getH() + ", vasttag=" + getVasttag() + ")";
        }
    }

    /**
     * Wraps an array of Image. For parceling, the array is written as a typed array, so the
     * element count and order survive the round trip, and each element is written through
     * Image.writeToParcel.
     */
    public static class Images implements Parcelable {

        @SerializedName("images")
        public Image[] images;

        /**
         * Called by CREATOR. It must read exactly what writeToParcel writes: a typed array built
         * with Image.CREATOR. A null array that was written comes back as null.
         */
        public Images(Parcel parcel) {
            this.images = parcel.createTypedArray(Image.CREATOR);
        }

        public int describeContents() {
            return 0;
        }

        public Image[] getImages() {
            return this.images;
        }

        public String toString() {
            // deepToString prints each Image through Image.toString. It prints "null" when the
            // array itself is null.
            return "AdAsset.Images(images=" + Arrays.deepToString(getImages()) + ")";
        }

        public void writeToParcel(Parcel parcel, int flags) {
            // writeTypedArray writes the array length first, or -1 for a null array, and then each
            // element in order.
            parcel.writeTypedArray(this.images, flags);
        }

        /**
         * Android looks up this static field by name to rebuild Images from a Parcel. Both methods
         * must keep returning this exact type.
         */
        public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
            public Images createFromParcel(Parcel parcel) {
                return new com.fenreria.sdk.core.bean.asset.AdAsset.Images(parcel);
            }

            public Images[] newArray(int size) {
                return new Images[size];
            }
        };

    }

    /**
     * Single image entry: a url string plus width and height ints, read from the keys "url", "w"
     * and "h".
     */
    public static class Image implements Parcelable {
        @SerializedName("url")
        public String url;
        @SerializedName("w")
        public int w;
        @SerializedName("h")
        public int h;

        /**
         * The read order must mirror writeToParcel: url, w, then h. If the two int reads were
         * swapped, nothing would fail, but every width and height would silently trade places.
         */
        public Image(Parcel parcel) {
            this.url = parcel.readString();
            this.w = parcel.readInt();
            this.h = parcel.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public int getH() {
            return this.h;
        }

        public String getUrl() {
            return this.url;
        }

        public int getW() {
            return this.w;
        }

        public String toString() {
            return "AdAsset.Image(url=" + getUrl() + ", w=" + getW() + ", h=" + getH() + ")";
        }

        public void writeToParcel(Parcel parcel, int flags) {
            // Write order is url, w, h. Any change here must be made in the Parcel constructor
            // too.
            parcel.writeString(this.url);
            parcel.writeInt(this.w);
            parcel.writeInt(this.h);
        }

        /**
         * Used by the Parcel constructor of Images, through createTypedArray, to rebuild each
         * element.
         */
        public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
            public Image createFromParcel(Parcel parcel) {
                return new Image(parcel);
            }

            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

    }

    /**
     * Video payload with a url, a cover string, a duration and a size. In the rewarded-video
     * classes it fills the video field, which uses asset id 6. A missing duration, w or h reads as
     * 0.
     */
    public static class Video {
        @SerializedName("autoplay")
        public boolean autoplay;
        @SerializedName("cover")
        public String cover;
        @SerializedName("duration")
        public int duration;
        @SerializedName("h")
        public int h;
        @SerializedName("url")
        public String url;
        @SerializedName("w")
        public int w;

        public String getCover() {
            return this.cover;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getH() {
            return this.h;
        }

        public String getUrl() {
            return this.url;
        }

        public int getW() {
            return this.w;
        }

        public boolean isAutoplay() {
            return this.autoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setW(int w) {
            this.w = w;
        }

        public String toString() {
            return "AdAsset.Video(duration=" + getDuration() + ", autoplay=" + isAutoplay() + ", cover=" + getCover() + ", url=" + getUrl() + ", w=" + getW() + ", h=" + getH() + ")";
        }
    }

    /**
     * Holds the same keys as Video except duration. It has getters but no setters, although its
     * public fields can still be assigned directly.
     */
    public static class Gif {
        @SerializedName("autoplay")
        public boolean autoplay;
        @SerializedName("cover")
        public String cover;
        @SerializedName("h")
        public int h;
        @SerializedName("url")
        public String url;
        @SerializedName("w")
        public int w;

        public String getCover() {
            return this.cover;
        }

        public int getH() {
            return this.h;
        }

        public String getUrl() {
            return this.url;
        }

        public int getW() {
            return this.w;
        }

        public boolean isAutoplay() {
            return this.autoplay;
        }

        public String toString() {
            return "AdAsset.Gif(autoplay=" + isAutoplay() + ", cover=" + getCover() + ", url=" + getUrl() + ", w=" + getW() + ", h=" + getH() + ")";
        }
    }

    /**
     * Button payload. text, color and stroke are kept as the raw strings from the JSON; nothing
     * here parses or checks the colour values. In the rewarded-video classes it uses asset id 3.
     */
    public static class Button {
        @SerializedName("text")
        public String text;
        @SerializedName("color")
        public String color;
        @SerializedName("stroke")
        public String stroke;

        public String getColor() {
            return this.color;
        }

        public String getStroke() {
            return this.stroke;
        }

        public String getText() {
            return this.text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setStroke(String stroke) {
            this.stroke = stroke;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String toString() {
            return "AdAsset.Button(text=" + getText() + ", color=" + getColor() + ", stroke=" + getStroke() + ")";
        }
    }

    /**
     * Colour and text pair. The rewarded-video classes use this one type for two fields, title (id
     * 1) and desc (id 8), so only the asset id tells the two apart.
     */
    public static class Text {
        @SerializedName("color")
        public String color;
        @SerializedName("text")
        public String text;

        public String getColor() {
            return this.color;
        }

        public String getText() {
            return this.text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String toString() {
            return "AdAsset.Text(text=" + getText() + ", color=" + getColor() + ")";
        }
    }

    /**
     * Four string keys; the JSON key "img" maps to the img field. All values are kept exactly as
     * received.
     */
    public static class AdChoices {
        @SerializedName("color")
        public String color;
        @SerializedName("img")
        public String img;
        @SerializedName("text")
        public String text;
        @SerializedName("url")
        public String url;

        public String getColor() {
            return this.color;
        }

        public String getImg() {
            return this.img;
        }

        public String getText() {
            return this.text;
        }

        public String getUrl() {
            return this.url;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String toString() {
            return "AdAsset.AdChoices(text=" + getText() + ", color=" + getColor() + ", url=" + getUrl() + ", img=" + getImg() + ")";
        }
    }

    /**
     * Same two keys as Text, but a separate type. Gson picks the target class from a field's
     * declared type, so the same JSON would fill Text, Sponsor or Tag alike.
     */
    public static class Sponsor {
        @SerializedName("color")
        public String color;
        @SerializedName("text")
        public String text;

        public String getColor() {
            return this.color;
        }

        public String getText() {
            return this.text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String toString() {
            return "AdAsset.Sponsor(text=" + getText() + ", color=" + getColor() + ")";
        }
    }

    /**
     * Colour and text pair with the same JSON layout as Text and Sponsor.
     */
    public static class Tag {
        @SerializedName("color")
        public String color;
        @SerializedName("text")
        public String text;

        public String getColor() {
            return this.color;
        }

        public String getText() {
            return this.text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String toString() {
            return "AdAsset.Tag(text=" + getText() + ", color=" + getColor() + ")";
        }
    }
}
