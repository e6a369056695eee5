/*
 * AdvertData subclass registered for the type ssp. Its Parcel constructor and writeToParcel repeat
 * the base layout field by field, and its own CREATOR makes a parcelled instance come back as
 * SspAdvertData. isValid also requires an ad object that reports itself valid.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParser;

public class SspAdvertData extends AdvertData implements Parcelable {
    public static final Creator<SspAdvertData> CREATOR = new Creator<SspAdvertData>() {
        @Override
        public SspAdvertData createFromParcel(Parcel in) {
            return new SspAdvertData(in);
        }

        @Override
        public SspAdvertData[] newArray(int size) {
            return new SspAdvertData[size];
        }
    };

    public SspAdvertData() {
    }

    /**
     * Does not call the base Parcel constructor; the reads repeat its order, so any field added to
     * AdvertData's parcel layout must be added here too, in the same position.
     */
    public SspAdvertData(Parcel in) {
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


        String extraJson = in.readString();
        if (extraJson != null) {
            extra = JsonParser.parseString(extraJson).getAsJsonObject();
        }

        impTrackers = in.createTypedArray(AdImpTracker.CREATOR);
        clickTrackers = in.createStringArray();
        config = in.readParcelable(Config.class.getClassLoader());
        appExt = in.readParcelable(AppExt.class.getClassLoader());
        entryStat = in.readParcelable(EntryStat.class.getClassLoader());

        String adObjectJson = in.readString();
        if (adObjectJson != null) {
            this.adObject = AdObject.fromJson(adObjectJson, styleId);
        }
    }

    /**
     * adObject is checked for null first so adObject.isValid is never called on null; only then
     * does the base check apply.
     */
    @Override
    public boolean isValid() {

        if (adObject == null) {
            return false;
        }

        if (!adObject.isValid()) {
            return false;
        }

        return super.isValid();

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
        dest.writeString(extra != null ? extra.toString() : null);
        dest.writeTypedArray(impTrackers, flags);
        dest.writeStringArray(clickTrackers);

        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.appExt, flags);
        dest.writeParcelable(this.entryStat, flags);


        // Writing null keeps the final string slot that the Parcel constructor reads.
        if (adObject != null) {
            dest.writeString(AdObject.toJson(adObject));
        } else {
            dest.writeString(null);
        }
    }
}
