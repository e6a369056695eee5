/*
 * Ad object that exposes a TimeCount field annotated with @ViewId(id = 22).
 */
package com.fenreria.sdk;

import app.bind.ViewId;

public class FullScreenAdObject extends AdObject {

    @ViewId(id = 22)
    private AdAsset.TimeCount timeCount;

    public AdAsset.TimeCount getTimeCount() {
        return timeCount;
    }
}
