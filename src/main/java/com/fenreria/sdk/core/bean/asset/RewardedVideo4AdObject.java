/*
 * Rewarded-video ad object using the same id-to-field layout as the other three rewarded classes:
 * title 1, button 3, video 6, desc 8, adAvatar 17 and timeCount 22. Its typed fields are not
 * written to a Parcel. On read, AdObject restores the link and assets, then converts each asset
 * whose id matches into the annotated field's type through Gson.
 */
package com.fenreria.sdk.core.bean.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenreria.sdk.core.annotation.AdAssetId;

public class RewardedVideo4AdObject extends AdObject implements Parcelable {

    /**
     * Set during the super constructor, so these fields must stay without initializers or the
     * filled values would be replaced.
     */
    @AdAssetId(id = 1)
    public AdAsset.Text title;
    @AdAssetId(id = 3)
    public AdAsset.Button button;
    @AdAssetId(id = 8)
    public AdAsset.Text desc;
    /**
     * If two assets carry id 6, this field keeps the one that appears later in the assets array.
     */
    @AdAssetId(id = 6)
    public AdAsset.Video video;
    @AdAssetId(id = 22)
    public AdAsset.TimeCount timeCount;
    @AdAssetId(id = 17)
    public AdAsset.Icon adAvatar;

    public RewardedVideo4AdObject() {
    }

    /**
     * AdObject performs all reading and field filling for this class.
     */
    public RewardedVideo4AdObject(Parcel parcel) {
        super(parcel);
    }

    public AdAsset.Icon getAdAvatar() {
        return this.adAvatar;
    }

    public AdAsset.Button getButton() {
        return this.button;
    }

    public AdAsset.Text getDesc() {
        return this.desc;
    }

    public AdAsset.TimeCount getTimeCount() {
        return this.timeCount;
    }

    public AdAsset.Text getTitle() {
        return this.title;
    }

    public AdAsset.Video getVideo() {
        return this.video;
    }

    public void setAdAvatar(AdAsset.Icon icon) {
        this.adAvatar = icon;
    }

    public void setButton(AdAsset.Button button) {
        this.button = button;
    }

    public void setDesc(AdAsset.Text text) {
        this.desc = text;
    }

    public void setTimeCount(AdAsset.TimeCount timeCount) {
        this.timeCount = timeCount;
    }

    public void setTitle(AdAsset.Text text) {
        this.title = text;
    }

    public void setVideo(AdAsset.Video video) {
        this.video = video;
    }

    public String toString() {
        return "RewardedVideo4AdObject(title=" + getTitle() + ", button=" + getButton() + ", desc=" + getDesc() + ", video=" + getVideo() + ", timeCount=" + getTimeCount() + ", adAvatar=" + getAdAvatar() + ")";
    }

    /**
     * Required so that objects read from a Parcel are of this subclass and not a plain AdObject.
     */
    public static final Parcelable.Creator<RewardedVideo4AdObject> CREATOR = new Parcelable.Creator<RewardedVideo4AdObject>() {
        public RewardedVideo4AdObject createFromParcel(Parcel parcel) {
            return new RewardedVideo4AdObject(parcel);
        }

        public RewardedVideo4AdObject[] newArray(int i) {
            return new RewardedVideo4AdObject[i];
        }
    };
}
