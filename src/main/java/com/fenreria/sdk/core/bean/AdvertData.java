/*
 * Holds the fields shared by ad responses, filled from JSON by Gson through the SerializedName
 * keys and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. The nested AdConfig, AdImpTracker and
 * AppExt each write and read their own fields through their CREATORs. The copy constructor lets
 * subclasses start from an existing instance, and isStructAvalid is the hook that subclasses
 * override to check that an ad is complete.
 */
package com.fenreria.sdk.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenreria.sdk.core.bean.asset.AdObject;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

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
    @SerializedName("impid")
    public String impid;
    @SerializedName("styleid")
    public String styleId;
    @SerializedName("type")
    public String type;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("sid")
    public String sid;
    @SerializedName("crid")
    public String crid;
    @SerializedName("click_id")
    public String clickId;
    @SerializedName("source")
    public String source;
    @SerializedName("bill_type")
    public String billType;
    @SerializedName("landing_page_version")
    public long landingPageVersion;
    /**
     * Kept as a raw Gson tree so that any object shape passes through; in a parcel it travels as
     * its JSON text, or as null when absent.
     */
    @SerializedName("extra")
    public JsonObject extra;
    /**
     * Each tracker is parcelled through AdImpTracker.CREATOR; a null array is written and read
     * back as null.
     */
    @SerializedName("imptrackers")
    public AdImpTracker[] imptrackers;
    @SerializedName("clicktrackers")
    public String[] clickTrackers;
    @SerializedName("config")
    public AdConfig config;
    @SerializedName("app_ext")
    public AppExt appExt;

    /**
     * Marked transient, so Gson neither fills it from JSON nor writes it out; it is set in code
     * and still carried through parcels as the last item.
     */
    public transient AdObject adObject;

    /**
     * Gson and subclasses use this; it leaves every field at its default.
     */
    public AdvertData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: nine strings, the long, the extra text, the
     * two arrays, then config, appExt and adObject. Any change to one side must be mirrored on the
     * other.
     */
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
        // A null string means extra was null when written, so the field stays null and nothing is
        // parsed.
        if (jsonExtra != null) {
            extra = new GsonBuilder().create().toJsonTree(jsonExtra).getAsJsonObject();
        }
        imptrackers = in.createTypedArray(AdImpTracker.CREATOR);
        clickTrackers = in.createStringArray();
        config = in.readParcelable(AdConfig.class.getClassLoader());
        appExt = in.readParcelable(AppExt.class.getClassLoader());
        adObject = in.readParcelable(AdObject.class.getClassLoader());
    }

    /**
     * Makes a shallow copy: the arrays, extra, config, appExt and adObject are shared with the
     * source, so changing their contents affects both objects. A null source leaves every field at
     * its default.
     */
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

    /**
     * The base check always passes; subclasses add their own conditions and then defer to this.
     */
    public boolean isStructAvalid() {
        return true;
    }


    /**
     * Its parcel form is the single showTime int.
     */
    @Getter
    public static class AdConfig implements Parcelable {
        @SerializedName("show_time")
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

    /**
     * Parcels its fields as a float, two ints, then the urls string array, and reads them back in
     * that same order.
     */
    @Getter
    @Setter
    @ToString
    public static class AdImpTracker implements Parcelable {
        @SerializedName("imp_min_rate")
        public float impMinRate;
        @SerializedName("imp_min_time")
        public int impMinTime;
        @SerializedName("imp_dup_time")
        public int impDupTime;
        @SerializedName("urls")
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

    /**
     * Parcels bundle, appName and icon as three strings in that order.
     */
    @Getter
    public static class AppExt implements Parcelable {
        @SerializedName("bundle")
        public String bundle;
        @SerializedName("app_name")
        public String appName;
        @SerializedName("icon")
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
        // Written even though Gson skips this field, so it survives a trip through a parcel.
        parcel.writeParcelable(adObject, i);
    }

    /**
     * Subclasses declare their own CREATOR so that their own read order is used.
     */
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
