/*
 * Robolectric tests of reshuffling the board. The swap item reshuffles the same 136 tiles once;
 * after that its label reads AD, and a second tap offers a video for one more item. A resumed
 * board left with no joinable pair reshuffles by itself. After each reshuffle every tile's front
 * image must be the asset region named after its value.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.Piece;
import app.board.TileBoard;
import app.puzzle.BoardActor;
import app.scene.TranslationManager;
import app.screens.DialogPopup;
import app.screens.GameScreen;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;
import app.screens.ResultPopup;
import app.ui.GameAssets;

@RunWith(RobolectricTestRunner.class)
public class ShuffleTest {
    // Taps the swap button; once its items are gone the placeholder art of its "AD" arrow covers the button's centre.
    private static void tapSwap(GameDriver game) {
        game.tap(GameScreen.instance.swapButton, 10, 10);
    }

    /**
     * Checks that the art follows the shuffle. Each tile's front-cover region must be the very
     * region, compared by identity, that GameAssets returns for the tile's value written as a
     * decimal string.
     */
    private static void assertTilesShowTheirKinds(GameDriver game) {
        BoardActor board = game.board();
        for (Piece p : board.board.tiles)
            assertSame(GameAssets.getRegion("" + p.value),
                    ((TextureRegionDrawable) board.getCell(p).frontCover.getDrawable()).getRegion());
    }

    @Test
    public void theSwapItemReshufflesAndWithNoneLeftAVideoGivesOne() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 2).commit();
        GameDriver game = GameDriver.toMenu();
        TileBoard tiles = game.play().board;
        String before = tiles.serialize();
        // Level 2 starts with one swap item.
        assertEquals("1", GameScreen.instance.swapLabel.getText().toString());
        tapSwap(game);
        assertEquals("AD", GameScreen.instance.swapLabel.getText().toString());
        assertEquals(136, tiles.getTileCount());
        // The count is unchanged but the serialization differs, so tiles moved rather than being
        // removed or staying in place.
        assertNotEquals(before, tiles.serialize());
        assertTilesShowTheirKinds(game);

        tapSwap(game);
        assertTrue(game.idleUntil(1, () -> game.top() instanceof ResultPopup));
        ResultPopup offer = (ResultPopup) game.top();
        assertTrue(GameDriver.texts(offer).contains(TranslationManager.translate("WATCH VIDEO TO GET FREE ITEM:")));
        // The offer's texts include the translated prompt and "+1", the single item the video
        // gives.
        assertTrue(GameDriver.texts(offer).contains("+1"));
        game.tap(offer.watchButton);
        game.watchAd();
        // After the video the item count is back to 1 and a DialogPopup is on top.
        assertEquals("1", GameScreen.instance.swapLabel.getText().toString());
        assertTrue(game.top() instanceof DialogPopup);
    }

    @Test
    public void aBoardWithNoPairLeftReshufflesByItself() {
        // A saved 4x3 game whose only joinable pair is its two 4s; once they are gone no pair is left.
        String saved = "{hint:2,swap:1,level:2,width:4,height:3,numberOfType:7,moveType:0,duration:500,leftDuration:400,"
                + "boardData:\"6,1,4,7,3,2,1,6,3,2,7,4\",score:0}";
        // The saved game is stored under resume.text_v2, so tapping play asks whether to resume
        // it.
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 2).putString("resume.text_v2", saved).commit();
        GameDriver game = GameDriver.toMenu();
        game.tap(((MainMenuScreen) game.top()).playButton);
        assertTrue(game.idleUntil(5, () -> game.top() instanceof MessageDialog));
        game.tap(((MessageDialog) game.top()).yesButton);
        assertTrue(game.idleUntil(5, () -> game.board() != null));
        game.idle(1.5);
        TileBoard tiles = game.board().board;
        Piece[] pair = tiles.findMatchingPair();
        // Guards the setup: the pair found must be the two 4s described above.
        assertEquals(4, pair[0].value);
        game.tapPair(pair);
        game.idle(1);
        // The 4x3 board's 12 cells minus the removed pair leave 10 tiles.
        assertEquals(10, tiles.getTileCount());
        // The compared string is the saved boardData with both 4s replaced by -1, which is how the
        // board would look if no reshuffle happened.
        assertNotEquals("the stuck board", "6,1,-1,7,3,2,1,6,3,2,7,-1", tiles.serialize());
        assertNotNull("reshuffled to a board with a pair", tiles.findMatchingPair());
        assertTilesShowTheirKinds(game);
    }
}
