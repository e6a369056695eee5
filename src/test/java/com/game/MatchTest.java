/*
 * Plays levels by tapping tiles: a pair that a path can join is removed, with the path drawn and 5
 * points scored, while a same-valued pair with no joining path stays on the board and its second
 * tile becomes the new selection.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.Piece;
import app.board.TileBoard;
import app.puzzle.BoardActor;
import app.puzzle.CardMatcher;
import app.screens.GameScreen;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    @Test
    public void aJoinablePairIsRemovedWithItsPathAndTheLevelsMoveApplies() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 5).commit();
        GameDriver game = GameDriver.toMenu();
        BoardActor board = game.play();
        TileBoard tiles = board.board;
        assertNotEquals("level 5 has a board move", 0, tiles.moves.size());
        Piece[] pair = tiles.findMatchingPair();
        int count = tiles.getTileCount();
        game.tap(board.getCell(pair[0]));
        game.tap(board.getCell(pair[1]));
        // The path is checked right after the second tap, before the 1 s idle in which the pair is
        // removed.
        assertTrue("the path is drawn", board.laser.hasChildren());
        game.idle(1);
        assertEquals(count - 2, tiles.getTileCount());
        assertNull(board.getCell(pair[0]).getParent() == board.connectedGroup ? board.getCell(pair[0]) : null);
        assertEquals(5, tiles.getSettings().score);
    }

    @Test
    public void tilesThatCannotBeJoinedStayAndTheSelectionMoves() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).commit();
        GameDriver game = GameDriver.toMenu();
        BoardActor board = game.play();
        TileBoard tiles = board.board;
        // Both loops run over every tile, and the a == null guard keeps the first same-valued pair
        // with no joining path; the default level is played, so its board must hold such a pair.
        Piece a = null, b = null;
        for (Piece p : tiles.tiles)
            for (Piece q : tiles.tiles)
                if (a == null && p != q && p.value == q.value && tiles.findPath(p, q) == null) {
                    a = p;
                    b = q;
                }
        assertNotNull(a);
        int count = tiles.getTileCount();
        game.tap(board.getCell(a));
        game.tap(board.getCell(b));
        game.idle(1);
        assertEquals(count, tiles.getTileCount());
        CardMatcher matcher = (CardMatcher) GameScreen.backLayer.getChildren().peek();
        // The matcher is the last child of the back layer; after the failed match its first
        // selection is b's cell, so the next tap would pair with b.
        assertSame(board.getCell(b), matcher.first);
    }
}
