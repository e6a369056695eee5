/*
 * Resumes a saved 4x2 board holding two blocked tiles side by side and checks that tapping both of
 * them removes nothing and leaves no tile selected, even though the board would join them as a
 * pair.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.Piece;
import app.board.TileBoard;
import app.puzzle.BoardActor;
import app.puzzle.CardMatcher;
import app.screens.GameScreen;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockedTileTest {
    @Test
    public void blockedTilesOfAResumedBoardCannotBeSelected() {
        // x = 0: 1,2   x = 1: 50,50 (blocked)   x = 2: 1,2   x = 3: empty
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 4).putString("resume.text_v2",
                "{hint:3,swap:2,level:4,width:4,height:2,numberOfType:2,moveType:0,duration:200,leftDuration:150,"
                        + "boardData:\"1,2,50,50,1,2,-1,-1\",score:0}").commit();
        GameDriver game = GameDriver.toMenu();
        game.tap(((MainMenuScreen) game.top()).playButton);
        // With a resume save present, PLAY first asks through a MessageDialog; its yes button
        // loads the saved board rather than a new level.
        assertTrue(game.idleUntil(5, () -> game.top() instanceof MessageDialog));
        game.idle(0.5);
        game.tap(((MessageDialog) game.top()).yesButton);
        assertTrue(game.idleUntil(5, () -> game.board() != null));
        // The extra 1.5 s covers the level intro, during which touches are blocked.
        game.idle(1.5);

        BoardActor board = game.board();
        TileBoard tiles = board.board;
        Piece a = tiles.getTileAt(1, 0), b = tiles.getTileAt(1, 1);
        assertEquals(50, a.value);
        assertEquals(50, b.value);
        assertNotNull("side by side, they would match", tiles.findPath(a, b));

        game.tap(board.getCell(a));
        game.tap(board.getCell(b));
        game.idle(1);
        // Eight cells minus the two empty ones leave 6 tiles, so an unchanged count means the
        // blocked pair was not removed.
        assertEquals(6, tiles.getTileCount());
        // The matcher is the last child of the back layer; with no first selection, neither tap
        // selected a blocked tile.
        assertNull(((CardMatcher) GameScreen.backLayer.getChildren().peek()).first);
    }
}
