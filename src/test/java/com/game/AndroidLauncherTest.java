/*
 * Launches the game through GameDriver and checks that within 10 s of idling it reaches the main
 * menu, that the menu draws on the shared GameContext stage, and that the play button's second
 * child label reads PLAY.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.MainMenuScreen;
import app.ui.GameContext;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    @Test
    public void startsToTheMainMenu() {
        GameDriver game = GameDriver.launch();
        assertTrue(game.idleUntil(10, () -> game.top() instanceof MainMenuScreen));
        MainMenuScreen menu = (MainMenuScreen) game.top();
        assertEquals(GameContext.instance.stage, menu.getStage());
        assertEquals("PLAY", ((Label) menu.playButton.getChildren().get(1)).getText().toString());
    }
}
