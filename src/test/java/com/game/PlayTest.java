/*
 * Robolectric tests of starting a level from the menu: play opens the level stored in preferences,
 * and a game left mid-level is offered back through a MessageDialog at the next start and restored
 * tile for tile.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.Piece;
import app.puzzle.BoardActor;
import app.scene.TranslationManager;
import app.screens.MessageDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Test
    public void playStartsTheLevelThePlayerIsAt() {
        // Level 7 is stored so the started board's settings can be matched against it.
        GameDriver.prefs().edit().putInt("level", 7).putBoolean("tutorial", true).commit();
        GameDriver game = GameDriver.toMenu();
        BoardActor board = game.play();
        assertEquals(7, board.board.getSettings().level);
    }

    @Test
    public void anInterruptedGameIsOfferedAndRestored() {
        GameDriver.prefs().edit().putInt("level", 4).putBoolean("tutorial", true).commit();
        GameDriver first = GameDriver.toMenu();
        first.play();
        // One matching pair is removed so the saved board differs from a fresh level 4, and the
        // idle lets the removal finish before serializing.
        first.tapPair(first.board().board.findMatchingPair());
        first.idle(1);
        String saved = first.board().board.serialize();
        // Runs the first activity through pause, stop and destroy, ending that launch before the
        // second one starts.
        first.controller.pause().stop().destroy();

        GameDriver game = GameDriver.toMenu();
        // Play is tapped directly so that the dialog that follows can be checked and then
        // answered.
        game.tap(((app.screens.MainMenuScreen) game.top()).playButton);
        assertTrue(game.idleUntil(5, () -> game.top() instanceof MessageDialog));
        MessageDialog dialog = (MessageDialog) game.top();
        assertEquals(TranslationManager.translate("RESUME GAME?"), dialog.messageLabel.getText().toString());
        game.tap(dialog.yesButton);
        assertTrue(game.idleUntil(5, () -> game.board() != null));
        assertEquals(4, game.board().board.getSettings().level);
        // The restored board must serialize to exactly the string taken before the first launch
        // ended, removed pair included.
        assertEquals(saved, game.board().board.serialize());
    }
}
