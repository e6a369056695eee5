/*
 * Turns ad links and URLs into Android intents and launches them in a browser, a custom tab, the
 * in-app WebView or the app market. openAd pulls the link from an AdvertData and passes it to
 * openByType, which picks a route by open type. The browser routes go through openUrl, which
 * builds the intent with createOpenIntent. Launches go through ActivityLauncher.startActivity, and
 * its boolean result is passed back to the caller.
 */
package fenreria.init;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.AdvertData;
import com.noithu.R;
import com.fenreria.sdk.core.activity.WebViewActivity;

import java.util.List;

import fenreria.video.CustomTabsLauncher;

public class AdMediationSdk {

    public static Intent createOpenIntent(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        if (uri.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                // setSelector exists only from API 15 on, so older versions skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    return intent;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
    }

    public static void openAd(Context context, AdvertData data) {
        data.toString();

        // Does nothing when the context, the ad object or its link is missing; data itself must
        // not be null.
        if (context != null && data.getAdObject() != null && data.getAdObject().getLink() != null) {
            AdObject.AdLink adLink = data.getAdObject().getLink();
            openByType(context, adLink.getUrl(), adLink.getMarketUrl(), adLink.getOpenType());
        }

    }

    public static void openInWebView(Context context, String url, boolean horizontal) {
        openWebPage(context, url, horizontal, false);
    }
    /**
     * fullHtml reaches the activity as the "offline_html" extra; openInWebView always passes
     * false.
     */
    public static void openWebPage(Context context, String url, boolean horizontal, boolean fullHtml) {
        Intent intent = WebViewActivity.createOrientedIntent(context, url, false, horizontal);
        intent.putExtra("offline_html", fullHtml);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The view intent is restricted to pkgName when one is given. A failed launch shows a short
     * toast and returns false, while a null context or empty market URL returns false with no
     * toast.
     */
    public static boolean openMarket(Context context, String pkgName, String marketUrl) {
        if (context == null || TextUtils.isEmpty(marketUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUrl));
        if (!TextUtils.isEmpty(pkgName)) {
            intent.setPackage(pkgName);
        }
        boolean success = ActivityLauncher.startActivity(context, intent);
        if (!success) {
            Toast.makeText(context, R.string.fenreria_app_no_install_tips, Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    public static boolean openUrl(Context context, String url, boolean customTab) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Intent intent = createOpenIntent(context, url);
        if (intent == null) {
            return false;
        }
        // A custom tab is used only for http(s) URLs, and only when more than one activity can
        // handle the view intent; otherwise the intent is started normally.
        if (customTab && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            List<ResolveInfo> customTabsApps = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (customTabsApps.size() > 1) {
                CustomTabsLauncher.getInstance(context).launchUrl(context, url);
                return true;
            }
        }
        return ActivityLauncher.startActivity(context, intent);
    }

    public static boolean openDefault(Context context, String url) {
        return openUrl(context, url, false);
    }

    // open type: 0, browser, 1, webview, 2, market
    public static boolean openByType(Context context, String url, String marketUrl, int openType) {
        // For type 0, http(s) URLs go straight to a custom tab without the handler check that
        // openUrl makes, and other schemes go to openDefault. Type 2 opens marketUrl restricted to
        // the Play Store package, and an unknown value such as 3 falls back to openDefault.
        if (openType == 0) {
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                CustomTabsLauncher.getInstance(context).launchUrl(context, url);
                return true;
            } else {
                return openDefault(context, url);
            }
        } else if (openType == 2) {

            return openMarket(context, "com.android.vending", marketUrl);
        } else if (openType == 1) {

            return ActivityLauncher.startActivity(context, WebViewActivity.createIntent(context, url, false));
        } else {

            return openDefault(context, url);
        }
    }
}
