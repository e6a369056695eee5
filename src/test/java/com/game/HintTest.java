/*
 * Plays level 2 with the tutorial marked done and checks the hint button: a hint sends rockets to
 * a matching pair and removes it, and once the hints run out the button offers a rewarded video
 * for two more. Watching the video to its end adds them, closing it early adds none, and with no
 * video ready the game shows a message instead.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.Piece;
import app.board.TileBoard;
import app.scene.TranslationManager;
import app.screens.DialogPopup;
import app.screens.GameScreen;
import app.screens.MessageDialog;
import app.screens.ResultPopup;
import app.screens.RocketLaunchScreen;

@RunWith(RobolectricTestRunner.class)
public class HintTest {
    // Taps the hint button; once its items are gone the placeholder art of its "AD" arrow covers the button's centre.
    private static void tapHint(GameDriver game) {
        // Tapping at (10,10) in the button's own coordinates keeps the touch on the button instead
        // of on the arrow over its centre.
        game.tap(GameScreen.instance.hintButton, 10, 10);
    }

    // Uses the hints left, then taps the hint button once more: the offer of a free item.
    private static ResultPopup offerWithNoHintLeft(GameDriver game) {
        // At most two hints are used, stopping as soon as the label reads AD, so this works
        // whether one or two are left; the 2 s pause lets each hint's rockets finish.
        for (int i = 0; i < 2 && !GameScreen.instance.hintLabel.getText().toString().equals("AD"); i++) {
            tapHint(game);
            game.idle(2);
        }
        tapHint(game);
        assertTrue(game.idleUntil(1, () -> game.top() instanceof ResultPopup));
        ResultPopup offer = (ResultPopup) game.top();
        assertTrue(GameDriver.texts(offer).contains(TranslationManager.translate("WATCH VIDEO TO GET FREE ITEM:")));
        assertTrue(GameDriver.texts(offer).contains("+2"));
        return offer;
    }

    private static GameDriver playLevel2() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 2).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        return game;
    }

    @Test
    public void aHintRocketsAPairAwayAndWithNoneLeftAVideoGivesTwoMore() {
        GameDriver game = playLevel2();
        TileBoard tiles = game.board().board;
        Piece[] pair = tiles.findMatchingPair();
        tapHint(game);
        // One use takes the label from the level's two hints down to 1.
        assertEquals("1", GameScreen.instance.hintLabel.getText().toString());
        assertTrue("rockets fly to the pair", game.top() instanceof RocketLaunchScreen);
        game.idle(2);
        assertFalse(tiles.tiles.contains(pair[0]) || tiles.tiles.contains(pair[1]));
        // 134 tiles are left and the score is 5 after the one removed pair.
        assertEquals(134, tiles.getTileCount());
        assertEquals(5, tiles.getSettings().score);

        ResultPopup offer = offerWithNoHintLeft(game);
        game.tap(offer.watchButton);
        game.watchAd();
        assertEquals("2", GameScreen.instance.hintLabel.getText().toString());
        assertTrue(game.top() instanceof DialogPopup);
        assertTrue(GameDriver.texts(game.top()).contains(TranslationManager.translate("item_rewarded")));
    }

    @Test
    public void aVideoClosedEarlyGivesNoHint() {
        GameDriver game = playLevel2();
        game.tap(offerWithNoHintLeft(game).watchButton);
        game.closeAd();
        game.idle(1);
        assertEquals("AD", GameScreen.instance.hintLabel.getText().toString());
        assertEquals(0, game.board().board.getSettings().hint);
        assertTrue(game.top() instanceof GameScreen);
    }

    @Test
    public void withNoVideoLoadedTheGameSaysSo() {
        GameDriver game = playLevel2();
        ResultPopup offer = offerWithNoHintLeft(game);
        // Showing the rewarded video directly and then closing it leaves no video ready when the
        // watch button is tapped next.
        game.launcher.bridge.ads.mediation.showRewarded((watched, shown) -> { });
        game.closeAd();
        game.tap(offer.watchButton);
        assertTrue(game.idleUntil(1, () -> game.top() instanceof MessageDialog));
        assertEquals(TranslationManager.translate("video_not_ready"), ((MessageDialog) game.top()).messageLabel.getText().toString());
        assertEquals(0, game.board().board.getSettings().hint);
    }
}
