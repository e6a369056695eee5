package com.fenreria.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.fenreria.sdk.core.utils.PreferenceUtils;

public class ConfigHelp {
    public static String uid = "";
    public static synchronized void setUid(Context context, String s) {
        uid = s;

        PreferenceUtils.putString(context, "uid", s);
    }

    public static String getUid(Context context) {
        if (TextUtils.isEmpty(uid)) {
            uid = PreferenceUtils.getString(context, "uid", "");
        }

        return uid;
    }
}
