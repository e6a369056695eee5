package com.fenreria.sdk.core.bean.asset;

import com.fenreria.sdk.core.annotation.AdAssetId;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class RewardedVideoAdObject extends AdObject {

    @AdAssetId(id = 1)
    public AdAsset.Text title;

    @AdAssetId(id = 3)
    public AdAsset.Button button;

    @AdAssetId(id = 8)
    public AdAsset.Text desc;

    @AdAssetId(id = 6)
    public AdAsset.Video video;

    @AdAssetId(id = 22)
    public AdAsset.TimeCount timeCount;
}
