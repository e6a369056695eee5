/*
 * Robolectric tests of running out of time at level 13 and what follows. A shared setup writes
 * remote level data and a checkpoint, then plays until the TimeOutPopup appears; a second helper
 * walks from GameOverScreen to the SecondChancePopup. The tests cover 20 extra seconds for a
 * video, a closed video leading to game over and a heart that replays level 13, the checkpoint
 * replay at level 11 with its score, and going home. A last test checks that an AnimatedScoreLabel
 * restarts from zero each time it starts.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.TileBoard;
import app.scene.TranslationManager;
import app.screens.AnimatedScoreLabel;
import app.screens.GameOverScreen;
import app.screens.GameScreen;
import app.screens.MainMenuScreen;
import app.screens.SecondChancePopup;
import app.screens.TimeOutPopup;

@RunWith(RobolectricTestRunner.class)
public class TimeOutTest {
    // Level 13 lasts 5 s (remote level data); the checkpoint is level 11 (score 500) and the remote turns checkpoints on;
    // the player has rated the game already (no rate screen after the loss).
    private static GameDriver timeOutAtLevel13() {
        StringBuilder levels = new StringBuilder();
        // Writes 14 entries, levels 0 to 13, each in the form i,5,15,0,2,1; so level 13 is the
        // last level given.
        for (int i = 0; i <= 13; i++) levels.append(i).append(",5,15,0,2,1;");
        GameDriver.remote("customLevelData_v3", levels.toString());
        GameDriver.remote("is_check_point", "1");
        // check_point 11,500,0 holds the level and score that the checkpoint replay returns to, as
        // that test reads back 11 and 500; score 900 is the progress above it.
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 13).putInt("score", 900)
                .putString("check_point", "11,500,0").putBoolean("Rate", true).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        assertTrue(game.idleUntil(5, () -> game.top() instanceof TimeOutPopup));
        // The progress bar is empty when the time runs out.
        assertEquals(0, GameScreen.instance.progressBar.progress, 0);
        game.idle(0.5); // the popup scales in
        return game;
    }

    // From the time-out's popup, without the video: game over, then its second chance.
    private static SecondChancePopup secondChance(GameDriver game) {
        assertTrue(game.idleUntil(2, () -> game.top() instanceof GameOverScreen));
        GameOverScreen over = (GameOverScreen) game.top();
        game.idle(2.5); // the results count up, then the buttons slide in
        // The level label still shows 13, the level that was lost.
        assertEquals(TranslationManager.translate("LEVEL") + ": 13", over.levelLabel.getText().toString());
        game.tap(over.continueButton);
        assertTrue(game.idleUntil(1, () -> game.top() instanceof SecondChancePopup));
        game.idle(0.5);
        return (SecondChancePopup) game.top();
    }

    @Test
    public void timeOutOffersMoreSecondsForAVideoOnceThenTheGameIsOver() {
        GameDriver game = timeOutAtLevel13();
        TimeOutPopup popup = (TimeOutPopup) game.top();
        assertEquals(TranslationManager.translate("Watch video to get % more seconds?").replace("%", "20"),
                popup.messageLabel.getText().toString());
        game.tap(popup.watchButton);
        game.watchAd();
        assertTrue(game.idleUntil(3, () -> game.top() instanceof GameScreen));
        // About 20 seconds are left after the video (within a tolerance of 1), and the stored
        // level stays 13.
        assertEquals(20, game.board().board.getSettings().leftDuration, 1);
        assertEquals(13, GameDriver.prefs().getInt("level", 0));
        // Within 22 seconds, just more than the 20 granted, the game reaches its game-over screen.
        assertTrue(game.idleUntil(22, () -> game.top() instanceof GameOverScreen));
    }

    @Test
    public void aVideoClosedEarlyEndsTheGameAndAHeartPlaysTheLevelAgain() {
        GameDriver game = timeOutAtLevel13();
        TileBoard lost = game.board().board;
        game.tap(((TimeOutPopup) game.top()).watchButton);
        game.closeAd();
        SecondChancePopup chance = secondChance(game);
        // peek gives the last child of the libGDX Array, the heart choice, while first in the
        // checkpoint test gives the checkpoint choice.
        Actor heart = chance.choiceTable.getChildren().peek();
        assertTrue(GameDriver.texts(heart).contains(TranslationManager.translate("play_at_level%").replace("%", "13")));
        game.tap(heart);
        // Waits for a board built after the lost one.
        assertTrue(game.idleUntil(3, () -> game.board() != null && game.board().board != lost));
        assertEquals(13, game.board().board.getSettings().level);
        // The read defaults to -1, so 0 shows a heart count of 0 was stored after the replay.
        assertEquals(0, GameDriver.prefs().getInt("heart", -1));
    }

    @Test
    public void theSecondChanceReplaysAtTheCheckpoint() {
        GameDriver game = timeOutAtLevel13();
        game.tap(((TimeOutPopup) game.top()).quitButton);
        Actor checkpoint = secondChance(game).choiceTable.getChildren().first();
        assertTrue(GameDriver.texts(checkpoint).contains(TranslationManager.translate("replay_at_level%").replace("%", "11")));
        game.tap(checkpoint);
        assertTrue(game.idleUntil(3, () -> game.board() != null && game.board().board.getSettings().level == 11));
        // The replay takes its score, 500, from the stored checkpoint, not the 900 reached before.
        assertEquals(500, game.board().board.getSettings().score);
    }

    @Test
    public void theSecondChanceGoesHome() {
        GameDriver game = timeOutAtLevel13();
        game.tap(((TimeOutPopup) game.top()).quitButton);
        game.tap(secondChance(game).noThanksButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MainMenuScreen));
    }

    @Test
    public void theSecondsCountUpFromZeroEachTimeItStarts() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        AnimatedScoreLabel boost = new AnimatedScoreLabel();
        List<Float> shown = new ArrayList<>();
        // display is replaced so that each value the label would show is recorded.
        boost.display = shown::add;
        // A one-element array lets the lambda count finished runs; runs copies the loop variable
        // because lambdas can only capture effectively final locals.
        int[] finished = {0};
        for (int run = 1; run <= 2; run++) {
            shown.clear();
            boost.start(20, 100, GameScreen.instance.progressMarker, () -> finished[0]++);
            int runs = run;
            assertTrue(game.idleUntil(3, () -> finished[0] == runs));
            // Each run's first value is 1/100 = 0.01, the first of 20 one-second steps out of 100.
            // Since the second run also starts at 0.01, start resets the count.
            assertEquals("20 steps of one second out of 100", 0.01f, shown.get(0), 1e-6);
        }
    }
}
