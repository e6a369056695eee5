/*
 * Turns on the cross-promotion card through remote config and checks where it appears: after
 * quitting a timed-out level 2 and after winning level 1. The card shows the promoted game's name
 * and an icon loaded from a local PNG given by URL, its PLAY NOW! button opens that game's store
 * page once, and each route logs its own event under the Crashlytics tag.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.board.Piece;
import app.board.TileBoard;
import app.puzzle.MoreGameCard;
import app.screens.TimeOutPopup;
import app.screens.WinScreen;
import app.ui.GameContext;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    // The game keeps the games it read for the whole JVM, so both tests give the same icon file.
    private static File icon;

    @Before
    public void moreGamesOn() throws IOException {
        // Remote values left from an earlier test are cleared before this test's values are set.
        FirebaseRemoteConfig.serverValues.clear();
        if (icon == null) {
            icon = File.createTempFile("icon", ".png");
            icon.deleteOnExit();
            // A blank 3x5 image is enough: the test only checks that the loaded texture has these
            // sizes.
            ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_ARGB), "png", icon);
        }
        GameDriver.remote("isShowMoreGame", "1");
        GameDriver.remote("crossData", "{\"crossData\":[{\"name\":\"X\",\"packageUrl\":\"com.x\",\"icon128\":\""
                + icon.toURI() + "\"}]}");
        // level 2 times out in 3 s (the level table too is kept for the whole JVM)
        GameDriver.remote("customLevelData_v3", "0,3,15,0,2,1;1,60,15,0,2,1;2,3,15,0,2,1");
    }

    @Test
    public void aLossShowsTheCardWhichLeadsToTheGamesStorePage() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 2).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        // With its 3 s limit the level runs out while the test idles, which brings up the time-out
        // popup.
        assertTrue(game.idleUntil(5, () -> game.top() instanceof TimeOutPopup));
        game.idle(0.5); // the popup scales in
        game.tap(((TimeOutPopup) game.top()).quitButton);
        assertTrue(game.idleUntil(3, () -> card() != null));
        game.idle(0.6); // the card slides in
        MoreGameCard card = card();
        assertEquals("X", card.nameLabel.getText().toString());
        // the icon comes from its URL
        assertTrue(game.waitUntil(10, () -> iconTexture(card).getWidth() == 3));
        assertEquals(5, iconTexture(card).getHeight());

        game.tap(card.getChildren().get(2)); // PLAY NOW!
        Intent intent = shadowOf(game.launcher).getNextStartedActivity();
        assertEquals("market://details?id=com.x", intent.getDataString());
        assertNull("one tap opens the page once", shadowOf(game.launcher).getNextStartedActivity());
        assertEquals(1, tracked("Cross_Lose"));
    }

    @Test
    public void winningLevelOneShowsTheCard() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).commit();
        GameDriver game = GameDriver.toMenu();
        TileBoard tiles = game.play().board;
        // Up to 200 rounds: each taps a matching pair, or waits half a second when none is found,
        // until the board is empty.
        for (int i = 0; i < 200 && tiles.getTileCount() > 0; i++) {
            Piece[] pair = tiles.findMatchingPair();
            if (pair != null) game.tapPair(pair);
            else game.idle(0.5);
        }
        assertTrue(game.idleUntil(10, () -> game.top() instanceof WinScreen && card() != null));
        game.idle(0.6); // the card slides in
        game.tap(card().getChildren().get(2));
        assertEquals(1, tracked("Cross_Win_Level1"));
    }

    /**
     * The first visible MoreGameCard in the popup layer, or null; a hidden card counts as absent.
     */
    private static MoreGameCard card() {
        for (Actor a : GameContext.popupLayer.getChildren())
            if (a instanceof MoreGameCard && a.isVisible()) return (MoreGameCard) a;
        return null;
    }

    private static Texture iconTexture(MoreGameCard card) {
        return ((TextureRegionDrawable) card.icon.getDrawable()).getRegion().getTexture();
    }

    /**
     * Counts the log entries under the Crashlytics tag whose message is exactly the event name.
     */
    private static int tracked(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics"))
            if (item.msg.equals(event)) count++;
        return count;
    }
}
