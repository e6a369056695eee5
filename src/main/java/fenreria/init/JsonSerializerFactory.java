package fenreria.init;

import android.content.Context;

/**
 * The user id the SDK keeps; the store itself is {@link UidStore}.
 */
public class JsonSerializerFactory {

    public static String getUserId(Context context) {
        return UidStore.getUid(context);
    }

    public static void saveUserId(Context context, String userId) {
        UidStore.setUid(context, userId);
    }
}
