/*
 * A rewarded video ad model whose asset fields are tagged with numeric asset ids through
 * @AdAssetId. Lombok generates its getters and setters, and SspAssetCache calls getVideo() on it
 * to find the URL to download.
 */
package com.fenreria.sdk.core.bean.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenreria.sdk.core.annotation.AdAssetId;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class RewardedVideoAdObject extends AdObject {

    /**
     * The ids are neither consecutive nor in field order, so each field keeps exactly the id
     * written here.
     */
    @AdAssetId(id = 1)
    public AdAsset.Text title;

    @AdAssetId(id = 3)
    public AdAsset.Button button;

    @AdAssetId(id = 8)
    public AdAsset.Text desc;

    @AdAssetId(id = 6)
    public AdAsset.Video video;

    @AdAssetId(id = 22)
    public AdAsset.TimeCount timeCount;

    public RewardedVideoAdObject() {
    }

    /**
     * This class reads nothing extra from the parcel, so its asset fields are set only by whatever
     * the AdObject constructor restores.
     */
    public RewardedVideoAdObject(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android uses this to rebuild instances from a Parcel, routing through the parcel constructor
     * above.
     */
    public static final Parcelable.Creator<RewardedVideoAdObject> CREATOR = new Parcelable.Creator<RewardedVideoAdObject>() {
        public RewardedVideoAdObject createFromParcel(Parcel parcel) {
            return new RewardedVideoAdObject(parcel);
        }

        public RewardedVideoAdObject[] newArray(int i) {
            return new RewardedVideoAdObject[i];
        }
    };
}
