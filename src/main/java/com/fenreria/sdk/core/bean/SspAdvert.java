/*
 * Specialises AdvertData for ads whose content lives in an AdObject. Copying from a plain
 * AdvertData tags the copy with type "ssp", and the structure check fails unless an AdObject is
 * present and passes its own check. The class uses its own, shorter parcel layout, which
 * writeToParcel writes and the Parcel constructor reads back through this class's CREATOR.
 */
package com.fenreria.sdk.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenreria.sdk.core.bean.asset.AdObject;

import com.google.gson.GsonBuilder;

public class SspAdvert extends AdvertData implements Parcelable {
    public SspAdvert() {
    }

    /**
     * Reads the subset that this class's writeToParcel writes, in the same order. clickId, source,
     * billType and appExt are not in this layout and stay null.
     */
    public SspAdvert(Parcel in) {
        setImpid(in.readString());
        setStyleId(in.readString());
        setType(in.readString());
        setOrderId(in.readString());
        setSid(in.readString());
        setCrid(in.readString());
        setLandingPageVersion(in.readLong());
        String jsonExtra = in.readString();
        if (jsonExtra != null) {
            setExtra(new GsonBuilder().create().toJsonTree(jsonExtra).getAsJsonObject());
        }
        setImptrackers(in.createTypedArray(AdImpTracker.CREATOR));
        setClickTrackers(in.createStringArray());
        setConfig(in.readParcelable(AdConfig.class.getClassLoader()));
        setAdObject(in.readParcelable(AdObject.class.getClassLoader()));
    }

    /**
     * Copies every field shallowly through the parent, then overwrites type, so the source's type
     * is not kept.
     */
    public SspAdvert(AdvertData advertData) {
        super(advertData);
        setType("ssp");
    }

    /**
     * Hides the parent CREATOR so that parcels holding an SspAdvert are rebuilt with this class's
     * read order.
     */
    public static final Creator<SspAdvert> CREATOR = new Creator<SspAdvert>() {
        @Override
        public SspAdvert createFromParcel(Parcel in) {
            return new SspAdvert(in);
        }

        @Override
        public SspAdvert[] newArray(int size) {
            return new SspAdvert[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean isStructAvalid() {
        AdObject adObject = getAdObject();
        if (adObject == null) {
            return false;
        }
        if (adObject.isStructAvalid() == false) {
            return false;
        }
        return super.isStructAvalid();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getImpid());
        parcel.writeString(getStyleId());
        parcel.writeString(getType());
        parcel.writeString(getOrderId());
        parcel.writeString(getSid());
        parcel.writeString(getCrid());
        parcel.writeLong(getLandingPageVersion());
        parcel.writeString(getExtra() != null ? getExtra().toString() : null);
        parcel.writeTypedArray(getImptrackers(), i);
        parcel.writeStringArray(getClickTrackers());
        parcel.writeParcelable(getConfig(), i);
        parcel.writeParcelable(getAdObject(), i);
    }

}
