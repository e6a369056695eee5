/*
 * Describes an interstitial ad that can show either a video or images, along with text, button,
 * time count and icon assets tagged by ViewId numbers. isValid accepts the ad when at least one of
 * the two media sources has a usable URL, then defers to the base check. toString lists the tagged
 * assets.
 */
package com.fenreria.sdk;

import android.os.Parcelable;
import android.text.TextUtils;

import app.bind.ViewId;

public class InterstitialAdObject extends AdObject implements Parcelable {

    public InterstitialAdObject() {
    }

    @ViewId(id = 1)
    private AdAsset.Text title;

    @ViewId(id = 3)
    private AdAsset.Button button;

    @ViewId(id = 4)
    private AdAsset.Images images;

    @ViewId(id = 8)
    private AdAsset.Text desc;

    @ViewId(id = 6)
    private AdAsset.Video video;

    @ViewId(id = 22)
    private AdAsset.TimeCount timeCount;

    @ViewId(id = 17)
    private AdAsset.Icon adAvatar;

    public AdAsset.Text getTitle() {
        return title;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.Text getDesc() {
        return desc;
    }

    public AdAsset.Images getImages() {
        return images;
    }

    public AdAsset.Video getVideo(){
        return video;
    }

    public AdAsset.TimeCount getTimeCount() {
        return timeCount;
    }

    public AdAsset.Icon getAdAvatar() {
        return adAvatar;
    }

    @Override
    public boolean isValid() {
        // Short-circuit evaluation keeps getUrl() from being called on a null video.
        boolean hasVideoUrl = video != null && !TextUtils.isEmpty(video.getUrl());
        // Only the first image's URL is checked, unlike the feed classes that check every image;
        // for example, images whose URLs are "" then a real URL give false here.
        boolean hasImageUrl = images != null
                && images.getImages() != null && images.getImages().length > 0
                && !TextUtils.isEmpty(images.getImages()[0].getUrl());
        // Either source is enough: a null video with a first image URL passes, and so does a video
        // URL with no images.
        if (!hasVideoUrl && !hasImageUrl) {
            // must have video or image
            return false;
        }

        return super.isValid();
    }

    @Override
    public String toString() {
        return "InterstitialAdObject(" +
                "title=" + getTitle() +
                ", button=" + getButton() +
                ", images=" + getImages() +
                ", desc=" + getDesc() +
                ", video=" + getVideo() +
                ", timeCount=" + getTimeCount() +
                ", adAvatar=" + getAdAvatar() +
                ")";
    }
}
