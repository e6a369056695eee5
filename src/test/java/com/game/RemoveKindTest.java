/*
 * Robolectric tests of the reward that removes one kind of tile. The remote
 * firstRemoveBlocks_Levels decides which level pops the offer at its start; the remove button
 * offers it on other levels. Watching the video clears every tile of one value, leaves the rest
 * and scores the removed pairs. A video closed early leaves all 136 tiles, and play goes on.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.TileBoard;
import app.scene.TranslationManager;
import app.screens.GameScreen;
import app.screens.RewardPopup;

@RunWith(RobolectricTestRunner.class)
public class RemoveKindTest {
    // The remote names level 4 alone for the offer at the start (its default is "3,7").
    private static GameDriver playLevel(int level) {
        GameDriver.remote("firstRemoveBlocks_Levels", "4");
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", level).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        return game;
    }

    @Test
    public void theLevelTheRemoteNamesOffersItAndTheVideoRemovesOneKind() {
        GameDriver game = playLevel(4);
        TileBoard tiles = game.board().board;
        assertTrue(game.top() instanceof RewardPopup);
        RewardPopup offer = (RewardPopup) game.top();
        assertEquals(TranslationManager.translate("Watch video to remove one of animal kind!"), offer.messageLabel.getText().toString());
        Map<Integer, Integer> before = kinds(tiles);
        game.tap(offer.watchButton);
        game.watchAd();
        game.idle(4); // the rockets
        Map<Integer, Integer> after = kinds(tiles);
        // A kind counts as gone when its count drops to 0, and the test requires exactly one such
        // kind.
        List<Integer> gone = new ArrayList<>();
        for (int kind : before.keySet())
            if (after.get(kind) == 0) gone.add(kind);
        assertEquals("one kind is gone", 1, gone.size());
        // Example: if 8 tiles of the gone kind were removed, that is 4 pairs, so the score becomes
        // 8 / 2 * 5 = 20. Integer division drops an odd tile.
        int removed = before.remove(gone.get(0));
        after.remove(gone.get(0));
        assertEquals("the other kinds stay", before, after);
        assertEquals(removed / 2 * 5, tiles.getSettings().score);
    }

    /**
     * Copies each value's tile count out of tilesByValue into a new map, so the snapshot does not
     * follow later changes to the board.
     */
    private static Map<Integer, Integer> kinds(TileBoard tiles) {
        Map<Integer, Integer> sizes = new HashMap<>();
        tiles.tilesByValue.forEach((kind, list) -> sizes.put(kind, list.size()));
        return sizes;
    }

    @Test
    public void theRemoveButtonOffersItAndAVideoClosedEarlyRemovesNothing() {
        GameDriver game = playLevel(3);
        TileBoard tiles = game.board().board;
        // Level 3 is not in the remote list, so the level starts with no offer on top.
        assertTrue("level 3 is not offered", game.top() instanceof GameScreen);
        game.tap(GameScreen.instance.removeButton);
        assertTrue(game.top() instanceof RewardPopup);
        game.tap(((RewardPopup) game.top()).watchButton);
        game.closeAd();
        game.idle(4);
        // The board still holds 136 tiles after the closed video, and one pair tapped afterwards
        // takes it to 134.
        assertEquals(136, tiles.getTileCount());
        assertTrue(game.top() instanceof GameScreen);
        game.tapPair(tiles.findMatchingPair());
        game.idle(0.5);
        assertEquals("the level goes on", 134, tiles.getTileCount());
    }
}
