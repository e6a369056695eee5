package fenreria.init;

import android.app.Activity;

/**
 * Link opening for the web page and its JS bridge; the work is done by {@link AdMediationSdk}.
 */
public class UrlOpener {

    public static boolean openInPackage(Activity activity, String pkgName, String url) {
        return AdMediationSdk.openMarket(activity, pkgName, url);
    }

    public static boolean openDeeplink(Activity activity, String url, String marketUrl, int openType) {
        return AdMediationSdk.openByType(activity, url, marketUrl, openType);
    }

    // open type 2: the store
    public static boolean openMarket(Activity activity, String marketUrl, String url) {
        return AdMediationSdk.openByType(activity, url, marketUrl, 2);
    }

    public static boolean openOutside(Activity activity, String url, boolean customTab) {
        return AdMediationSdk.openUrl(activity, url, customTab);
    }
}
