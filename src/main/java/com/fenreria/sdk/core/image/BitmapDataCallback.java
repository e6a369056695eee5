/*
 * Receives the result of a bitmap load: the bitmap, or failure.
 */
package com.fenreria.sdk.core.image;

import android.graphics.Bitmap;

public interface BitmapDataCallback {
    void onResult(Bitmap bitmap);
    void onFailure();
}
