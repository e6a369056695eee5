package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.main.AdManager;
import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.core.activity.WebViewActivity;
import fenreria.init.AdMediationSdk;
import fenreria.server.AdServer;
import fenreria.video.OfflineConfig;
import fenreria.video.OfflineManager;
import fenreria.video.OfflineResourceLoader;

// The ad SDK's offline page cache: a rewarded video ad of style 201 names a popup page, here its landing page, which
// the SDK fetches with the page's image into the cache when the ad loads. With the server down, the in-app page the
// ad's link (open type 1) opens gets the image from the cache, and the page opened with its offline HTML (as
// AdMediationSdk.openWebPage opens it) gets its HTML from the cache too.
@RunWith(RobolectricTestRunner.class)
public class AdOfflinePageTest {
    private final AdServer server = AdServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    // What the in-app page the intent starts gets for the URL: the cached bytes, or null when it must use the network.
    private static byte[] served(Intent intent, String url) throws Exception {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewClient client = shadowOf(page.pageView).getWebViewClient();
        WebResourceResponse response = client.shouldInterceptRequest(page.pageView, url);
        // A null response means the WebView fetches the URL from the network.
        return response != null ? response.getData().readAllBytes() : null;
    }

    @Test
    public void landingPagePrefetchedWithTheAdIsServedFromTheCacheWithTheServerDown() throws Exception {
        server.pointSdk();
        server.rewardedStyle = "201";
        server.openType = 1;
        GameDriver.remote("useFenreria", "1");
        GameDriver game = GameDriver.launch();
        AdManager ads = game.launcher.bridge.ads;
        assertTrue("SDK ad loaded", game.waitUntil(10, () -> ads.videoAd != null && ads.videoAd.isReady()));
        AdvertData ad = ads.videoAd.ad.getAd();
        String landing = ((RewardedVideo201AdObject) ad.getAdObject()).getPopupLink().getLink();
        // The popup link and the ad's link are the same landing URL, so the prefetched page is the
        // one the link opens.
        assertEquals(landing, ad.getAdObject().getLink().getUrl());
        String image = server.url() + "/assets/" + ad.getCrid() + "-banner.png";
        Context context = RuntimeEnvironment.getApplication();
        // Prefetching runs after the ad loads, so the test waits for both the HTML request and the
        // cached image.
        assertTrue("page prefetched", game.waitUntil(5, () -> server.count("/landing") == 1
                && OfflineManager.getInstance(context).hasCache(image)));
        assertEquals(1, server.count("/assets/" + ad.getCrid() + "-banner.png"));
        // With the server stopped, anything served from here on can only come from the cache.
        server.stop();

        AdMediationSdk.openAd(context, ad);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertArrayEquals(AdServer.PNG, served(link, image));
        // The ad link's page takes only assets from the cache; its HTML still goes to the network.
        assertNull("the HTML is asked of the network", served(link, landing));

        AdMediationSdk.openWebPage(context, landing, false, true);
        Intent offline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String html = new String(served(offline, landing), StandardCharsets.UTF_8);
        assertTrue(html, html.startsWith("<html><body><h1>Ad " + ad.getCrid() + "</h1>"));
        assertArrayEquals(AdServer.PNG, served(offline, image));
    }

    // A page whose body holds zero bytes (here the server's PNG) reaches the in-app page whole from the network, and
    // so does the copy the cache keeps of it, once the server is down.
    @Test
    public void pageWithZeroBytesIsServedWholeFromTheNetworkAndFromTheCache() throws Exception {
        OfflineManager offline = OfflineManager.getInstance(RuntimeEnvironment.getApplication());
        String page = server.url() + "/assets/zeros.png";
        // The page is read whole from the network and closed before the server stops, since the
        // cache keeps its copy of what was read.
        InputStream network = offline.readHtml(page, new HashMap<>(), true);
        assertArrayEquals(AdServer.PNG, network.readAllBytes());
        network.close();
        server.stop();
        // The copy is written in the background, so the test waits for the page's config to
        // appear.
        assertTrue("page kept", GameDriver.waitUntil(25, () -> offline.configCache.getConfig(page) != null));
        assertArrayEquals(AdServer.PNG, offline.readHtml(page, new HashMap<>(), true).readAllBytes());
    }

    // A page at a site's root (a URL without a path) links a stylesheet in another folder, which names its images
    // relative to itself on one minified line, one in single quotes, and a stylesheet the site doesn't have.
    // Prefetching the page keeps it with both images.
    @Test
    public void prefetchedPageKeepsTheImagesItsStylesheetNames() throws Exception {
        // "/" is the page at the root URL. gone.css has no entry, so it gets a 404.
        Map<String, String> files = Map.of("/", "<html><head><link rel=\"stylesheet\" href=\"/css/site.css\">"
                        + "<link rel=\"stylesheet\" href=\"/css/gone.css\"></head><body></body></html>",
                "/css/site.css", ".a{background:url('img/a.png')}.b{background-image:url(img/b.png)}",
                "/css/img/a.png", "a", "/css/img/b.png", "b");
        // Port 0 picks a free port, which is read back to build the root URL.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", ex -> {
            String file = files.get(ex.getRequestURI().getPath());
            // Length -1 sends no body. file.length() equals the byte count only because every file
            // here is ASCII.
            ex.sendResponseHeaders(file != null ? 200 : 404, file != null ? file.length() : -1);
            if (file != null) ex.getResponseBody().write(file.getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        site.start();
        String root = "http://127.0.0.1:" + site.getAddress().getPort();
        OfflineManager offline = OfflineManager.getInstance(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        // Either callback ends the wait; whether the page was kept is checked afterwards.
        offline.prefetchHtml(root, new OfflineResourceLoader.OfflineCallback() {
            public void onSuccess(String htmlUrl, String openMethod) { done[0] = true; }
            public void onFailure(String htmlUrl) { done[0] = true; }
        });
        assertTrue("prefetched", GameDriver.waitUntil(25, () -> done[0]));
        site.stop(0);
        OfflineConfig page = offline.configCache.getConfig(root);
        assertNotNull("page kept", page);
        for (String image : new String[]{"/css/img/a.png", "/css/img/b.png"}) {
            // The images resolve against the stylesheet's folder: img/a.png in /css/site.css gives
            // /css/img/a.png.
            OfflineConfig.AssetConfig kept = page.findResource(root + image);
            assertTrue(image, kept != null && kept.getPath() != null);
        }
    }
}
