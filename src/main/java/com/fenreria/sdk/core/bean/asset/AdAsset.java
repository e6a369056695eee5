package com.fenreria.sdk.core.bean.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AdAsset {

    @SerializedName("id")
    public int id;
    @SerializedName("data")
    public JsonObject data;

    public JsonObject getData() {
        return this.data;
    }

    public int getId() {
        return this.id;
    }

    public String toString() {
        return "AdAsset(id=" + getId() + ", data=" + getData() + ")";
    }

    public static class Icon {
        @SerializedName("image")
        public String image;

        public String getImage() {
            return this.image;
        }

        public void setImage(String str) {
            this.image = str;
        }

        public String toString() {
            return "AdAsset.Icon(image=" + getImage() + ")";
        }
    }

    public static class TimeCount {
        @SerializedName("interval")
        public int interval;

        public int getInterval() {
            return this.interval;
        }

        public void setInterval(int i) {
            this.interval = i;
        }

        public String toString() {
            return "AdAsset.TimeCount(interval=" + getInterval() + ")";
        }
    }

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

        public void setAlwaysAutoplay(boolean z) {
            this.alwaysAutoplay = z;
        }

        public void setAutoplay(boolean z) {
            this.autoplay = z;
        }

        public void setCover(String str) {
            this.cover = str;
        }

        public void setDuration(int i) {
            this.duration = i;
        }

        public void setH(int i) {
            this.h = i;
        }

        public void setVasttag(String str) {
            this.vasttag = str;
        }

        public void setW(int i) {
            this.w = i;
        }

        public String toString() {
            return "AdAsset.Vast(duration=" + getDuration() + ", autoplay=" + isAutoplay() + ", alwaysAutoplay=" + isAlwaysAutoplay() + ", cover=" + getCover() + ", w=" + getW() + ", h=" + getH() + ", vasttag=" + getVasttag() + ")";
        }
    }

    public static class Images implements Parcelable {

        @SerializedName("images")
        public Image[] images;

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
            return "AdAsset.Images(images=" + Arrays.deepToString(getImages()) + ")";
        }

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeTypedArray(this.images, i);
        }

        public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
            public Images createFromParcel(Parcel parcel) {
                return new com.fenreria.sdk.core.bean.asset.AdAsset.Images(parcel);
            }

            public Images[] newArray(int i) {
                return new Images[i];
            }
        };

    }

    public static class Image implements Parcelable {
        @SerializedName("url")
        public String url;
        @SerializedName("w")
        public int w;
        @SerializedName("h")
        public int h;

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

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.url);
            parcel.writeInt(this.w);
            parcel.writeInt(this.h);
        }

        public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
            public Image createFromParcel(Parcel parcel) {
                return new Image(parcel);
            }

            public Image[] newArray(int i) {
                return new Image[i];
            }
        };

    }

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

        public void setAutoplay(boolean z) {
            this.autoplay = z;
        }

        public void setCover(String str) {
            this.cover = str;
        }

        public void setDuration(int i) {
            this.duration = i;
        }

        public void setH(int i) {
            this.h = i;
        }

        public void setUrl(String str) {
            this.url = str;
        }

        public void setW(int i) {
            this.w = i;
        }

        public String toString() {
            return "AdAsset.Video(duration=" + getDuration() + ", autoplay=" + isAutoplay() + ", cover=" + getCover() + ", url=" + getUrl() + ", w=" + getW() + ", h=" + getH() + ")";
        }
    }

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

        public void setColor(String str) {
            this.color = str;
        }

        public void setStroke(String str) {
            this.stroke = str;
        }

        public void setText(String str) {
            this.text = str;
        }

        public String toString() {
            return "AdAsset.Button(text=" + getText() + ", color=" + getColor() + ", stroke=" + getStroke() + ")";
        }
    }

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

        public void setColor(String str) {
            this.color = str;
        }

        public void setText(String str) {
            this.text = str;
        }

        public String toString() {
            return "AdAsset.Text(text=" + getText() + ", color=" + getColor() + ")";
        }
    }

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

        public void setColor(String str) {
            this.color = str;
        }

        public void setImg(String str) {
            this.img = str;
        }

        public void setText(String str) {
            this.text = str;
        }

        public void setUrl(String str) {
            this.url = str;
        }

        public String toString() {
            return "AdAsset.AdChoices(text=" + getText() + ", color=" + getColor() + ", url=" + getUrl() + ", img=" + getImg() + ")";
        }
    }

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

        public void setColor(String str) {
            this.color = str;
        }

        public void setText(String str) {
            this.text = str;
        }

        public String toString() {
            return "AdAsset.Sponsor(text=" + getText() + ", color=" + getColor() + ")";
        }
    }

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

        public void setColor(String str) {
            this.color = str;
        }

        public void setText(String str) {
            this.text = str;
        }

        public String toString() {
            return "AdAsset.Tag(text=" + getText() + ", color=" + getColor() + ")";
        }
    }
}
