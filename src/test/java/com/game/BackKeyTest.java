package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.GameScreen;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;
import app.screens.PauseScreen;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    @Test
    public void backInALevelPausesAndBackAgainClosesThePause() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        game.back();
        assertTrue(game.idleUntil(2, () -> game.top() instanceof PauseScreen));
        game.idle(0.5);
        game.back();
        assertTrue(game.idleUntil(2, () -> game.top() instanceof GameScreen));
        // Back on the pause screen returns to the level, with its board still there.
        assertTrue(game.board() != null);
    }

    @Test
    public void backOnTheMenuAsksToQuitAndYesQuits() {
        GameDriver game = GameDriver.toMenu();
        MainMenuScreen menu = (MainMenuScreen) game.top();
        game.back();
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MessageDialog));
        MessageDialog dialog = (MessageDialog) game.top();
        assertEquals("DO YOU WANT TO QUIT GAME?", dialog.messageLabel.getText().toString());
        game.idle(0.5);
        game.back(); // the dialog closes, the game stays
        assertTrue(game.idleUntil(2, () -> game.top() == menu));
        // The first back only closes the dialog; the activity keeps running.
        assertFalse(game.launcher.isFinishing());

        game.back();
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MessageDialog));
        game.idle(0.5);
        game.tap(((MessageDialog) game.top()).yesButton);
        assertTrue(game.idleUntil(1, () -> game.launcher.isFinishing()));
        // Yes finishes the activity without popping the menu.
        assertSame(menu, game.top());
    }

    @Test
    public void backOnAMessageRunsNoDeclineOfAnEarlierChoice() {
        GameDriver game = GameDriver.toMenu();
        MessageDialog dialog = new MessageDialog();
        // An array, so the lambda can count.
        int[] declined = {0};
        dialog.showChoice("?", () -> declined[0]++, null);
        game.idle(0.5);
        // Yes takes the choice; the same dialog then shows a plain message, and back on it must
        // not call the earlier decline.
        game.tap(dialog.yesButton);
        dialog.showMessage("!");
        game.idle(0.5);
        game.back();
        // Back closes the message and the menu is on top again.
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MainMenuScreen));
        assertEquals(0, declined[0]);
    }
}
