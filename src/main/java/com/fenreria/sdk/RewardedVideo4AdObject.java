/*
 * Holds the assets of one rewarded video ad: title, button, description, video, countdown and
 * avatar icon. Each field carries its own @ViewId id. No constructor or setter here writes the
 * fields; the class only exposes them through getters and toString.
 */
package com.fenreria.sdk;

import android.os.Parcelable;

import app.bind.ViewId;

public class RewardedVideo4AdObject extends AdObject implements Parcelable {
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

    @Override
    public String toString() {
        // Built from the getters, so an asset that was never set prints as null.
        return "RewardedVideo4AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ")";
    }

    public AdAsset.Text getTitle() {
        return this.title;
    }

    public AdAsset.Button getButton() {
        return this.button;
    }

    public AdAsset.Text getDesc() {
        return this.desc;
    }

    public AdAsset.Video getVideo() {
        return this.video;
    }

    public AdAsset.TimeCount getTimeCount() {
        return this.timeCount;
    }

    public AdAsset.Icon getAdAvatar() {
        return this.adAvatar;
    }
}
