/*
 * Holds an ad's asset array and click link, and moves them between Android Parcels and JSON.
 * Parceling writes the link as a nested Parcelable and then the assets as a Gson JSON string, and
 * the Parcel constructor reads them back in that same order. The static toJson and fromJson use
 * Gson with lower-case-underscore naming; fromJson parses the text into a tree and hands it, with
 * a key, to AdvertDataTypeAdapter.attachNativeAssets to build the object. isValid returns true
 * here and is the hook that subclasses override with their own asset checks.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

public class AdObject implements Parcelable {

    /**
     * In a parcel this array travels as one JSON string, not as Parcelables.
     */
    @SerializedName(value = "assets")
    private AdAsset[] assets;

    @SerializedName(value = "link")
    private AdLink link;

    /**
     * Click target of the ad; its parcel order is url, landingType, trusted, checkInstall,
     * analytic, marketUrl, openType, and the Parcel constructor and writeToParcel must keep that
     * order matched.
     */
    public static class AdLink implements Parcelable {

        @SerializedName(value = "url")
        private String url;
        @SerializedName(value = "landingtype")
        private int landingType;
        @SerializedName(value = "trusted")
        private boolean trusted;
        @SerializedName(value = "check_install")
        private InstallCheck checkInstall;
        /**
         * When Gson builds an AdLink through its public no-arg constructor, a missing "analytic"
         * key leaves this true.
         */
        @SerializedName(value = "analytic")
        private boolean analytic = true;
        @SerializedName(value = "market_url")
        private String marketUrl;
        @SerializedName(value = "open_type")
        private int openType;
        public int getOpenType() {
            return openType;
        }

        /**
         * Parcels packageName, timeout and freq in that order, which differs from the field order,
         * so reads and writes must be changed together.
         */
        public static class InstallCheck implements Parcelable {

            @SerializedName(value = "freq")
            private int freq;
            @SerializedName(value = "timeout")
            private int timeout;
            @SerializedName(value = "package_name")
            private String packageName;

            public InstallCheck(Parcel in) {
                packageName = in.readString();
                timeout = in.readInt();
                freq = in.readInt();
            }

            public static final Creator<InstallCheck> CREATOR = new Creator<InstallCheck>() {
                @Override
                public InstallCheck createFromParcel(Parcel in) {
                    return new InstallCheck(in);
                }

                @Override
                public InstallCheck[] newArray(int size) {
                    return new InstallCheck[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(packageName);
                parcel.writeInt(timeout);
                parcel.writeInt(freq);
            }
        }
      public String getMarketUrl() {
            return marketUrl;
        }

        public AdLink() {
        }

        public AdLink(Parcel in) {
            url = in.readString();
            landingType = in.readInt();
            // A boolean travels as one byte, and any nonzero byte reads as true, matching the 1 or
            // 0 written in writeToParcel.
            trusted = in.readByte() != 0;
            // writeParcelable and readParcelable carry a null checkInstall as a null marker, so
            // this can come back null.
            checkInstall = in.readParcelable(InstallCheck.class.getClassLoader());
            analytic = in.readByte() != 0;
            marketUrl=in.readString();
            openType=in.readInt();
        }

        public static final Creator<AdLink> CREATOR = new Creator<AdLink>() {
            @Override
            public AdLink createFromParcel(Parcel in) {
                return new AdLink(in);
            }

            @Override
            public AdLink[] newArray(int size) {
                return new AdLink[size];
            }
        };

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(url);
            parcel.writeInt(landingType);
            parcel.writeByte((byte) (trusted ? 1 : 0));
            parcel.writeParcelable(checkInstall, i);
            parcel.writeByte((byte) (analytic ? 1 : 0));
            parcel.writeString(marketUrl);
            parcel.writeInt(openType);
        }
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints "null" for a null assets array instead of throwing.
        return "AdObject(" +
                "assets=" + Arrays.deepToString(getAssets()) +
                ", link=" + getLink() +
                ")";
    }

    /**
     * Base rule accepts any object; subclasses add their own requirements and then return this
     * result.
     */
    public boolean isValid() {
        return true;
    }

    public AdAsset[] getAssets() {
        return assets;
    }

    public AdLink getLink() {
        return link;
    }
    public void setLink(AdLink link) {
        this.link = link;
    }
    public AdObject() {
    }

    public AdObject(Parcel in) {
        // The order must mirror writeToParcel: link first, then the assets JSON string.
        link = in.readParcelable(AdLink.class.getClassLoader());
        // This reader uses a default Gson, as writeToParcel does, so field names agree; a null
        // array was written as "null" and reads back as null.
        assets = new Gson().fromJson(in.readString(), AdAsset[].class);
    }

    public static final Creator<AdObject> CREATOR = new Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(link, i);
        // Plain Gson here, unlike the naming policy in toJson, so the parcel form and the JSON
        // form can differ in field names.
        parcel.writeString(new Gson().toJson(assets));
    }

    /**
     * Null input gives null, and any serialization exception is printed and turned into null.
     * toJsonTree uses the runtime class, so subclass fields are included; fields without
     * SerializedName are renamed by the policy, so a subclass field adChoices is written as
     * "ad_choices".
     */
    public static String toJson(AdObject advert) {
        if (advert == null) {
            return null;
        }
        Gson json = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        try {
            return json.toJsonTree(advert).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any exception from parsing or from the adapter, including on malformed JSON, is printed and
     * yields null, so callers must handle a null result.
     */
    public static AdObject fromJson(String json, String key) {
        try {
            Gson parser = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            JsonElement jsonElement = JsonParser.parseString(json);
            return AdvertDataTypeAdapter.attachNativeAssets(parser, jsonElement, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
