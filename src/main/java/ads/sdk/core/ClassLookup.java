package ads.sdk.core;

import fenreria.video.AdFormat;

/**
 * Ad object class for a style id; the table is {@link AdFormat}.
 */
public class ClassLookup {

    public static Class<?> findClass(String styleId) {
        return AdFormat.getHandlerClass(styleId);
    }
}
