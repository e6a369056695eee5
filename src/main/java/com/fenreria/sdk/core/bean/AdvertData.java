package com.fenreria.sdk.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenreria.sdk.core.bean.asset.AdObject;

import h.h.e.g_2;
import h.h.e.n;
import h.h.e.v.c_2;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 广告返回的共同一些字段
 */
@Getter
@Setter
@ToString
public class AdvertData implements Parcelable {
    @c_2("impid")
    public String impid;
    @c_2("styleid")
    public String styleId;
    @c_2("type")
    public String type;
    @c_2("order_id")
    public String orderId;
    @c_2("sid")
    public String sid;
    @c_2("crid")
    public String crid;
    @c_2("click_id")
    public String clickId;
    @c_2("source")
    public String source;
    @c_2("bill_type")
    public String billType;
    @c_2("landing_page_version")
    public long landingPageVersion;
    @c_2("extra")
    public n extra;
    @c_2("imptrackers")
    public AdImpTracker[] imptrackers;
    @c_2("clicktrackers")
    public String[] clickTrackers;
    @c_2("config")
    public AdConfig config;
    @c_2("app_ext")
    public AppExt appExt;

    public transient AdObject adObject;

    public AdvertData() {
    }

    public AdvertData(Parcel in) {
        impid = in.readString();
        styleId = in.readString();
        type = in.readString();
        orderId = in.readString();
        sid = in.readString();
        crid = in.readString();
        clickId = in.readString();
        source = in.readString();
        billType = in.readString();
        landingPageVersion = in.readLong();
        String jsonExtra = in.readString();
        if (jsonExtra != null) {
            extra = new g_2().b().z(jsonExtra).d();
        }
        imptrackers = in.createTypedArray(AdImpTracker.CREATOR);
        clickTrackers = in.createStringArray();
        config = in.readParcelable(AdConfig.class.getClassLoader());
        appExt = in.readParcelable(AppExt.class.getClassLoader());
        adObject = in.readParcelable(AdObject.class.getClassLoader());
    }

    public AdvertData(AdvertData advert) {
        if (advert != null) {
            this.adObject = advert.adObject;
            this.impid = advert.impid;
            this.styleId = advert.styleId;
            this.type = advert.type;
            this.orderId = advert.orderId;
            this.sid = advert.sid;
            this.crid = advert.crid;
            this.clickId = advert.clickId;
            this.source = advert.source;
            this.billType = advert.billType;
            this.landingPageVersion = advert.landingPageVersion;
            this.extra = advert.extra;
            this.imptrackers = advert.imptrackers;
            this.clickTrackers = advert.clickTrackers;
            this.config = advert.config;
            this.appExt = advert.appExt;
        }
    }

    public boolean isStructAvalid() {
        return true;
    }


    @Getter
    public static class AdConfig implements Parcelable {
        @c_2("show_time")
        public int showTime;

        public AdConfig() {
        }

        public AdConfig(Parcel in) {
            showTime = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(showTime);
        }

        public static final Creator<AdConfig> CREATOR = new Creator<AdConfig>() {
            @Override
            public AdConfig createFromParcel(Parcel in) {
                return new AdConfig(in);
            }

            @Override
            public AdConfig[] newArray(int size) {
                return new AdConfig[size];
            }
        };
    }

    @Getter
    @Setter
    @ToString
    public static class AdImpTracker implements Parcelable {
        @c_2("imp_min_rate")
        public float impMinRate;
        @c_2("imp_min_time")
        public int impMinTime;
        @c_2("imp_dup_time")
        public int impDupTime;
        @c_2("urls")
        public String[] urls;

        public AdImpTracker() {
        }

        public AdImpTracker(Parcel in) {
            impMinRate = in.readFloat();
            impMinTime = in.readInt();
            impDupTime = in.readInt();
            urls = in.createStringArray();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(impMinRate);
            dest.writeInt(impMinTime);
            dest.writeInt(impDupTime);
            dest.writeStringArray(urls);
        }

        public static final Creator<AdImpTracker> CREATOR = new Creator<AdImpTracker>() {
            @Override
            public AdImpTracker createFromParcel(Parcel in) {
                return new AdImpTracker(in);
            }

            @Override
            public AdImpTracker[] newArray(int size) {
                return new AdImpTracker[size];
            }
        };
    }

    @Getter
    public static class AppExt implements Parcelable {
        @c_2("bundle")
        public String bundle;
        @c_2("app_name")
        public String appName;
        @c_2("icon")
        public String icon;

        public AppExt() {
        }

        public AppExt(Parcel in) {
            bundle = in.readString();
            appName = in.readString();
            icon = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bundle);
            dest.writeString(appName);
            dest.writeString(icon);
        }

        public static final Creator<AppExt> CREATOR = new Creator<AppExt>() {
            @Override
            public AppExt createFromParcel(Parcel in) {
                return new AppExt(in);
            }

            @Override
            public AppExt[] newArray(int size) {
                return new AppExt[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(impid);
        parcel.writeString(styleId);
        parcel.writeString(type);
        parcel.writeString(orderId);
        parcel.writeString(sid);
        parcel.writeString(crid);
        parcel.writeString(clickId);
        parcel.writeString(source);
        parcel.writeString(billType);
        parcel.writeLong(landingPageVersion);
        parcel.writeString(extra != null ? extra.toString() : null);
        parcel.writeTypedArray(imptrackers, i);
        parcel.writeStringArray(clickTrackers);
        parcel.writeParcelable(config, i);
        parcel.writeParcelable(appExt, i);
        parcel.writeParcelable(adObject, i);
    }

    public static final Creator<AdvertData> CREATOR = new Creator<AdvertData>() {
        @Override
        public AdvertData createFromParcel(Parcel in) {
            return new AdvertData(in);
        }

        @Override
        public AdvertData[] newArray(int size) {
            return new AdvertData[size];
        }
    };
}
