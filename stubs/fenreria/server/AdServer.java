// Stand-in for the ad SDK's server (the "fenreria" ad service behind api.adsdk.example and apia.adsdk.example), a
// service that can't be had here: a small HTTP server on 127.0.0.1 that answers the SDK's config, rewarded video,
// preload and interactive-ad requests in the shapes the SDK's parsers read, each answer built from its request, and
// serves the ad's assets (a blank placeholder video, a PNG), its landing page and its trackers. Its caller can
// make it answer "no ad" (a no-fill error) and can stop it (server down). pointSdk() points the SDK's host setting
// (HostConfig.hosts) at it. Every request it got is kept in `requests` ("METHOD /path?query").
package fenreria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import fenreria.init.HostManager;

public class AdServer {
    public static final String[] HOSTS = {"api.adsdk.example", "apia.adsdk.example"};
    // a 150x150 PNG, one rounded square with the word AD (the interactive ad decodes and shows it), and placeholder
    // bytes for the video (nothing decodes it: the player screen counts down)
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAJYAAACWBAMAAADOL2zRAAAAGFBMVEVHcEzmUQDmUQDmUQD////1tpPtfkL74tVALhfiAAAAA3RSTlMAt01Z" +
            "n8GMAAACX0lEQVRo3u3a623CMBAAYNouAGUBKhYATOIBCGEA0naAuO0AhHb9Vgl2zi9wjquE0PkXj/izfXFsR7rRiAuqPE6mAlOWk5lLvQh8" +
            "eaajHOxBXFfGwJpeaS3puiXEgqxboGPXd6uP2JzAWpEN0QzyUVCUGVm4dMCeSKwFWeh18Kck1vKmLUFT2GKLLbbYYosttti6P2tdtOXg/VLs" +
            "fo5v9SBLdRVL32rLsR5gVV2dbcQqdnW6pevErBAWsXJdpY5ZsMvnLalrHKJW8Z1oKV2hjFveKCNW5Y/Es+CEOWc1pnHH+vvw+e79d87K+8Zr" +
            "zxIiO/23T7Gy3toHLH1ryhSrrbdtg7YJWad47lKs9jaWymrbsqQ7++JWG/qNtNq2LBEKWNjqLsys2rbVDXJz2eqQOrfaXgfk8rKlB9fAGWlb" +
            "MvBMBi11uq6CbdtWlmppQ8HrbSsPTIqgpZ82CavjLBPzDE4i2xLuUhmxDGHdSJy1Nt1vwCTCWZUJeQWCj7MaMxUUCDAq9nm/aEoQfJSV9REH" +
            "H3FzFXQGdBH3DCl3jygDlkp7tqsiuKui1hxv7yp8K09bC3PfqrFrtCzCm6plNWl7h78/d2GB1lfinlb51taxPlL32sa3dsgzQF4Edtg6OPbN" +
            "JSuze99/RZyZ1vbN7ruJOMspZ10yNwxxxmyc6yodZcTZ1504pp/Dz+SZe3qUOvjD3xWkOwkN3r/DvA58h+H3R7bYYosttthi6y6sKQl12zkP" +
            "cxJrRZ67QplTQ5nrQ5mDRJobRZmzRZlLRtCx8b/k3pHmBFLmKpLmUJLmdnJJK7/erhLFT2rNogAAAABJRU5ErkJggg==");
    public static final byte[] VIDEO = "blank placeholder video".getBytes(StandardCharsets.UTF_8);
    public static final int VIDEO_SECONDS = 10;

    // the publishers the service knows: app key -> app secret (the game's own placeholder credentials)
    public final Map<String, String> apps = new HashMap<>(
            Map.of("YOUR_FENRERIA_APP_KEY", "YOUR_FENRERIA_APP_SECRET"));
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    // no fill: every ad request is answered with an error
    public volatile boolean noAd;
    // the open type of the ads' links: 0 custom tab, 1 in-app page, 2 store
    public volatile int openType = 1;
    // the style of the rewarded video ads: "8", or "201", whose popup page (the landing page) the SDK prefetches
    public volatile String rewardedStyle = "8";
    // how many creatives a preload answer names
    public volatile int preloadCount = 1;

    private final AtomicInteger served = new AtomicInteger();
    private HttpServer http;
    private int port;

    public static AdServer start() {
        AdServer server = new AdServer();
        server.restart();
        return server;
    }

    // Starts serving again, on the same port as before if it ran already.
    public synchronized void restart() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("ad server: " + e, e);
        }
        port = http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    // Points the SDK's host override at this server.
    public void pointSdk() {
        Map<String, String> hosts = new HashMap<>();
        for (String host : HOSTS) hosts.put(host, url());
        HostManager.getInstance().getHostConfig().hosts = hosts;
    }

    // How many requests it got for this path, or (given with "?...") for this path and query start.
    public int count(String request) {
        synchronized (requests) {
            return (int) requests.stream().map(r -> r.substring(r.indexOf(' ') + 1))
                    .filter(r -> request.contains("?") ? r.startsWith(request) : r.split("\\?")[0].equals(request))
                    .count();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));
        Map<String, String> params = parseQuery(query);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // the config and interactive-ad requests send their parameters as a form
        if (path.equals("/api/sdk/config") || path.equals("/api/ig/sdk/query")) params.putAll(parseQuery(body));
        try {
            switch (path) {
                case "/api/sdk/config":
                    json(ex, signed(params) ? ok(config(params)) : error(1003, "bad signature"));
                    return;
                case "/api/ig/sdk/query":
                    json(ex, !signed(params) ? error(1003, "bad signature")
                            : noAd ? noFill() : ok(interactive(params)));
                    return;
                case "/advert/rewarded_video":
                    json(ex, noAd ? noFill() : ok(rewarded(JsonParser.parseString(body).getAsJsonObject())));
                    return;
                case "/advert/rewarded_video/preload":
                    json(ex, noAd ? noFill() : ok(preload(JsonParser.parseString(body).getAsJsonObject())));
                    return;
                case "/landing":
                    send(ex, 200, "text/html", landingPage(params).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            if (path.startsWith("/assets/") && path.endsWith(".mp4")) send(ex, 200, "video/mp4", VIDEO);
            else if (path.startsWith("/assets/") && path.endsWith(".png")) send(ex, 200, "image/png", PNG);
            else if (path.startsWith("/track/")) send(ex, 200, "text/plain", new byte[0]);
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            json(ex, error(1000, "bad request: " + e));
        }
    }

    // The SDK's signature: SHA-1 hex of the sorted "key=value" pairs (the app secret among them) joined by ",".
    private boolean signed(Map<String, String> params) {
        String secret = apps.get(params.get("appKey"));
        if (secret == null) return false;
        Map<String, String> sorted = new TreeMap<>(params);
        String signature = sorted.remove("signature");
        sorted.put("appSecret", secret);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet())
            text.append(text.length() > 0 ? "," : "").append(e.getKey()).append('=').append(e.getValue());
        try {
            StringBuilder hex = new StringBuilder();
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString().equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private JsonObject config(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        // a new user gets an id; a known one keeps its own
        if (uid.isEmpty()) uid = "u" + Integer.toHexString(params.get("nonce").hashCode());
        return obj("apiHost", "https://apia.adsdk.example", "uid", uid, "publisherName", params.get("package"),
                "publisher_flag", 1, "ad_expire_time", 3600, "interstitial_skip_time", 5,
                "styleWids", obj("rewardedVideoWids", array("6228"), "floatIconWids", array("6226")));
    }

    // A rewarded video ad for the request's widget: one of the creatives the SDK has cached when it names some.
    private JsonObject rewarded(JsonObject request) {
        String wid = request.get("wid").getAsString(), crid, video;
        JsonArray cached = request.has("cached") ? request.getAsJsonArray("cached") : new JsonArray();
        if (cached.size() > 0) {
            JsonObject first = cached.get(0).getAsJsonObject();
            crid = first.getAsJsonArray("keys").get(0).getAsString();
            video = first.get("url").getAsString();
        } else {
            crid = newCreative(wid);
            video = url() + "/assets/" + crid + ".mp4";
        }
        String track = url() + "/track/", n = String.valueOf(served.get());
        JsonArray assets = array(
                obj("id", 6, "data", obj("url", video, "cover", url() + "/assets/" + crid + "-cover.png",
                        "duration", VIDEO_SECONDS, "w", 1280, "h", 720, "need_download", true)),
                obj("id", 22, "data", obj("interval", VIDEO_SECONDS)),
                obj("id", 1, "data", obj("text", "Ad " + crid)));
        if ("201".equals(rewardedStyle)) assets.add(obj("id", 29, "data", obj("link", link(wid, crid).get("url"))));
        return obj("type", "ssp", "styleid", rewardedStyle, "crid", crid, "sid", "s" + n, "impid", "imp" + n,
                "imptrackers", array(obj("urls", array(track + "imp?crid=" + crid))),
                "clicktrackers", array(track + "click?crid=" + crid),
                "entry_stat", obj("entry_play", track + "play?crid=" + crid + "&entry=XB_ENTRY_ID"),
                "admnative", obj("link", link(wid, crid), "assets", assets));
    }

    // The creatives worth caching for the request's widget, with the cache settings.
    private JsonObject preload(JsonObject request) {
        String wid = request.get("wid").getAsString();
        JsonArray assets = new JsonArray();
        for (int i = 0; i < preloadCount; i++) {
            String crid = newCreative(wid);
            assets.add(obj("keys", array(crid), "url", url() + "/assets/" + crid + ".mp4",
                    "expires_at", System.currentTimeMillis() / 1000 + 3600));
        }
        return obj("config", obj("wid", wid, "width", 2, "height", 1, "duration", 60, "visible", true),
                "assets", assets);
    }

    // The interactive ad (the floating icon) of the request's widget.
    private JsonObject interactive(Map<String, String> params) {
        String crid = newCreative(params.get("widgetId"));
        JsonObject link = link(params.get("widgetId"), crid);
        return obj("image", url() + "/assets/" + crid + ".png", "landing", link.get("url"),
                "impl", url() + "/track/imp?crid=" + crid, "click", url() + "/track/click?crid=" + crid,
                "open_type", openType, "market_url", link.get("market_url"));
    }

    private JsonObject link(String wid, String crid) {
        return obj("url", url() + "/landing?wid=" + wid + "&crid=" + crid, "open_type", openType,
                "market_url", "market://details?id=com.example.advertised&referrer=" + crid);
    }

    // The landing page, with the ad's banner image: it asks the SDK's JS bridge "xblocal" which methods it offers.
    private String landingPage(Map<String, String> params) {
        return "<html><body><h1>Ad " + params.get("crid") + "</h1><img src=\"/assets/" + params.get("crid")
                + "-banner.png\"><script>function cb(r){document.title=r;}"
                + "xblocal.jsbridge(JSON.stringify({method:'getSupportJsb',params:{},callback:'cb'}));"
                + "</script></body></html>";
    }

    private String newCreative(String wid) {
        return "cr" + wid + "-" + served.incrementAndGet();
    }

    // A JSON object from key, value, key, value ...
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], value(pairs[i + 1]));
        return o;
    }

    private static JsonArray array(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(value(v));
        return a;
    }

    private static JsonElement value(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    private static JsonObject ok(JsonElement data) {
        return obj("code", 0, "data", data);
    }

    private static JsonObject error(int code, String message) {
        return obj("code", code, "msg", message);
    }

    private static JsonObject noFill() {
        return error(2001, "no ad");
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void json(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
