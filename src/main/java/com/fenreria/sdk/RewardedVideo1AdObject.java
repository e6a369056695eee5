/*
 * Describes a rewarded video ad with title, button, description, video, time count and icon assets
 * tagged by ViewId numbers. It keeps the base isValid, which returns true, so an object with no
 * video still passes validation. toString lists the tagged assets.
 */
package com.fenreria.sdk;

import android.os.Parcelable;

import app.bind.ViewId;

public class RewardedVideo1AdObject extends AdObject implements Parcelable {


    /**
     * No-arg constructor for building the object outside parceling.
     */
    public RewardedVideo1AdObject() {
    }

    @ViewId(id = 1)
    private AdAsset.Text title;

    @ViewId(id = 3)
    private AdAsset.Button button;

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

    public AdAsset.Video getVideo(){
        return video;
    }

    public AdAsset.TimeCount getTimeCount() {
        return timeCount;
    }

    public AdAsset.Icon getAdAvatar() {
        return adAvatar;
    }

    /**
     * Lists only the tagged assets, not the inherited link or asset array.
     */
    @Override
    public String toString() {
        return "RewardedVideo1AdObject(" +
                "title=" + getTitle() +
                ", button=" + getButton() +
                ", desc=" + getDesc() +
                ", video=" + getVideo() +
                ", timeCount=" + getTimeCount() +
                ", adAvatar=" + getAdAvatar() +
                ")";
    }
}
