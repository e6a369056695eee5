package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import java.nio.charset.StandardCharsets;

import app.main.AdManager;
import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.core.activity.WebViewActivity;
import fenreria.init.AdMediationSdk;
import fenreria.server.AdServer;
import fenreria.video.OfflineManager;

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
        assertEquals(landing, ad.getAdObject().getLink().getUrl());
        String image = server.url() + "/assets/" + ad.getCrid() + "-banner.png";
        Context context = RuntimeEnvironment.getApplication();
        assertTrue("page prefetched", game.waitUntil(5, () -> server.count("/landing") == 1
                && OfflineManager.getInstance(context).hasCache(image)));
        assertEquals(1, server.count("/assets/" + ad.getCrid() + "-banner.png"));
        server.stop();

        AdMediationSdk.openAd(context, ad);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertArrayEquals(AdServer.PNG, served(link, image));
        assertNull("the HTML is asked of the network", served(link, landing));

        AdMediationSdk.openWebPage(context, landing, false, true);
        Intent offline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String html = new String(served(offline, landing), StandardCharsets.UTF_8);
        assertTrue(html, html.startsWith("<html><body><h1>Ad " + ad.getCrid() + "</h1>"));
        assertArrayEquals(AdServer.PNG, served(offline, image));
    }
}
