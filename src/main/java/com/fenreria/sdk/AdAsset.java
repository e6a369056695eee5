/*
 * Models one native ad asset as a numeric id paired with a raw JSON object, plus nested value
 * classes that such raw data can be converted into. AdvertDataTypeAdapter.attachNativeAssets
 * indexes every asset's data by id. It then asks Gson to turn that data into the declared type of
 * the ad-object field whose ViewId carries the same id, so a nested class here is only filled when
 * it is that field's type. Binding follows the @SerializedName keys, not the Java field names.
 * Image and Images also implement Parcelable, so they can travel through a Parcel in a fixed field
 * order.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Keeps data as an untyped JsonObject; its concrete type is decided later by the field it is bound
 * to, so one asset model can feed any of the nested classes below.
 */
public class AdAsset {



    @Override
    public String toString() {
        return "AdAsset(id=" + this.getId() + ", data=" + this.getData() + ")";
    }

    public JsonObject getData() {
        return data;
    }

    /**
     * Read from the JSON key id; attachNativeAssets uses it as a HashMap key, so when two assets
     * share an id only the later one's data survives.
     */
    @SerializedName("id")
    private int assetId;
    /**
     * Raw JSON for this asset, left unparsed until Gson converts it to a field type; it stays null
     * when the key is absent.
     */
    @SerializedName("data")
    private JsonObject data;

    public int getId() {
        return assetId;
    }

    /**
     * Unlike most classes here it has setters, so a Video can be built or adjusted in code as well
     * as parsed from JSON.
     */
    public static class Video {
        @SerializedName("duration")
        private int duration;
        @SerializedName("autoplay")
        private boolean autoplay;
        @SerializedName("cover")
        private String cover;
        @SerializedName("url")
        private String url;
        @SerializedName("w")
        private int width;
        @SerializedName("h")
        private int height;
        public boolean needDownload = true;

