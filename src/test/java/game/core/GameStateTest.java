/*
 * Checks GameState's preference-backed records: best score, current score, hearts with a listener,
 * the saved checkpoint, and the score and level after a restart. A GameDriver is opened first so
 * that preferences and the bridge exist.
 */
package game.core;

import static org.junit.Assert.assertEquals;

import com.game.GameDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.LevelState;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {
    @Test
    public void scoresHeartsAndCheckpointsAreKept() {
        GameDriver game = GameDriver.toMenu();

        GameState.setScore(120);
        assertEquals(true, GameState.updateBest());
        GameState.setScore(80);
        // A lower score does not replace the best; two scores and two best checks lead to a single
        // submitScore call.
        assertEquals(false, GameState.updateBest());
        assertEquals(120, GameDriver.prefs().getInt("best", 0));
        assertEquals(80, GameDriver.prefs().getInt("score", 0));
        assertEquals(1, game.bridgeCalls("submitScore"));

        List<Integer> shown = new ArrayList<>();
        GameState.registerListener("test", shown::add);
        GameState.addHearts(3);
        GameState.addHearts(-1);
        // The 1 is the count before the first addHearts, so +3 and then -1 give 4 and 3.
        assertEquals("[1, 4, 3]", shown.toString());
        assertEquals(3, GameDriver.prefs().getInt("heart", 0));

        LevelState level = new LevelState(10, 0, 100, 2, 2, 2, 0, 0);
        level.score = 300;
        GameState.maybeSaveProgress(level);
        level.level = 15;
        GameState.maybeSaveProgress(level);
        // Level 10 is stored as checkpoint 11 with its score of 300; level 15 leaves the string
        // unchanged.
        assertEquals("11,300,0", GameDriver.prefs().getString("check_point", ""));

        GameState.setLevel(25);
        GameState.restart();
        // 25 - 20 = 5.
        assertEquals("five levels back for the default minus_number of 20", 5, GameDriver.prefs().getInt("level", 0));
        assertEquals(0, GameDriver.prefs().getInt("score", -1));
    }
}
