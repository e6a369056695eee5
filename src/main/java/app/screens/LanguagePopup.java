package app.screens;

import com.badlogic.gdx.utils.Align;

import game.core.GameState;
import app.scene.LanguageManager;
import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import k.e.a.y.a.b;
import k.e.a.y.a.i_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.o_2;

public class LanguagePopup extends PopupScreen {
    public LanguagePopup() {
        b background = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);
        languageButton = UiFactory.newColoredImage(k.e.a.u.b.g, background.H(Align.topLeft), background.J(Align.topLeft), Align.bottomRight, 50, 50, root);
        k.e.a.y.a.k.g label = UiFactory.newFontLabelAt(TranslationManager.translate("LANGUAGES"), k.e.a.u.b.a, 1.6f, background.H(Align.top), background.J(Align.top), Align.bottom, root);
        TranslationManager.addListener("language", () -> {
            UiFactory.applyStyle(label, GameAssets.getBitmapFont(UiFactory.fontName));
            label.H0(TranslationManager.translate("LANGUAGES"));
        });
        flagTable = UiFactory.newContainer(background.G(), background.I(), Align.bottomLeft, background.F(), background.v(), root);
        String current = GameState.getLocale();
        d_2 selectedFlag = null;
        for (String lang : LanguageManager.getLanguages()) {
            d_2 flagButton = createFlag(lang);
            if (current.equals(lang)) selectedFlag = flagButton;
        }

        if (selectedFlag != null)
            selectFlag(current, selectedFlag);
    }

    public d_2 languageButton;
    public d_2 selectedFlag;
    public o_2 flagTable;

    private void onFlagPicked(String lang, d_2 button) {
        root.o0(i_2.disabled);
        selectFlag(lang, button);
        runAfterDelay(() -> dismiss(), 0.2f);
    }

    private void dismiss() {
        hideScreen();
    }

    public final void addFlag(b image) {
        int size = flagTable.L0().size;
        // three flags per row
        if (size % 3 == 0) flagTable.l1();
        flagTable.W0(image).k(20);
    }

    public final d_2 createFlag(String lang) {
        d_2 flagButton = UiFactory.newImageCenter(GameAssets.getRegion("flag_" + lang.split("_")[1]), root);
        flagButton.b0(k.e.a.u.b.c);
        UiFactory.addClickListener(flagButton, () -> this.onFlagPicked(lang, flagButton));
        this.addFlag(flagButton);
        return flagButton;
    }

    public final void selectFlag(String lang, d_2 flagButton) {
        if (selectedFlag != null) selectedFlag.b0(k.e.a.u.b.c);
        selectedFlag = flagButton;
        flagButton.b0(k.e.a.u.b.a);
        GameState.setLocale(lang);
        TranslationManager.instance.setCurrentLanguage(lang.split("_")[0]);
    }
}
