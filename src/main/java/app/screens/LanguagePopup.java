/*
 * A popup with one flag button per language from LanguageManager, three to a row, with the current
 * locale shown in white and the rest in gray. Picking a flag blocks input, marks the flag as
 * selected, saves the locale, switches the translation language, and closes the popup 0.2 seconds
 * later. The title is restyled and retranslated when the "language" event fires.
 */
package app.screens;

import com.badlogic.gdx.utils.Align;

import game.core.GameState;
import app.scene.LanguageManager;
import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LanguagePopup extends PopupScreen {
    public LanguagePopup() {
        Actor background = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);
        // A clear 50x50 image placed bottom-right on the panel's top-left corner, so it sits just
        // outside that corner. No listener is attached here.
        unlockButton = UiFactory.newColoredImage(Color.CLEAR, background.getX(Align.topLeft), background.getY(Align.topLeft), Align.bottomRight, 50, 50, root);
        Label label = UiFactory.newFontLabelAt(TranslationManager.translate("LANGUAGES"), Color.WHITE, 1.6f, background.getX(Align.top), background.getY(Align.top), Align.bottom, root);
        TranslationManager.addListener("language", () -> {
            UiFactory.applyStyle(label, GameAssets.getBitmapFont(UiFactory.fontName));
            label.setText(TranslationManager.translate("LANGUAGES"));
        });
        flagTable = UiFactory.newContainer(background.getX(), background.getY(), Align.bottomLeft, background.getWidth(), background.getHeight(), root);
        String current = GameState.getLocale();
        // This local variable hides the field, which stays null until selectFlag sets it.
        Image selectedFlag = null;
        for (String lang : LanguageManager.getLanguages()) {
            Image flagButton = createFlag(lang);
            if (current.equals(lang)) selectedFlag = flagButton;
        }

        // If the current locale is not in the list, no flag is highlighted and the language is
        // left as it is.
        if (selectedFlag != null)
            selectFlag(current, selectedFlag);
    }

    public Image unlockButton;
    public Image selectedFlag;
    public Table flagTable;

    private void onFlagPicked(String lang, Image button) {
        // Input stays blocked during the 0.2-second close delay, so a second flag cannot be
        // picked.
        root.setTouchable(Touchable.disabled);
        selectFlag(lang, button);
        runAfterDelay(() -> dismiss(), 0.2f);
    }

    private void dismiss() {
        hideScreen();
    }

    public final void addFlag(Actor image) {
        // The count taken before adding decides row breaks: counts 0, 3 and 6 each start a new
        // row. Example: 7 flags fill rows of 3, 3 and 1.
        int size = flagTable.getChildren().size;
        // three flags per row
        if (size % 3 == 0) flagTable.row();
        flagTable.add(image).space(20);
    }

    public final Image createFlag(String lang) {
        // lang must contain an underscore. The part after it names the flag region, so "en_US"
        // uses "flag_US". Without an underscore, index 1 throws ArrayIndexOutOfBoundsException.
        Image flagButton = UiFactory.newImageCenter(GameAssets.getRegion("flag_" + lang.split("_")[1]), root);
        flagButton.setColor(Color.GRAY);
        UiFactory.addClickListener(flagButton, () -> this.onFlagPicked(lang, flagButton));
        this.addFlag(flagButton);
        return flagButton;
    }

    public final void selectFlag(String lang, Image flagButton) {
        if (selectedFlag != null) selectedFlag.setColor(Color.GRAY);
        selectedFlag = flagButton;
        flagButton.setColor(Color.WHITE);
        GameState.setLocale(lang);
        // The full string is stored as the locale, but only the part before the underscore goes to
        // the translation manager.
        TranslationManager.instance.setCurrentLanguage(lang.split("_")[0]);
    }
}
