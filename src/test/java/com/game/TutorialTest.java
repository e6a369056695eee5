/*
 * Plays from the menu into the tutorial screen and follows its three demo pairs. It records each
 * distinct title shown, waits until six tiles have left the board, and checks that managed shader
 * programs do not pile up. Tapping CLOSE must then reach the game screen and store the tutorial
 * flag.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.TileBoard;
import app.screens.GameScreen;
import app.screens.TutorialScreen;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @Test
    public void aNewPlayerSeesPairsByOneTwoAndThreeLinesAndCloseMarksItSeen() {
        GameDriver game = GameDriver.toMenu();
        game.play();
        assertTrue(game.idleUntil(3, () -> game.top() instanceof TutorialScreen));
        TutorialScreen tutorial = (TutorialScreen) game.top();
        assertFalse("CLOSE comes after 3 s", tutorial.closeButton.isVisible());

        List<String> shown = new ArrayList<>();
        TileBoard grid = tutorial.grid;
        int tiles = grid.getTileCount();
        // Counted before the demo, so the check afterwards allows at most one more managed shader
        // to remain.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();
        game.idleUntil(20, () -> {
            String text = tutorial.title.getText().toString();
            // A title counts only while its alpha is above zero and it differs from the last one
            // recorded, so a title held for many frames is added once.
            if (tutorial.title.getColor().a > 0 && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)))
                shown.add(text);
            return shown.size() == 3 && grid.getTileCount() == tiles - 6;
        });
        assertEquals(List.of("PAIR MATCHING BY 1 LINE", "PAIR MATCHING BY 2 LINE", "PAIR MATCHING BY 3 LINE"), shown);
        assertEquals("the three pairs were matched", tiles - 6, grid.getTileCount());
        assertTrue("each pair's line is let go once drawn", ShaderProgram.getNumManagedShaderPrograms() <= shaders + 1);

        assertTrue(tutorial.closeButton.isVisible());
        game.tap(tutorial.closeButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof GameScreen));
        assertTrue(GameDriver.prefs().getBoolean("tutorial", false));
    }
}
