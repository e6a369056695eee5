package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.main.AdManager;
import app.screens.GameScreen;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;
import app.screens.PauseScreen;
import app.ui.GameContext;
import com.fenreria.sdk.AdWebView;
import com.fenreria.sdk.PageAdView;
import com.fenreria.sdk.core.activity.WebViewActivity;
import fenreria.server.AdServer;

// The SDK's interactive ad (widget 6226) as the game's banner: with remote useFenreria=1 and isShowFenreria=1
// AdManager shows it, and the game places it beside the button the player is about to press; tapping it opens the
// ad's link by its open type: a custom tab (0), the SDK's in-app page with its JS bridge "xblocal" (1), the store (2).
@RunWith(RobolectricTestRunner.class)
public class AdInteractiveTest {
    private final AdServer server = AdServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    // Launches to the main menu with the interactive ad loaded, and shows it with the quit dialog (the back key).
    private GameDriver bannerShown() {
        server.pointSdk();
        GameDriver.remote("useFenreria", "1");
        GameDriver.remote("isShowFenreria", "1");
        // Saved progress the launch reads: tutorial done, level 5.
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 5).commit();
        GameDriver game = GameDriver.toMenu();
        AdManager ads = game.launcher.bridge.ads;
        assertTrue("interactive ad loaded", game.waitUntil(10, () -> ads.bannerAd != null && ads.bannerAd.hasAd()));
        assertEquals("6226", ads.bannerAd.widgetId);
        // On the main menu the back key opens the quit dialog, and the banner is shown with it.
        game.back();
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MessageDialog));
        // Gives the dialog time to settle before callers read the banner's position.
        game.idle(1);
        return game;
    }

    // The banner's top left corner (game view pixels, y down) lies off the button's right edge, level with its top.
    private static void assertBeside(Actor button, View banner) {
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Stage coordinates have y up, so the button's top left is local (0, height). Screen
        // coordinates have y down, so topLeft.y is below bottomRight.y and h comes out positive.
        Vector2 topLeft = onScreen(button, 0, button.getHeight()), bottomRight = onScreen(button, button.getWidth(), 0);
        float w = bottomRight.x - topLeft.x, h = bottomRight.y - topLeft.y, x = banner.getX(), y = banner.getY();
        // The banner may start anywhere from the button's right edge to one button width past it.
        assertTrue("x " + x + " beside " + bottomRight.x, x >= bottomRight.x && x <= bottomRight.x + w);
        // The banner's top may lie from one button height above the button's top down to the
        // button's bottom.
        assertTrue("y " + y + " level with " + topLeft.y, y >= topLeft.y - h && y <= bottomRight.y);
    }

    private static Vector2 onScreen(Actor actor, float x, float y) {
        return GameContext.instance.stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
    }

    private Intent tapBanner(GameDriver game) {
        // The click goes to the banner's image view, which reports it and opens the link.
        game.launcher.bridge.ads.bannerAd.imageView.performClick();
        game.idle(0.1);
        // Exactly one click report is required before the started activity is read.
        assertTrue("click tracked", game.waitUntil(3, () -> server.count("/track/click") == 1));
        // Each call takes the next started intent off the queue, so it is read once per tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bannerSitsBesideTheButtonToPressAndHidesWithThePopup() {
        GameDriver game = bannerShown();
        View banner = game.launcher.bridge.ads.bannerAd;
        assertBeside(MessageDialog.instance.yesButton, banner);
        // Showing the banner sends one impression report.
        assertEquals(1, server.count("/track/imp"));

        game.tap(MessageDialog.instance.noButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MainMenuScreen));
        game.play();
        game.tap(GameScreen.instance.pauseButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof PauseScreen));
        // Gives the banner time to move beside the pause screen's button.
        game.idle(1);
        assertBeside(PauseScreen.instance.musicButton, banner);

        game.back();
        assertTrue(game.idleUntil(2, () -> game.top() instanceof GameScreen));
        // After the pause screen closes the banner is GONE, not just INVISIBLE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void linkOfOpenType0OpensACustomTab() {
        server.openType = 0;
        GameDriver game = bannerShown();
        Intent opened = tapBanner(game);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The session extra marks the view intent as a custom tab.
        assertTrue(opened.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertTrue(opened.getDataString().startsWith(server.url() + "/landing?wid=6226"));
    }

    @Test
    public void linkOfOpenType1OpensTheInAppPageWhoseBridgeAnswers() {
        server.openType = 1;
        GameDriver game = bannerShown();
        Intent opened = tapBanner(game);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String landing = opened.getStringExtra(WebViewActivity.EXTRA_URL);
        assertTrue(landing.startsWith(server.url() + "/landing?wid=6226"));
        // The page is built from the started intent, so it loads the landing URL on its own.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        ShadowWebView web = shadowOf(page.pageView);
        assertEquals(landing, web.getLastLoadedUrl());
        AdWebView.JsBridge xblocal = (AdWebView.JsBridge) web.getJavascriptInterface("xblocal");

        // a method the bridge doesn't offer is refused (ret 20)
        xblocal.jsbridge("{\"method\":\"deleteAll\",\"params\":{},\"callback\":\"cb\"}");
        game.idle(0.1);
        // The bridge answers by loading a javascript: URL that calls the callback with a JSON
        // result.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:cb('{\"ret\":20,"));
        assertFalse(page.isFinishing());

        // on a fresh page (Robolectric's WebView keeps the answer's javascript: URL as the page's URL), "close" is
        // answered and closes the page
        page.pageView.loadUrl(landing);
        xblocal.jsbridge("{\"method\":\"close\",\"params\":{},\"callback\":\"cb\"}");
        game.idle(0.1);
        assertEquals("javascript:cb('{\"ret\":0,\"msg\":\"\",\"params\":{}}')", web.getLastLoadedUrl());
        assertTrue(page.isFinishing());
    }

    @Test
    public void linkOfOpenType2OpensTheStore() {
        server.openType = 2;
        GameDriver game = bannerShown();
        Intent opened = tapBanner(game);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The store is addressed by its package, with a market: link to the advertised app.
        assertEquals("com.android.vending", opened.getPackage());
        Uri market = opened.getData();
        assertEquals("market", market.getScheme());
        assertEquals("com.example.advertised", market.getQueryParameter("id"));
    }

    // A page's file input on a host that can't start a chooser is answered as cancelled, so the page doesn't hang.
    @Test
    public void fileChooserTheHostCannotOpenIsAnsweredCancelled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageAdView page = new PageAdView(host);
        page.bindViews(host, null, null);
        // Seeded with a non-null value, so the null below shows the callback was called with null.
        Uri[][] chosen = {{Uri.EMPTY}};
        // Returning true means the page's request was taken. createIntent gives null, so no
        // chooser can start.
        assertTrue(page.chromeClient.onShowFileChooser(page, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        }));
        assertNull(chosen[0]);
        // The callback is cleared, so a later request isn't answered through this one.
        assertNull(page.uriArrayCallback);
    }
}
