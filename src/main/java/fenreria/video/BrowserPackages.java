/*
 * Finds a browser with Custom Tabs support by asking the package manager which activities handle a
 * plain http view intent, then which of those packages also answer the Custom Tabs connection
 * action. Returns null when none do, so callers must cope with having no Custom Tabs browser at
 * all.
 */
package fenreria.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the browser whose Custom Tabs service to bind: the default browser when it has one,
 * else the first browser that does, preferring Chrome.
 */
public class BrowserPackages {
    public static final String CHROME = "com.android.chrome";

    public static String getPackageNameToBind(Context context) {
        PackageManager pm = context.getPackageManager();
        // Any http address works here; the intent is only resolved, never started, so only which
        // activities handle it matters.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
        String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null ? defaultInfo.activityInfo.packageName : null;

        List<String> withService = new ArrayList<>();
        List<ResolveInfo> browsers = pm.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo info : browsers) {
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                withService.add(info.activityInfo.packageName);
            }
        }
        if (withService.isEmpty()) {
            return null;
        }
        if (!TextUtils.isEmpty(defaultPackage) && withService.contains(defaultPackage)) {
            return defaultPackage;
        }
        if (withService.contains(CHROME)) {
            return CHROME;
        }
        // Falls back to the package manager's query order: with services in [x.one, x.two] and
        // neither the default nor Chrome among them, x.one is returned.
        return withService.get(0);
    }
}
