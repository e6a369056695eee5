/*
 * Caches the uid in a static field backed by PrefStore; getUid reads storage only while the cached
 * value is empty.
 */
package com.fenreria.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import fenreria.video.PrefStore;

public class ConfigHelp {
    public static String uid = "";
    public static synchronized void setUid(Context context, String s) {
        uid = s;

        PrefStore.putString(context, "uid", s);
    }

    public static String getUid(Context context) {
        if (TextUtils.isEmpty(uid)) {
            uid = PrefStore.getString(context, "uid", "");
        }

        return uid;
    }
}
