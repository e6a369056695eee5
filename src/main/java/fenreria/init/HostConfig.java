/*
 * Maps request hosts to replacement hosts through the hosts table. A mapping is accepted only if
 * it contains a dot and does not start with one. The method returns null when the table is null or
 * the shared publisher flag prints as 0 (a numeric JSON 0).
 */
package fenreria.init;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HostConfig {

    public Map<String, String> hosts;

    /**
     * Looks up the fixed key "easylog" rather than a host taken from a URL.
     */
    public String getEasylogHost() {
        if (hosts == null) {
            return null;
        }

        if (SdkState.getInstance().publisherFlag != null && "0".equals(SdkState.getInstance().publisherFlag.toString())) {
            Log.e("FenreRia", "invalid publisher, don't use custom host");
            return null;
        }
        String host = hosts.get("easylog");
        if (host != null && host.contains(".") && !host.startsWith(".")) {
            return host;
        } else {
            return null;
        }
    }

    public String getHostForUrl(String url) {
        if (hosts == null) {
            return null;
        }

        if (SdkState.getInstance().publisherFlag != null && "0".equals(SdkState.getInstance().publisherFlag.toString())) {
            Log.e("FenreRia", "invalid publisher, don't use custom host");
            return null;
        }

        String host = null;
        try {
            URL urlObj = new URL(url);
            host = urlObj.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (host == null) {
            return null;
        }
        String destHost = hosts.get(host);

        if (destHost != null && destHost.contains(".") && !destHost.startsWith(".")) {
            return destHost;
        } else {
            return null;
        }
    }

}
