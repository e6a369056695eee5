/*
 * Opens the language popup from the main menu, taps the Russian flag and checks that the menu
 * relabels itself, switches from the default font to the Russian one and saves the choice as the
 * locale preference.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scene.LanguageManager;
import app.screens.LanguagePopup;
import app.screens.MainMenuScreen;
import app.ui.UiFactory;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void aFlagRelabelsTheMenuAndSwitchesToTheFontTheLanguageNeeds() {
        GameDriver game = GameDriver.toMenu();
        MainMenuScreen menu = (MainMenuScreen) game.top();
        Label play = (Label) menu.playButton.getChildren().get(1);
        assertEquals("PLAY", play.getText().toString());
        assertEquals("font", UiFactory.fontName);

        game.tap(menu.languageButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof LanguagePopup));
        game.idle(0.5);
        LanguagePopup popup = (LanguagePopup) game.top();
        // The flag's position in the popup's table is taken to follow the order of
        // LanguageManager.getLanguages().
        int russian = Arrays.asList(LanguageManager.getLanguages()).indexOf("ru_RU");
        game.tap((Actor) popup.flagTable.getChildren().get(russian));
        assertTrue(game.idleUntil(2, () -> game.top() == menu));

        assertEquals("ИГРАТЬ", play.getText().toString());
        // The play button holds its text in two labels, children 1 and 2, and both must change.
        assertEquals("ИГРАТЬ", ((Label) menu.playButton.getChildren().get(2)).getText().toString());
        // The label's text is also the assertion message, so a failure shows what was drawn.
        assertTrue(menu.bestScoreLabel.getText().toString(), menu.bestScoreLabel.getText().toString().startsWith("ЛУЧШИЙ"));
        assertEquals("font_russian", UiFactory.fontName);
        assertEquals("ru_RU", GameDriver.prefs().getString("locale", ""));
    }
}
