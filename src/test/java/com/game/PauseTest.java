/*
 * Robolectric tests that drive the game through its pause screen. Each test stores preferences,
 * opens the menu, starts a level and pauses through the pause helper. They check four things:
 * resume returns to the same untouched board; how-to-play followed by back returns to the pause
 * screen, and home drops the board; a new game restarts at level 5 and resets the stored progress;
 * and the sound and music toggles change their icons, stored flags and recorded audio commands,
 * and are applied again at the next start.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.puzzle.BoardActor;
import app.screens.GameScreen;
import app.screens.MainMenuScreen;
import app.screens.PauseScreen;
import app.screens.TutorialScreen;
import app.ui.GameAssets;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    /**
     * Taps the running GameScreen's pause button and fails unless idleUntil reports a PauseScreen
     * on top, which is what makes the final cast safe. The extra half second of idle hands callers
     * a screen that has already been on top that long.
     */
    private static PauseScreen pause(GameDriver game) {
        game.tap(GameScreen.instance.pauseButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof PauseScreen));
        game.idle(0.5);
        return (PauseScreen) game.top();
    }

    /**
     * Reads the icon a toggle shows. The button's second child must be an Image holding a
     * TextureRegionDrawable, otherwise the casts throw ClassCastException instead of failing an
     * assertion.
     */
    private static TextureRegion icon(Group button) {
        return ((TextureRegionDrawable) ((Image) button.getChildren().get(1)).getDrawable()).getRegion();
    }

    @Test
    public void resumeGoesBackToTheLevelAndHowToPlayAndHomeLeadOn() {
        // The stored level decides which level play opens, as PlayTest checks, so the resume
        // checks below run on level 5.
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 5).commit();
        GameDriver game = GameDriver.toMenu();
        BoardActor board = game.play();
        // The tile count is taken before pausing so that after resume the test can show no tile
        // was added or removed.
        int tiles = board.board.getTileCount();

        PauseScreen screen = pause(game);
        // Resume is found by position, as the root's third child, and the label check catches a
        // change in that order.
        Group resume = (Group) screen.root.getChildren().get(2);
        assertEquals("RESUME", ((Label) resume.getChildren().get(1)).getText().toString());
        game.tap(resume);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof GameScreen));
        // The same BoardActor instance and the same tile count show that resuming keeps the paused
        // board rather than building a new one.
        assertSame(board, game.board());
        assertEquals(tiles, board.board.getTileCount());

        screen = pause(game);
        game.tap(screen.howToPlayButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof TutorialScreen));
        game.idle(3.5);
        game.back();
        assertTrue(game.idleUntil(2, () -> game.top() instanceof PauseScreen));

        game.tap(screen.homeButton);
        // Home must both show the menu and leave no board, so a menu drawn over a still-live game
        // fails.
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MainMenuScreen && game.board() == null));
    }

    @Test
    public void newGameRestartsFromTheLevelTheRemoteValueSetsBack() {
        // Level 25 and score 300 are stored so that the new game's reset shows up in each value.
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 25).putInt("score", 300).commit();
        GameDriver game = GameDriver.toMenu();
        BoardActor before = game.play();
        assertEquals(25, before.board.getSettings().level);

        game.tap(pause(game).newGameButton);
        // Comparing against before makes the wait end only on a newly built board, not on the
        // paused one.
        assertTrue(game.idleUntil(3, () -> game.board() != null && game.board() != before));
        assertEquals(5, game.board().board.getSettings().level);
        // Each read uses a default that differs from the expected value (0 for level, -1 for
        // score, "x" for the saved game), so each check proves the key was written. The saved game
        // is emptied rather than removed.
        assertEquals(5, GameDriver.prefs().getInt("level", 0));
        assertEquals(0, GameDriver.prefs().getInt("score", -1));
        assertEquals("", GameDriver.prefs().getString("resume.text_v2", "x"));
    }

    @Test
    public void soundAndMusicTogglesAreSaved() {
        // The recorder is taken before launch and cleared before each step below, so each
        // assertion sees only that step's commands.
        List<String> audio = GameDriver.recordAudio();
        GameDriver.prefs().edit().putBoolean("tutorial", true).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        PauseScreen screen = pause(game);
        // Nothing is muted at the start, so the sound icon starts on.
        assertSame(GameAssets.getRegion("Icon_Sound_on"), icon(screen.soundButton));

        audio.clear();
        game.tap(screen.soundButton);
        game.tap(screen.musicButton);
        // Both reads default to false, so true proves each tap stored its flag.
        assertTrue(GameDriver.prefs().getBoolean("muteS", false));
        assertTrue(GameDriver.prefs().getBoolean("muteM", false));
        assertSame(GameAssets.getRegion("Icon_Sound_off"), icon(screen.soundButton));
        assertSame(GameAssets.getRegion("Icon_Music_off"), icon(screen.musicButton));
        assertEquals(List.of("stop music"), audio); // the music stops, and muted sounds are not played

        audio.clear();
        game.tap(screen.soundButton); // sound back on: the toggle's own pop is heard
        // The read defaults to true here, so false proves the flag was written back.
        assertFalse(GameDriver.prefs().getBoolean("muteS", true));
        assertTrue(audio.contains("play pop"));
    }

    @Test
    public void savedTogglesHoldAtTheNextStart() {
        List<String> audio = GameDriver.recordAudio();
        // Both mute flags are stored before launch and nothing is tapped, so the off icons and the
        // silence come from the saved values alone.
        GameDriver.prefs().edit().putBoolean("tutorial", true).putBoolean("muteS", true).putBoolean("muteM", true).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        PauseScreen screen = pause(game);
        assertSame(GameAssets.getRegion("Icon_Sound_off"), icon(screen.soundButton));
        assertSame(GameAssets.getRegion("Icon_Music_off"), icon(screen.musicButton));
        // These checks cover the whole run from launch through pausing: no loop music command and
        // no command that starts with "play ".
        assertFalse("no music", audio.contains("loop music"));
        assertTrue("no sound", audio.stream().noneMatch(c -> c.startsWith("play ")));
    }
}
