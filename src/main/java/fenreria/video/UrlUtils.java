/*
 * Static helpers for URL strings and java.net.URL. They strip queries and trailing slashes, cut a
 * URL down to its origin, compare two URLs part by part, and derive a host's root domain or its
 * list of domain suffixes. Comparisons treat null and empty strings as equal and decode
 * percent-escapes before parsing.
 */
package fenreria.video;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlUtils {
    /**
     * Generic labels that getRootDomain skips over while it looks for the first label to its left
     * that is not one of them.
     */
    public static final Set<String> topLevelDomains = new HashSet<>(Arrays.asList("com", "org", "net", "edu", "gov",
            "mil", "aero", "biz", "coop", "info", "museum", "name", "pro"));
    /**
     * Used with matches(), so the whole host must fit the pattern; each group is limited to one to
     * three digits but not to a numeric range.
     */
    public static Pattern ipv4Pattern = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");

    /**
     * Cuts at the first question mark. A mark at position 0 is kept, so ?a=1 comes back whole, and
     * null is returned as null.
     */
    public static String stripQuery(String url){
        if(url==null) return url;
        int pos = url.indexOf("?");
        return (pos > 0) ? url.substring(0,pos) : url;
    }


    /**
     * Uses the one-argument URLDecoder.decode, which decodes with the platform default charset.
     * Any exception leaves the input unchanged.
     */
    public static String urlDecode(String url) {
        try {
            url = URLDecoder.decode(url);
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Builds the result from the right, adding labels until it adds one not in topLevelDomains,
     * and returns it with a leading dot: a.b.example.com gives .example.com. IPv4 hosts come back
     * unchanged, a single-label host gives .localhost style, and if every label is in the set the
     * whole host is returned with a dot.
     */
    public static String getRootDomain(URI uri) {
        String host = uri.getHost();
        if (host == null) return null;
        if (ipv4Pattern.matcher(host).matches()) {
            return host;
        }

        String[] hostParts = host.split("\\.");

        if (hostParts.length < 2) {
            return "." + host;
        }

        StringBuilder rootDomain = new StringBuilder();
        rootDomain.insert(0, hostParts[hostParts.length - 1]);
        rootDomain.insert(0, ".");
        for (int i = hostParts.length - 2; i >= 0; i--) {
            rootDomain.insert(0, hostParts[i]);
            rootDomain.insert(0, ".");

            if (!topLevelDomains.contains(hostParts[i])) {
                return rootDomain.toString();
            }
        }

        return "." + host;
    }

    /**
     * Equal strings, or both null or empty, match at once. Otherwise both are decoded and parsed,
     * and they match only when the fragment, the query and isSameOrigin all agree; unparseable
     * input gives false.
     */
    public static boolean isSameUrl(String url1, String url2) {
        if (isSameString(url1, url2)) {
            return true;
        }

        if (url1 == null || url2 == null) {
            return false;
        }

        URL u1 = null;
        URL u2 = null;

        try {
            u1 = new URL(urlDecode(url1));
            u2 = new URL(urlDecode(url2));
        } catch (MalformedURLException e) {
            return false;
        }

        return isSameString(u1.getRef(), u2.getRef())
                && isSameString(u1.getQuery(), u2.getQuery()) && isSameOrigin(u1, u2);
    }

    public static boolean isSameHost(URL expected, URL actual) {
        if (expected.getHost() == null || actual.getHost() == null) {
            return expected.getHost() == null && actual.getHost() == null;
        }

        return expected.getHost().equalsIgnoreCase(actual.getHost());
    }


    public static String[] getDomainSuffixes(URL url) {
        String host = url.getHost();
        if (ipv4Pattern.matcher(host).matches()) {
            return new String[]{host};
        }

        String[] hostParts = host.split("\\.");

        List<String> suffixes = new ArrayList<String>();
        for (int i = 0; i < hostParts.length; i++) {
            if (i == 0 && "www".equals(hostParts[i])) {
                continue;
            }

            StringBuilder suffix = new StringBuilder();
            for (int j = i; j < hostParts.length; j++) {
                suffix.append(".").append(hostParts[j]);
            }
            suffixes.add(suffix.toString());
        }

        return suffixes.toArray(new String[suffixes.size()]);
    }

    /**
     * Removes one trailing slash only: /a/ becomes /a, and / becomes the empty string.
     */
    public static String stripTrailingSlash(String path) {
        if (path == null) {
            return path;
        }

        int pos = path.lastIndexOf("/");
        if (pos >= 0 && pos == path.length() - 1) {
            return path.substring(0, path.lastIndexOf("/"));
        }

        return path;
    }


    /**
     * Null and empty count as the same value, so isSameString(null, "") is true.
     */
    public static boolean isSameString(String s1, String s2) {
        if (s1 == s2) {
            return true;
        }
        if (s1 != null && s1.equals(s2)) {
            return true;
        }

        int len1 = s1 != null ? s1.length() : 0;
        int len2 = s2 != null ? s2.length() : 0;

        return len1 == 0 && len2 == 0;
    }

    public static boolean isSameOrigin(URL expected, URL actual) {
        if (expected.getProtocol() != actual.getProtocol()
                && (expected.getProtocol() == null || !expected.getProtocol().equalsIgnoreCase(
                actual.getProtocol()))) {
            return false;
        }

        String epath = stripTrailingSlash(expected.getPath());
        String apath = stripTrailingSlash(actual.getPath());

        if (epath != apath && (epath == null || !epath.equals(apath))) {
            return false;
        }

        int eport = expected.getPort() != -1 ? expected.getPort() : expected.getDefaultPort();
        int aport = actual.getPort() != -1 ? actual.getPort() : actual.getDefaultPort();

        if (eport != aport) {
            return false;
        }

        if (!isSameHost(expected, actual)) {
            return false;
        }

        return true;
    }

    public static String getOrigin(String url){
        try {
            URL url1 = new URL(url);
            String host = url1.getHost();
            if(host != null){
                int pathPos = url.indexOf("/", url.indexOf(host)+host.length());
                if(pathPos < 0) return stripQuery(url);
                if(pathPos>=0 && pathPos <= url.length()){
                    return url.substring(0, pathPos);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getRootDomainOf(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        try {
            return getRootDomain(new URI(url));
        } catch (URISyntaxException e) {
        }
        return null;
    }
}
