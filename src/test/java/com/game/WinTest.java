/*
 * Plays a whole level by tapping matching pairs until the board is empty, then checks the win
 * screen. It checks the total it shows, the checkpoint bar, the saved score and level, and the
 * leaderboard submissions, and that Next level starts level 3 carrying that total. A second test
 * runs two counting actions on a bare Group and checks that each one calls its completion.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.LevelState;
import app.board.Piece;
import app.board.TileBoard;
import app.scene.TranslationManager;
import app.scene.ValueInterpolationAction;
import app.screens.WinScreen;

@RunWith(RobolectricTestRunner.class)
public class WinTest {
    @Test
    public void clearingTheBoardWinsWithTheBonusesAndNextLevelStartsTheNextLevel() {
        // Skips the tutorial and starts at level 2, so the win should save level 3.
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 2).commit();
        GameDriver game = GameDriver.toMenu();
        TileBoard tiles = game.play().board;
        LevelState level = tiles.getSettings();
        // The loop gives up after 200 steps of 0.1 idle each; a null pair is skipped while the
        // board settles.
        for (int i = 0; i < 200 && !tiles.isEmpty(); i++) {
            Piece[] pair = tiles.findMatchingPair();
            if (pair != null) game.tapPair(pair);
            game.idle(0.1);
        }
        assertTrue(tiles.isEmpty());
        // The cast binds before the multiplication, so only whole seconds count: score 500, 12.7 s
        // left, 1 swap and 2 hints give 500 + 120 + 300 + 200 = 1120.
        int total = level.score + (int) level.leftDuration * 10 + level.swap * 300 + level.hint * 100;
        assertTrue(game.idleUntil(2, () -> game.top() instanceof WinScreen));
        WinScreen win = (WinScreen) game.top();
        // the checkpoint bar (10 levels on a scale of 110) stands at the level before ...
        assertEquals(10 / 110f, win.progressPanel.barGauge.progress, 1e-4);
        game.idle(5);
        assertEquals(TranslationManager.translate("TOTAL SCORE") + ": " + total, win.totalValue.getText().toString());
        assertEquals(20 / 110f, win.progressPanel.barGauge.progress, 1e-4); // ... and fills up to level 2
        assertEquals(total, GameDriver.prefs().getInt("score", 0));
        assertEquals(3, GameDriver.prefs().getInt("level", 0));
        assertEquals("the leaderboard gets the total, as the level's score and as the new best", List.of(List.of(total), List.of(total)),
                game.launcher.arguments.get("submitScore"));

        game.tap(win.nextLvlBtn);
        // Waits for a board object other than the cleared one, which shows the next level was
        // built.
        assertTrue(game.idleUntil(2, () -> game.board() != null && game.board().board != tiles));
        assertEquals(3, game.board().board.getSettings().level);
        assertEquals(total, game.board().board.getSettings().score);
    }

    @Test
    public void countsOfNothingAndShortCountsFinish() {
        Group parent = new Group();
        List<String> done = new ArrayList<>();
        // A count from 0 to 0 must still call its completion.
        new ValueInterpolationAction(v -> {}, 0, 0, 0.4f, parent).start(() -> done.add("no items left"));
        ValueInterpolationAction quick = new ValueInterpolationAction(v -> {}, 0, 300, 0.1f, parent);
        quick.start(() -> done.add("quick"));
        // The 20 steps of 0.05 add up to 1.0, past both durations of 0.4 and 0.1.
        for (int i = 0; i < 20; i++) parent.act(0.05f);
        assertEquals(List.of("no items left", "quick"), done);
        // After finishing, the quick count rests exactly on its end value of 300.
        assertEquals(300, quick.current, 0);
    }
}
