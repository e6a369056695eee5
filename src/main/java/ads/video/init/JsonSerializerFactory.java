/*
 * Returns the user id that UidStore keeps for the given context.
 */
package ads.video.init;

import android.content.Context;

import fenreria.init.UidStore;

public class JsonSerializerFactory {

    public static String getUid(Context context) {
        return UidStore.getUid(context);
    }
}