        public String getCover() {
            return cover;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setNeedDownload(boolean needDownload) {
            this.needDownload = needDownload;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        public int getDuration() {
            return duration;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public boolean isNeedDownload() {
            return needDownload;
        }

        @Override
        public String toString() {
            return "AdAsset.Video(duration=" + this.getDuration() + ", autoplay=" + this.isAutoplay() + ", cover=" + this.getCover() + ", url=" + this.getUrl() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ", needDownload=" + this.isNeedDownload() + ")";
        }
    }

    /**
     * Carries a vasttag string where Video has a url, and keeps always_autoplay as a flag separate
     * from autoplay; it exposes getters only.
     */
    public static class Vast {

        @SerializedName("duration")
        private int duration;
        @SerializedName("autoplay")
        private boolean autoplay;
        @SerializedName("always_autoplay")
        private boolean alwaysAutoplay;
        @SerializedName("cover")
        private String cover;
        @SerializedName("w")
        private int width;
        @SerializedName("h")
        private int height;
        @SerializedName("vasttag")
        private String vastTag;


        public String getCover() {
            return cover;
        }

        public int getDuration() {
            return duration;
        }

        public int getHeight() {
            return height;
        }

        public String getVastTag() {
            return vastTag;
        }

        public int getWidth() {
            return width;
        }

        public boolean isAlwaysAutoplay() {
            return alwaysAutoplay;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        @Override
        public String toString() {
            return "AdAsset.Vast(duration=" + this.getDuration() + ", autoplay=" + this.isAutoplay() + ", alwaysAutoplay=" + this.isAlwaysAutoplay() + ", cover=" + this.getCover() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ", vasttag=" + this.getVastTag() + ")";
        }
    }

    /**
     * Tag, Sponsor and Text share the same text and color keys; because attachNativeAssets
     * converts by field type, which one gets filled depends only on how the receiving field is
     * declared.
     */
    public static class Tag {
        @SerializedName("text")
        private String text;

        @SerializedName("color")
        private String color;

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "AdAsset.Tag(text=" + this.getText() + ", color=" + this.getColor() + ")";
        }
    }

    public static class Link {
        @SerializedName("link")
        private String link;

        public String getLink() {
            return link;
        }
        @Override
        public String toString() {
            return "AdAsset.Link(link=" + this.getLink() + ")";
        }
    }

    /**
     * Image reference with pixel size from the keys w and h; in the Parcel, writeToParcel and the
     * Parcel constructor must keep the same url, width, height order or values land in the wrong
     * fields.
     */
    public static class Image implements Parcelable {
        @SerializedName("url")
        private String url;
        @SerializedName("w")
        private int width;
        @SerializedName("h")
        private int height;


        /**
         * Declaring the Parcel constructor removes the implicit no-arg one, so this empty
         * constructor is what Gson can call when parsing JSON.
         */
        public Image() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: one string, then two ints.
         */
        public Image(Parcel in) {
            url = in.readString();
            width = in.readInt();
            height = in.readInt();

        }

        /**
         * Images passes this to createTypedArray to rebuild each element of its array.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings and ints are written, no file descriptors.
            return 0;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "AdAsset.Image(url=" + this.getUrl() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ")";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }

    public static class Icon {
        @SerializedName("image")
        private String image;

        public String getImage() {
            return image;
        }
        @Override
        public String toString() {
            return "AdAsset.Icon(image=" + this.getImage() + ")";
        }
    }


    /**
     * Wraps the Image array found under the JSON key images and parcels it as a typed array of
     * Image.
     */
    public static class Images implements Parcelable {
        @SerializedName("images")
        private Image[] images;

        /**
         * createTypedArray returns null when a null array was written, so a null images survives
         * the round trip.
         */
        public Images(Parcel in) {
            images=in.createTypedArray(Image.CREATOR);
        }

        public static final Creator<Images> CREATOR = new Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel in) {
                return new Images(in);
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };

        public Image[] getImages() {
            return images;
        }
        @Override
        public String toString() {
            // deepToString prints each element through Image.toString and prints null for a null
            // array.
            return "AdAsset.Images(images=" + Arrays.deepToString(this.getImages()) + ")";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedArray writes the length, then each element's own writeToParcel output,
            // passing flags through.
            dest.writeTypedArray(images,flags);
        }
    }

    /**
     * Every value, color included, is kept as a raw string; nothing here parses or checks it.
     */
    public static class AdChoices {
        @SerializedName("text")
        private String text;

        @SerializedName("color")
        private String color;

        @SerializedName("url")
        private String url;

        @SerializedName("img")
        private String img;

        public String getColor() {
            return color;
        }

        public String getImg() {
            return img;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
        @Override
        public String toString() {
            return "AdAsset.AdChoices(text=" + this.getText() + ", color=" + this.getColor() + ", url=" + this.getUrl() + ", img=" + this.getImg() + ")";
        }
    }

    public static class Sponsor {
        @SerializedName("text")
        private String text;

        @SerializedName("color")
        private String color;


        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }
        @Override
        public String toString() {
            return "AdAsset.Sponsor(text=" + this.getText() + ", color=" + this.getColor() + ")";
        }
    }

    public static class Text {
        @SerializedName("text")
        private String text;
        @SerializedName("color")
        private String color;

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }
        @Override
        public String toString() {
            return "AdAsset.Text(text=" + this.getText() + ", color=" + this.getColor() + ")";
        }
    }

    /**
     * Adds a stroke string to the text and color pair, kept raw like color.
     */
    public static class Button {
        @SerializedName("text")
        private String text;

        @SerializedName("color")
        private String color;

        @SerializedName("stroke")
        private String stroke;

        public String getColor() {
            return color;
        }


        public String getStroke() {
            return stroke;
        }

        public String getText() {
            return text;
        }
        @Override
        public String toString() {
            return "AdAsset.Button(text=" + this.getText() + ", color=" + this.getColor() + ", stroke=" + this.getStroke() + ")";
        }
    }

    /**
     * Gson leaves the int at 0 when interval is absent from the JSON.
     */
    public static class TimeCount {
        @SerializedName("interval")
        private int interval;

        public int getInterval() {
            return interval;
        }
        @Override
        public String toString() {
            return "AdAsset.TimeCount(interval=" + this.getInterval() + ")";
        }
    }

}
