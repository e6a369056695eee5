/*
 * Holds a splash ad's images; isValid accepts it only when at least one image exists and every
 * image URL is non-empty, then defers to the parent's checks.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import app.bind.ViewId;

public class SplashImgAdObject extends AdObject{
    @ViewId(id = 4)
    private AdAsset.Images images;

    @Override
    public boolean isValid() {
        if (images == null || images.getImages() == null || images.getImages().length < 1) {
            return false;
        }
        for (AdAsset.Image image : images.getImages()) {
            if (TextUtils.isEmpty(image.getUrl())) {
                return false;
            }
        }
        return super.isValid();
    }

    public AdAsset.Images getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "SplashImgAdObject(images=" + this.getImages() + ")";
    }
}
