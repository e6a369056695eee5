/*
 * Robolectric tests of the timed sale offer read from the remote countDownJson. With one
 * 3600-second offer, a SaleBanner pops up over the menu and counts down. It stores its pack under
 * countDown_pack, sends its buy to the store and closes back to the menu. The shop then lists the
 * same pack as Special with the time that is left. Offers whose time is 0 are skipped, and the
 * menu stays on top.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.puzzle.PackDialog;
import app.puzzle.SaleBanner;
import app.scene.TranslationManager;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;
import app.screens.ShopPopup;
import ui.screens.BaseScreen;

@RunWith(RobolectricTestRunner.class)
public class SpecialOfferTest {
    @Test
    public void theSaleOfferPopsUpAfterTheMenuWithItsCountdown() {
        GameDriver.remote("countDownJson", "[{\"id\":\"com.noithu.pack4\",\"time\":3600}]");
        GameDriver game = GameDriver.toMenu();
        // The banner is searched among the top screen's direct children, and the popup holding it
        // is kept for the identity checks below.
        assertTrue(game.idleUntil(3, () -> banner(game.top()) != null));
        BaseScreen popup = game.top();
        SaleBanner sale = banner(popup);
        // Color.DARK_GRAY is a shared, mutable library constant. Its alpha is checked here and
        // again at the end, so code that alters it in place fails the test.
        assertEquals("the library's dark grey stays opaque", 1f, Color.DARK_GRAY.a, 0);
        assertEquals("Sale 50%", sale.saleLabel.getText().toString());
        long left = secondsLeft(sale);
        // A few seconds may pass before the first read, so any value from 3591 to 3600 is
        // accepted.
        assertTrue("about an hour left: " + left, left > 3590 && left <= 3600);
        game.idle(2.05);
        // After 2.05 seconds of idle the countdown must be exactly 2 lower.
        assertEquals(left - 2, secondsLeft(sale));
        assertEquals("com.noithu.pack4", GameDriver.prefs().getString("countDown_pack", ""));

        game.tap(sale.buyButton, 10, 10); // the placeholder art's close button covers the centre
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MessageDialog));
        assertEquals(TranslationManager.translate("purchase_canceled"),
                ((MessageDialog) game.top()).messageLabel.getText().toString());
        game.tap(((MessageDialog) game.top()).okButton);
        // Identity check: after OK the same sale popup is on top again, not a new one.
        assertTrue(game.idleUntil(1, () -> game.top() == popup));
        // The close button is the actor right after the banner in the popup's root; indexOf with
        // true finds the banner by identity.
        Actor close = popup.root.getChildren().get(popup.root.getChildren().indexOf(sale, true) + 1);
        game.tap(close);
        assertTrue(game.idleUntil(1, () -> game.top() instanceof MainMenuScreen));

        // the shop offers the same pack, with the time that is left
        game.tap(((MainMenuScreen) game.top()).shopButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof ShopPopup));
        Actor special = ((ShopPopup) game.top()).itemList.findActor("Special");
        assertEquals("com.noithu.pack4", ((PackDialog) special).titleLabel.getText().toString());
        // The counter is the pack's second-to-last child.
        Label counter = (Label) ((PackDialog) special).getChildren().get(((PackDialog) special).getChildren().size - 2);
        // The 00:59: prefix shows the shop counts from the time left after the banner, not from a
        // fresh 3600, which would read 01:00:00.
        assertTrue(counter.getText().toString(), counter.getText().toString().startsWith(TranslationManager.translate("countdown_text") + " 00:59:"));
        assertEquals(1f, Color.DARK_GRAY.a, 0);
    }

    @Test
    public void offersWithNoTimeAreSkippedWithoutHangingTheMenu() {
        GameDriver.remote("countDownJson", "[{\"id\":\"com.noithu.pack4\",\"time\":0},{\"id\":\"com.noithu.pack5\",\"time\":0}]");
        GameDriver game = GameDriver.toMenu();
        // Both offers have time 0, and three seconds later the menu must still be on top.
        game.idle(3);
        assertTrue(game.top() instanceof MainMenuScreen);
    }

    private static SaleBanner banner(BaseScreen screen) {
        for (Actor a : screen.root.getChildren()) if (a instanceof SaleBanner) return (SaleBanner) a;
        return null;
    }

    /**
     * Parses the hh:mm:ss after the translated prefix into seconds; for example 00:59:58 gives
     * 0*3600 + 59*60 + 58 = 3598. If the prefix is missing, the assertion fails first.
     */
    private static long secondsLeft(SaleBanner sale) {
        String text = sale.countdownLabel.getText().toString();
        String prefix = TranslationManager.translate("countdown_text") + " ";
        assertTrue(text, text.startsWith(prefix));
        String[] hms = text.substring(prefix.length()).split(":");
        return Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
    }
}
