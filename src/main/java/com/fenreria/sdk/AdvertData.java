/*
 * Base model for one served advert, filled by Gson from the @SerializedName keys and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel mirror each
 * other field by field. extra travels as its JSON text, and the transient adObject travels as the
 * text from AdObject.toJson, rebuilt with AdObject.fromJson and styleId. Because adObject is
 * transient, Gson never reads or writes it; AdvertDataTypeAdapter fills it from the admnative
 * element. The nested AdImpTracker, AppExt, Config and EntryStat hold sub-objects and parcel
 * themselves the same way.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The base isValid accepts every advert; SspAdvertData overrides it with its own checks before
 * deferring here.
 */
public class AdvertData implements Parcelable {
    /**
     * readParcelable finds the CREATOR of the class that was written, and SspAdvertData declares
     * its own, so a parcelled subclass comes back as that subclass rather than as AdvertData.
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
    @SerializedName("impid")
    public String impId;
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
    /**
     * Gson leaves this at 0 when landing_page_version is absent.
     */
    @SerializedName("landing_page_version")
    public long landingPageVersion;
    /**
     * Free-form JSON kept untyped; in a Parcel it is stored as its toString text.
     */
    @SerializedName("extra")
    public JsonObject extra;
    @SerializedName("imptrackers")
    public AdImpTracker[] impTrackers;
    @SerializedName("clicktrackers")
    public String[] clickTrackers;
    @SerializedName("config")
    public Config config;
    @SerializedName("app_ext")
    public AppExt appExt;
    @SerializedName("entry_stat")
    public EntryStat entryStat;
    /**
     * transient keeps Gson from touching it; it is set by AdvertDataTypeAdapter.deserialize or by
     * the Parcel constructor, and reaches JSON only through serialize adding admnative.
     */
    public transient AdObject adObject;


    /**
     * Needed by Gson and by subclasses such as SspAdvertData, whose constructors implicitly call
     * it.
     */
    public AdvertData() {
    }


    /**
     * Each read must match writeToParcel in order and type; adding a field to one method but not
     * the other shifts every later value.
     */
    public AdvertData(Parcel in) {
        impId = in.readString();
        styleId = in.readString();
        type = in.readString();
        orderId = in.readString();
        sid = in.readString();
        crid = in.readString();
        clickId = in.readString();
        source = in.readString();
        billType = in.readString();
        landingPageVersion = in.readLong();


        // A null string marks an absent extra; otherwise the text is parsed back into a
        // JsonObject.
        String extraJson = in.readString();
        if (extraJson != null) {
            extra = JsonParser.parseString(extraJson).getAsJsonObject();
        }

        impTrackers = in.createTypedArray(AdImpTracker.CREATOR);
        clickTrackers = in.createStringArray();
        // The nested class's loader lets readParcelable locate its CREATOR; a null written by
        // writeParcelable reads back as null.
        config = in.readParcelable(Config.class.getClassLoader());
        appExt = in.readParcelable(AppExt.class.getClassLoader());
        entryStat = in.readParcelable(EntryStat.class.getClassLoader());

        // Read last and after styleId, since AdObject.fromJson is handed the styleId restored
        // earlier in this constructor.
        String adObjectJson = in.readString();
        if (adObjectJson != null) {
            this.adObject = AdObject.fromJson(adObjectJson, styleId);
        }
    }

    public String getImpId() {
        return impId;
    }

    public AdImpTracker[] getImpTrackers() {
        return impTrackers;
    }

