package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import k.h.h.m_2;
import k.h.h.w.c;

public class AdAsset {



    @Override
    public String toString() {
        return "AdAsset(id=" + this.getId() + ", data=" + this.getData() + ")";
    }

    public m_2 getData() {
        return data;
    }

    @c("id")
    private int assetId;
    @c("data")
    private m_2 data;

    public int getId() {
        return assetId;
    }

    public static class Video {
        @c("duration")
        private int duration;
        @c("autoplay")
        private boolean autoplay;
        @c("cover")
        private String cover;
        @c("url")
        private String url;
        @c("w")
        private int width;
        @c("h")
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

    public static class Vast {

        @c("duration")
        private int duration;
        @c("autoplay")
        private boolean autoplay;
        @c("always_autoplay")
        private boolean alwaysAutoplay;
        @c("cover")
        private String cover;
        @c("w")
        private int width;
        @c("h")
        private int height;
        @c("vasttag")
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

    public static class Tag {
        @c("text")
        private String text;

        @c("color")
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
        @c("link")
        private String link;

        public String getLink() {
            return link;
        }
        @Override
        public String toString() {
            return "AdAsset.Link(link=" + this.getLink() + ")";
        }
    }

    public static class Image implements Parcelable {
        @c("url")
        private String url;
        @c("w")
        private int width;
        @c("h")
        private int height;


        public Image() {
        }

        public Image(Parcel in) {
            url = in.readString();
            width = in.readInt();
            height = in.readInt();

        }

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
        @c("image")
        private String image;

        public String getImage() {
            return image;
        }
        @Override
        public String toString() {
            return "AdAsset.Icon(image=" + this.getImage() + ")";
        }
    }


    public static class Images implements Parcelable {
        @c("images")
        private Image[] images;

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
            return "AdAsset.Images(images=" + Arrays.deepToString(this.getImages()) + ")";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedArray(images,flags);
        }
    }

    public static class AdChoices {
        @c("text")
        private String text;

        @c("color")
        private String color;

        @c("url")
        private String url;

        @c("img")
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
        @c("text")
        private String text;

        @c("color")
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
        @c("text")
        private String text;
        @c("color")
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

    public static class Button {
        @c("text")
        private String text;

        @c("color")
        private String color;

        @c("stroke")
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

    public static class TimeCount {
        @c("interval")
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
