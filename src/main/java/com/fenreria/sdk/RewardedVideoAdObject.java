/*
 * Holds the title, button, description, video and countdown assets of a rewarded video ad, each
 * bound by a ViewId number.
 */
package com.fenreria.sdk;

import app.bind.ViewId;
import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class RewardedVideoAdObject extends AdObject {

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
}
