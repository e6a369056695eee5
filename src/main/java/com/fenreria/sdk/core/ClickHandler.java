package com.fenreria.sdk.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenreria.sdk.R;
import com.fenreria.sdk.core.bean.AdvertData;
import com.fenreria.sdk.core.bean.asset.AdObject;
import com.fenreria.sdk.core.chrometabs.ChromeTabsManager;

import java.util.List;

public class ClickHandler {

    private static final String GOOGLE_PLAYSTORE_PACKAGE_NAME = "com.android.vending";

    public static Intent createShowLinkIntent(Context context, String link) {

        if (TextUtils.isEmpty(link)) {
            return null;
        }

        if (link.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
                // The browsable category plus cleared component and selector mean the link cannot
                // name an explicit component, and only activities that accept browsable intents
                // match.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                if (resolveInfos.size() > 0) {
                    return intent;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Any other link, whatever its scheme, becomes a view intent without checking for a
            // handler; showLink catches a failed launch.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        return null;
    }

    public static void handleLinkToShow(Activity activity, String url, String market, int openType) {
        // Custom tabs are used only for http or https URLs, others fall through to showLink; the
        // market type always returns, even when market is empty.
        if (openType == AdObject.AdLink.OPEN_TYPE_CHORME_TABS) {
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                ChromeTabsManager.getInstance(activity).launchUrl(activity, url);
                return;
            }
        } else if (openType == AdObject.AdLink.OPEN_TYPE_APP_MARKET) {
            jumpToAppStore(activity, GOOGLE_PLAYSTORE_PACKAGE_NAME, market);
            return;
        }

        showLink(activity, url);
    }

    /**
     * Does nothing for a null context or empty market; packageName limits the view intent to that
     * app, and a missing handler shows a toast.
     */
    public static void jumpToAppStore(Context context, String packageName, String market) {
        if (context != null) {
            if (TextUtils.isEmpty(market)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(market);
            intent.setData(uri);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(context, R.string.fenreria_app_no_install_tips, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public static void onAdvertClicked(Activity activity, AdvertData advertData) {
        // advertData itself must not be null; a null activity, ad object or link ends the call
        // silently.
        if (activity == null || advertData.getAdObject() == null ||
                advertData.getAdObject().getLink() == null) {
            return;
        }

        AdObject.AdLink adLink = advertData.getAdObject().getLink();
        handleLinkToShow(activity, adLink.getUrl(), adLink.getMarketUrl(), adLink.getOpenType());
    }

    public static void showLink(Activity activity, String link) {
        if (TextUtils.isEmpty(link)) return;

        if (activity == null) return;

        Intent intent = createShowLinkIntent(activity, link);
        if (intent == null) {
            return;
        }

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
