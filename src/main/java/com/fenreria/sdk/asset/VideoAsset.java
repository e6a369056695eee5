/*
 * Video asset that can be built empty or as a copy of another video. The copy goes field by field
 * through the setters.
 */
package com.fenreria.sdk.asset;

import com.fenreria.sdk.AdAsset;

/**
 * The video asset of a loaded ad.
 */
public class VideoAsset extends AdAsset.Video {

    public VideoAsset() {
    }

    public VideoAsset(AdAsset.Video video) {
        copy(video, this);
    }

    /**
     * Transfers url, size, download flag, cover, duration and autoplay. A field added to
     * AdAsset.Video must be added here too, or copies will drop it.
     */
    public static void copy(AdAsset.Video from, AdAsset.Video to) {
        to.setUrl(from.getUrl());
        to.setWidth(from.getWidth());
        to.setHeight(from.getHeight());
        to.setNeedDownload(from.isNeedDownload());
        to.setCover(from.getCover());
        to.setDuration(from.getDuration());
        to.setAutoplay(from.isAutoplay());
    }
}
