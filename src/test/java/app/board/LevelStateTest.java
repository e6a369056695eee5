/*
 * Checks that a level's settings, score, board string and remaining time survive a round trip
 * through minimal JSON, and that the countdown stops at zero and reports its remaining share to a
 * listener.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.ui.Platform;

public class LevelStateTest {
    @Test
    public void anInterruptedGameIsSavedAndRestored() {
        // Arguments in the order the asserts read them back: level, moveType, duration, width,
        // height, numberOfType, hint, swap.
        LevelState state = new LevelState(12, 5, 300, 3, 2, 4, 1, 2);
        state.boardData = "1,2,-1,2,1,-1";
        state.score = 85;
        state.advanceTime(40.5f);
        LevelState restored = new LevelState(Platform.parseJson(state.toJson().toJson(com.badlogic.gdx.utils.JsonWriter.OutputType.minimal)));
        assertEquals(12, restored.level);
        assertEquals(5, restored.moveType);
        assertEquals(3, restored.width);
        assertEquals(2, restored.height);
        assertEquals(4, restored.numberOfType);
        assertEquals(1, restored.hint);
        assertEquals(2, restored.swap);
        assertEquals(85, restored.score);
        assertEquals(300f, restored.duration, 0);
        // 300 s minus the 40.5 s advanced leaves 259.5 s.
        assertEquals(259.5f, restored.leftDuration, 0);
        // A board built from the restored state must serialize back to the same six values.
        assertEquals(state.boardData, new TileBoard(restored).serialize());
    }

    @Test
    public void theTimerRunsOutAndStops() {
        LevelState state = new LevelState(1, 0, 10, 2, 2, 2, 0, 0);
        List<Float> ratios = new ArrayList<>();
        state.timeListener = ratios::add;
        state.advanceTime(4);
        assertFalse(state.isTimeUp());
        state.advanceTime(7);
        assertTrue(state.isTimeUp());
        assertEquals(0f, state.leftDuration, 0);
        state.advanceTime(1);
        // After 4 of 10 s the listener gets 6/10 = 0.6; the 7 s step overshoots and reports 0.0;
        // the step after time is up adds nothing.
        assertEquals("[0.6, 0.0]", ratios.toString());
    }
}
