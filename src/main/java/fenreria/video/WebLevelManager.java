/*
 * Holds permission bit masks per domain and finds a URL's level by walking the domain suffixes
 * that UrlUtils gives for it. For each suffix it combines the stored and temporary masks with OR
 * and returns the first nonzero result. addUrlLevel merges new bits into the level found for a URL
 * and stores the result on the URL's root domain, so any later URL whose suffixes include that
 * root can find it. One lazily created instance is shared through getInstance, and
 * hasVisitPermission reads through that shared instance rather than through this one.
 */
package fenreria.video;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class WebLevelManager {
    public final Map<String, Long> domainLevels = new HashMap<>();
    /**
     * In getWebLevel these masks are ORed with domainLevels for each domain.
     */
    public final Hashtable<String, Long> tempLevels = new Hashtable<>();

    public static WebLevelManager instance = null;

    public static WebLevelManager getInstance() {
        if (instance == null) {
            instance = new WebLevelManager();
        }
        return instance;
    }

    public long getWebLevel(String link) {
        String[] domains = null;
        try {
            URL url = new URL(link);
            domains = UrlUtils.getDomainSuffixes(url);
            for (String domain : domains) {
                long tmpLevel = 0;
                if (tempLevels.containsKey(domain)) {
                    tmpLevel = tempLevels.get(domain);
                }
                long level = 0;
                if (domainLevels.containsKey(domain)) {
                    level = domainLevels.get(domain);
                }
                // Bits from both maps are combined, so a stored 0b01 and a temporary 0b10 give
                // 0b11; the first suffix with any bit set decides, and a malformed URL or no match
                // gives 0.
                long newLevel = level | tmpLevel;
                if (newLevel > 0) {
                    String msg = "getWebLevel, url: " + link + ", domain: " + domain + ", level: " + level + ", temp level: " + tmpLevel + ", newLevel: " + newLevel;
                    return newLevel;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String msg = "getWebLevel, url: " + link + ", domains: " + Arrays.toString(domains) + ", not found level";

        return 0;
    }

    public void addUrlLevel(String link, long level) {
        if (TextUtils.isEmpty(link)) return;
        long oldLevel;
        long newLevel;

        // oldLevel may come from a more specific suffix than the root domain, and the merged value
        // then replaces whatever the root held; for example an old level of 1 plus level 4 stores
        // 5 on the root.
        oldLevel = getWebLevel(link);
        newLevel = oldLevel | level;
        if (newLevel == oldLevel) {
            String msg = "addUrlLevel, url: " + link + ", has oldLevel: " + oldLevel;
        }
        String rootDomain = UrlUtils.getRootDomainOf(link);
        if (rootDomain == null) {
            return;
        }
        String msg = "addUrlLevel, domain: " + rootDomain + ", level: " + newLevel;
        setDomainLevel(rootDomain, newLevel);
    }

    /**
     * A link starting with xblocal needs the all-bits value or the 2L bit from PermissionBits; the
     * 1L bit alone or any other mask is refused, and every other link is allowed.
     */
    public boolean checkLocalPermission(long permission, String link) {
        if (link.startsWith("xblocal")) {
            if (PermissionBits.isAll(permission)) {
                return true;
            }
            if (PermissionBits.has(permission, 2L)) {
                return true;
            }
            if (PermissionBits.has(permission, 1L)) {
                return false;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The URL comes first and the required bits second, the reverse of checkLocalPermission's
     * argument order.
     */
    public boolean hasVisitPermission(String url, long permission) {
        long webLevel = WebLevelManager.getInstance().getWebLevel(url);
        boolean allowed = PermissionBits.has(webLevel, permission);

        String msg = String.format(
                Locale.ENGLISH,
                "hasVisitPermission, url: %s, permission: %d, webLevel: %d, result: %s",
                url,
                permission,
                webLevel,
                allowed
        );

        return allowed;
    }

    /**
     * Replaces the stored level instead of merging into it, so adding bits goes through
     * addUrlLevel.
     */
    public void setDomainLevel(String domain, long level) {
        domainLevels.put(domain, level);
        String msg = "setDomainLevel, domain: " + domain + ", level: " + level;
        String levelsMsg = "levels: " + domainLevels;
    }
}