    public long getLandingPageVersion() {
        return landingPageVersion;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSid() {
        return sid;
    }

    public String getSource() {
        return source;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getType() {
        return type;
    }

    /**
     * Always true; SspAdvertData narrows this by requiring a valid adObject.
     */
    public boolean isValid() {
        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(impId);
        dest.writeString(styleId);
        dest.writeString(type);
        dest.writeString(orderId);
        dest.writeString(sid);
        dest.writeString(crid);
        dest.writeString(clickId);
        dest.writeString(source);
        dest.writeString(billType);
        dest.writeLong(landingPageVersion);
        // Writes the JSON text, or null so the reader knows to skip parsing.
        dest.writeString(extra != null ? extra.toString() : null);
        dest.writeTypedArray(impTrackers, flags);
        dest.writeStringArray(clickTrackers);

        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.appExt, flags);
        dest.writeParcelable(this.entryStat, flags);


        // Null is still written when adObject is absent, so the Parcel always holds the final
        // string slot the constructor reads.
        if (adObject != null) {
            dest.writeString(AdObject.toJson(adObject));
        } else {
            dest.writeString(null);
        }
    }

    public AdObject getAdObject() {
        return adObject;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    public AppExt getAppExt() {
        return appExt;
    }

    public String getBillType() {
        return billType;
    }


    @Override
    public String toString() {
        // deepToString lists array elements; AppExt and Config do not override toString, so they
        // print in the default Object form.
        return "AdvertData(impid=" + this.getImpId() + ", styleId=" + this.getStyleId() + ", type=" + this.getType() + ", orderId=" + this.getOrderId() + ", sid=" + this.getSid() + ", crid=" + this.getCrid() + ", clickId=" + this.getClickId() + ", source=" + this.getSource() + ", billType=" + this.getBillType() + ", landingPageVersion=" + this.getLandingPageVersion() + ", extra=" + this.getExtra() + ", imptrackers=" + Arrays.deepToString(this.getImpTrackers()) + ", clickTrackers=" + Arrays.deepToString(this.getClickTrackers()) + ", config=" + this.getConfig() + ", appExt=" + this.getAppExt() + ", entryStat=" + this.getEntryStat() + ", adObject=" + this.getAdObject() + ")";
    }

    public String getClickId() {
        return clickId;
    }

    public String[] getClickTrackers() {
        return clickTrackers;
    }

    public Config getConfig() {
        return config;
    }


    public String getCrid() {
        return crid;
    }

    public EntryStat getEntryStat() {
        return entryStat;
    }

    public JsonObject getExtra() {
        return extra;
    }

    /**
     * Impression-tracking settings from each imptrackers entry: a float imp_min_rate, int
     * imp_min_time and imp_dup_time, and a urls array.
     */
    public static class AdImpTracker implements Parcelable {
        @SerializedName("imp_min_rate")
        private float impMinRate;
        @SerializedName("imp_min_time")
        private int impMinTime;
        @SerializedName("imp_dup_time")
        private int impDupTime;
        @SerializedName("urls")
        private String[] urls;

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

        public AdImpTracker() {
        }


        /**
         * The order float, int, int, string array must match writeToParcel.
         */
        public AdImpTracker(Parcel in) {
            impMinRate = in.readFloat();
            impMinTime = in.readInt();
            impDupTime = in.readInt();
            urls = in.createStringArray();
        }

        public int getImpDupTime() {
            return impDupTime;
        }

        public int getImpMinTime() {
            return impMinTime;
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

        public float getImpMinRate() {
            return impMinRate;
        }

        public String[] getUrls() {
            return urls;
        }


        @Override
        public String toString() {
            return "AdvertData.AdImpTracker(impMinRate=" + this.getImpMinRate() + ", impMinTime=" + this.getImpMinTime() + ", impDupTime=" + this.getImpDupTime() + ", urls=" + Arrays.deepToString(this.getUrls()) + ")";
        }
    }

    /**
     * Holds bundle, app_name and icon; it exposes no getters, and its three strings are only
     * written to and read from a Parcel in this class.
     */
    public static class AppExt implements Parcelable {
        @SerializedName("bundle")
        private String bundle;
        @SerializedName("app_name")
        private String appName;
        @SerializedName("icon")
        private String icon;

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
    }


    /**
     * Holds show_time as an int; like AppExt it has no getter.
     */
    public static class Config implements Parcelable {
        @SerializedName("show_time")
        private int showTime;

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        public Config() {
        }

        public Config(Parcel in) {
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
    }


    /**
     * The only nested type here with a setter, so entry_play can be changed after parsing.
     */
    public static class EntryStat implements Parcelable {
        @SerializedName("entry_play")
        private String entryPlay;

        public static final Creator<EntryStat> CREATOR = new Creator<EntryStat>() {
            @Override
            public EntryStat createFromParcel(Parcel in) {
                return new EntryStat(in);
            }

            @Override
            public EntryStat[] newArray(int size) {
                return new EntryStat[size];
            }
        };

        public EntryStat() {
        }

        public EntryStat(Parcel in) {
            entryPlay = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(entryPlay);
        }

        public String getEntryPlay() {
            return entryPlay;
        }

        public void setEntryPlay(String entryPlay) {
            this.entryPlay = entryPlay;
        }

        @Override
        public String toString() {
            return "AdvertData.EntryStat(entryPlay=" + this.getEntryPlay() + ")";
        }
    }

}
