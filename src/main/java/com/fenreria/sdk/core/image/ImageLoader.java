/*
 * Static helpers that build an ImageRequest and start it, either into an ImageView or through a
 * BitmapDataCallback. Both targets are held weakly, so a callback with no other strong reference
 * may be collected before the result arrives.
 */
package com.fenreria.sdk.core.image;

import android.content.Context;
import android.widget.ImageView;

import internal.sdk.core.support.image.ImageRequest;

import java.lang.ref.WeakReference;

public class ImageLoader {

    public static void displayImage(ImageView imageView, String url) {
        // Passes 0 for both the width and the height.
        displayImage(imageView, url, 0, 0);
    }

    public static void displayImage(ImageView imageView, String url, int w, int h) {
        ImageRequest loader = new ImageRequest(
                imageView.getContext(), url, w, h);
        loader.imageViewRef = new WeakReference<>(imageView);
        loader.load();
    }

    public static void loadImage(Context context, String url, int w, int h, BitmapDataCallback callback) {
        ImageRequest loader = new ImageRequest(
                context, url, w, h);
        loader.callbackRef = new WeakReference<>(callback);
        loader.load();
    }
}
