package com.fenreria.sdk.asset;

import android.os.Parcel;

import com.fenreria.sdk.AdAsset;

/**
 * The images asset of a loaded ad.
 */
public class ImagesAsset extends AdAsset.Images {

    public ImagesAsset(Parcel in) {
        super(in);
    }
}
