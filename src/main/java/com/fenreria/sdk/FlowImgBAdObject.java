/*
 * Describes a feed ad with image assets, each field tagged with a ViewId number. isValid requires
 * at least one image, and every image must have a non-empty URL, before it defers to the base
 * check. toString lists only the tagged assets, not the base link or asset array.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import app.bind.ViewId;

public class FlowImgBAdObject extends AdObject {

    @ViewId(id = 1)
    private AdAsset.Text title;

    @ViewId(id = 2)
    private AdAsset.Tag tag;

    @ViewId(id = 3)
    private AdAsset.Button button;

    @ViewId(id = 4)
    private AdAsset.Images images;

    @ViewId(id = 8)
    private AdAsset.Text desc;

    @ViewId(id = 20)
    private AdAsset.Text social;

    @ViewId(id = 21)
    private AdAsset.AdChoices adChoices;

    @ViewId(id = 23)
    private AdAsset.Sponsor sponsor;

    public AdAsset.Text getTitle() {
        return title;
    }

    public AdAsset.Tag getTag() {
        return tag;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.Text getDesc() {
        return desc;
    }

    public AdAsset.Text getSocial() {
        return social;
    }

    public AdAsset.AdChoices getAdChoices() {
        return adChoices;
    }

    public AdAsset.Sponsor getSponsor() {
        return sponsor;
    }

    public AdAsset.Images getImages() {
        return images;
    }

    @Override
    public boolean isValid() {
        // The checks run in this order so getImages() is never called on a null images object; a
        // null array or an empty one also fails, for example a length of 0 is below 1.
        if (images == null || images.getImages() == null || images.getImages().length < 1) {
            return false;
        }
        // A single image with a null or empty URL rejects the whole ad, since TextUtils.isEmpty
        // treats null and "" alike.
        for (AdAsset.Image image: images.getImages()) {
            if (TextUtils.isEmpty(image.getUrl())) {
                return false;
            }
        }

        return super.isValid();
    }

    /**
     * Leaves out the inherited assets and link, so logs show only these tagged fields.
     */
    @Override
    public String toString() {
        return "FlowImgBAdObject(" +
                "title=" + getTitle() +
                ", tag=" + getTag() +
                ", button=" + getButton() +
                ", images=" + getImages() +
                ", desc=" + getDesc() +
                ", social=" + getSocial() +
                ", adchoices=" + getAdChoices() +
                ", sponsor=" + getSponsor() +
                ")";
    }
}
