/*
 * Holds a list of keys with an optional expiry time and a URL, answering membership checks and
 * whether the expiry has passed.
 */
package fenreria.video;

import android.text.TextUtils;

public class ExpiringStringSet {
    public String[] keys;
    public int expiresAt;
    public String url;

    public boolean containsString(String key) {
        if (keys == null)
            return false;
        for (String item : keys) {
            if (TextUtils.equals(item, key))
                return true;
        }
        return false;
    }

    // returns true if an expiration time is set and it has passed
    public boolean isExpired() {
        if (this.expiresAt <= 0)
            return false;
        // Divides the millisecond clock by 1000, so expiresAt is read as seconds since the epoch
        // and expiry begins at that exact second.
        return (System.currentTimeMillis() / 1000L) >= this.expiresAt;
    }

    public String describe() {
        return url;
    }
}
