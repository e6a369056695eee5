/*
 * Describes a feed ad built around a video asset, with the other fields tagged by ViewId numbers.
 * isValid accepts the ad only when the video exists and has a non-empty URL, then defers to the
 * base check; no image or text asset is required. toString lists the tagged assets.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import app.bind.ViewId;

public class FlowVideoAdObject extends AdObject {

    @ViewId(id = 1)
    private AdAsset.Text title;

    @ViewId(id = 2)
    private AdAsset.Tag tag;

    @ViewId(id = 3)
    private AdAsset.Button button;

    @ViewId(id = 6)
    private AdAsset.Video video;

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

    public AdAsset.Video getVideo() {
        return video;
    }

    @Override
    public boolean isValid() {
        // A null video and a video with a null or empty URL fail the same way; title, button and
        // other assets may all be missing.
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            return false;
        }
        return super.isValid();
    }

    @Override
    public String toString() {
        return "FlowVideoAdObject(" +
                "title=" + getTitle() +
                ", tag=" + getTag() +
                ", button=" + getButton() +
                ", video=" + getVideo() +
                ", desc=" + getDesc() +
                ", social=" + getSocial() +
                ", adchoices=" + getAdChoices() +
                ", sponsor=" + getSponsor() +
                ")";
    }
}
