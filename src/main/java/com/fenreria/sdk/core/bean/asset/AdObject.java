/*
 * Holds one ad's link and its list of raw assets, and rebuilds typed subclass fields from those
 * assets when read from a Parcel. writeToParcel stores only the link and, for each asset, its id
 * and JSON text. The Parcel constructor reads those back in the same order. It then walks the
 * public fields of the runtime class and, for each field carrying AdAssetId, converts the data of
 * every asset with a matching id into that field's type using Gson. Subclasses therefore declare
 * annotated fields and call super(parcel), and each supplies its own CREATOR so that the runtime
 * class is the subclass.
 */
package com.fenreria.sdk.core.bean.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenreria.sdk.core.annotation.AdAssetId;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.Arrays;

public class AdObject implements Parcelable {

    /**
     * Landing link, written as a nested Parcelable before the asset list.
     */
    @SerializedName("link")
    public AdLink link;
    /**
     * Raw assets from which the annotated subclass fields are filled. null and an empty array are
     * kept distinct in a Parcel (-1 against 0).
     */
    @SerializedName("assets")
    public AdAsset[] assets;

    public AdObject() {
    }

    /**
     * The read order must match writeToParcel: link, asset count, then an id and a JSON string for
     * each asset.
     */
    public AdObject(Parcel parcel) {
        this.link = parcel.readParcelable(AdLink.class.getClassLoader());
        int count = parcel.readInt();
        // A count of -1 is what writeToParcel writes for a null array, so it rebuilds null. A
        // count of 0 gives an empty array, and the loops below then do nothing.
        this.assets = count < 0 ? null : new AdAsset[count];
        for (int k = 0; k < count; k++) {
            this.assets[k] = new AdAsset();
            this.assets[k].id = parcel.readInt();
            String data = parcel.readString();
            // The JSON text is parsed back into an object; a null string leaves data as null.
            this.assets[k].data = data != null ? new JsonParser().parse(data).getAsJsonObject() : null;
        }
        // the style's fields are filled from the assets of the same id
        for (Field field : getClass().getFields()) {
            // getFields returns public fields, including inherited ones, of the runtime subclass.
            // Fields without AdAssetId, such as link and assets, get a null assetId and are
            // skipped. The values are set inside the super constructor, before the subclass
            // constructor body runs. A subclass field that declares an initializer would therefore
            // overwrite the value set here.
            AdAssetId assetId = field.getAnnotation(AdAssetId.class);
            for (int k = 0; assetId != null && k < count; k++) {
                // Every asset with a matching id is assigned in array order. For example, assets
                // [{id 1, "A"}, {id 1, "B"}] leave title holding "B".
                if (this.assets[k].id == assetId.id()) {
                    try {
                        // Gson converts the stored JsonObject into the field's declared type, such
                        // as AdAsset.Text, using the SerializedName keys of that class.
                        field.set(this, new Gson().fromJson(this.assets[k].data, field.getType()));
                    } catch (IllegalAccessException e) {
                        // If the assignment fails with IllegalAccessException, the stack trace is
                        // printed, the field keeps its previous value, and the loop goes on to the
                        // remaining assets and fields.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public AdAsset[] getAssets() {
        return this.assets;
    }

    public AdLink getLink() {
        return this.link;
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isStructAvalid() {
        return true;
    }

    public void setAssets(AdAsset[] adAssetArr) {
        this.assets = adAssetArr;
    }

    public void setLink(AdLink adLink) {
        this.link = adLink;
    }

    public String toString() {
        return "AdObject(assets=" + Arrays.deepToString(getAssets()) + ", link=" + getLink() + ")";
    }

    /**
     * Only link and assets are written; typed subclass fields are not. After a round trip, a value
     * set only through a subclass setter is lost, and the field is rebuilt from the asset data
     * that has the matching id.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.link, flags);
        // -1 marks a null array; the reading constructor turns it back into null.
        parcel.writeInt(this.assets != null ? this.assets.length : -1);
        for (int k = 0; this.assets != null && k < this.assets.length; k++) {
            parcel.writeInt(this.assets[k].id);
            // Data is written as JSON text, or as a null string, so it can be parsed back on read.
            parcel.writeString(this.assets[k].data != null ? this.assets[k].data.toString() : null);
        }
    }

    /**
     * Rebuilds a plain AdObject. This class declares no AdAssetId fields, so subclasses need their
     * own CREATOR for their typed fields to be filled.
     */
    public static final Parcelable.Creator<AdObject> CREATOR = new Parcelable.Creator<AdObject>() {
        public AdObject createFromParcel(Parcel parcel) {
            return new AdObject(parcel);
        }

        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    /**
     * Describes where the ad leads: a URL, a market URL, a landing type (constants 1 to 3), an
     * open type (constants 0 to 2) and an optional install check.
     */
    public static class AdLink implements Parcelable {

        @Retention(RetentionPolicy.SOURCE)
        public @interface LandingType {
        }

        public static final int LANDING_TYPE_H5 = 1;
        public static final int LANDING_TYPE_APP_TIME = 2;
        public static final int LANDING_TYPE_DOWNLOAD = 3;

        @SerializedName("landingtype")
        public int landingType;
        @SerializedName("trusted")
        public boolean trusted;
        @SerializedName("url")
        public String url;
        @SerializedName("check_install")
        public AdCheckInstall checkInstall;
        /**
         * Starts as true. Because this class has a no-arg constructor, Gson keeps the true default
         * when the "analytic" key is missing. A Parcel read, however, always overwrites it with
         * the stored byte.
         */
        @SerializedName("analytic")
        public boolean analytic = true;
        @SerializedName("market_url")
        public String marketUrl;

        /**
         * Compared against the OPEN_TYPE constants below; a missing key reads as 0.
         */
        @SerializedName("open_type")
        public int openType;
        public static final int OPEN_TYPE_CHORME_TABS = 0;
        public static final int OPEN_TYPE_WEBVIEW = 1;
        public static final int OPEN_TYPE_APP_MARKET = 2;

        public AdLink() {
        }

        /**
         * The read order must mirror writeToParcel: url, landingType, trusted, checkInstall,
         * analytic, marketUrl, openType.
         */
        public AdLink(Parcel parcel) {
            this.url = parcel.readString();
            this.landingType = parcel.readInt();
            // Booleans travel as a single byte. writeToParcel writes 1 or 0, and any nonzero byte
            // reads back as true.
            this.trusted = parcel.readByte() != 0;
            this.checkInstall = parcel.readParcelable(AdCheckInstall.class.getClassLoader());
            this.analytic = parcel.readByte() != 0;
            this.marketUrl = parcel.readString();
            this.openType = parcel.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public AdCheckInstall getCheckInstall() {
            return this.checkInstall;
        }

        public int getLandingType() {
            return this.landingType;
        }

        public String getMarketUrl() {
            return this.marketUrl;
        }

        public int getOpenType() {
            return openType;
        }

        public String getUrl() {
            return this.url;
        }

        public boolean isAnalytic() {
            return this.analytic;
        }

        public boolean isTrusted() {
            return this.trusted;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.url);
            parcel.writeInt(this.landingType);
            // Each boolean is written as a single byte, 1 for true and 0 for false.
            parcel.writeByte(this.trusted ? (byte) 1 : 0);
            parcel.writeParcelable(this.checkInstall, flags);
            parcel.writeByte(this.analytic ? (byte) 1 : 0);
            parcel.writeString(this.marketUrl);
            parcel.writeInt(openType);
        }

        public static final Parcelable.Creator<AdLink> CREATOR = new Parcelable.Creator<AdLink>() {
            public AdLink createFromParcel(Parcel parcel) {
                return new AdLink(parcel);
            }

            public AdLink[] newArray(int size) {
                return new AdLink[size];
            }
        };

        /**
         * Package name, timeout and freq for an install check, parceled in that order. It has no
         * no-arg constructor, only the Parcel one.
         */
        public static class AdCheckInstall implements Parcelable {

            @SerializedName("package_name")
            public String packageName;
            @SerializedName("timeout")
            public int timeout;
            @SerializedName("freq")
            public int freq;

            /**
             * Reads the values in the same order that writeToParcel writes them.
             */
            public AdCheckInstall(Parcel parcel) {
                this.packageName = parcel.readString();
                this.timeout = parcel.readInt();
                this.freq = parcel.readInt();
            }

            public int describeContents() {
                return 0;
            }

            public int getFreq() {
                return this.freq;
            }

            public String getPackageName() {
                return this.packageName;
            }

            public int getTimeout() {
                return this.timeout;
            }

            public void setFreq(int freq) {
                this.freq = freq;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public void setTimeout(int timeout) {
                this.timeout = timeout;
            }

            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(this.packageName);
                parcel.writeInt(this.timeout);
                parcel.writeInt(this.freq);
            }

            public static final Parcelable.Creator<AdCheckInstall> CREATOR = new Parcelable.Creator<AdCheckInstall>() {
                public AdCheckInstall createFromParcel(Parcel parcel) {
                    return new AdCheckInstall(parcel);
                }

                public AdCheckInstall[] newArray(int size) {
                    return new AdCheckInstall[size];
                }
            };

        }
    }

}
