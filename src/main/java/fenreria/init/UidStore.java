/*
 * Caches a user id in memory, backed by the "uid" preference; getUid reads preferences only while
 * the cached value is empty, and setUid updates both.
 */
package fenreria.init;

import android.content.Context;
import android.text.TextUtils;

import fenreria.video.PrefStore;

public class UidStore {
    private static String uid = "";

    public static synchronized String getUid(Context context) {
        if (TextUtils.isEmpty(uid)) {
            uid = PrefStore.getString2(context, "uid", "");
        }
        return uid;
    }

    public static synchronized void setUid(Context context, String newUid) {
        uid = newUid;
        PrefStore.putString2(context, "uid", uid);
    }


}
