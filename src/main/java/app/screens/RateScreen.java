package app.screens;

import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import k.e.a.u.b;
import k.e.a.y.a.e_2;

public class RateScreen extends PopupScreen {
    public static RateScreen instance;
    public e_2 yesButton;

    public RateScreen() {
        instance = this;

        // bg
        UiFactory.newCenteredImage(GameAssets.getRegion("bgMenu"), root);
        k.e.a.y.a.b t = UiFactory.newFontLabelAt(TranslationManager.translate("Like this game?"),
                b.a, 1.6f, GameContext.worldWidth/2, GameContext.worldHeight * .8f, 1, root);
        UiFactory.newCenteredFontLabel(TranslationManager.translate("If you like this game, please leave a review, and rate us! Thank you!"), b.a, 1, GameContext.worldWidth/2, t.J(4), 2, GameContext.worldWidth * 0.8f,
                GameContext.worldHeight * .4f, root);

        yesButton = UiFactory.newLabelPanelSized(TranslationManager.translate("YES"), b.a, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth/2, GameContext.worldHeight * .2f, 8, root);
        e_2 button = UiFactory.newLabelPanelSized(TranslationManager.translate("NO"), b.a, 1, GameAssets.getRegion("btRed"), GameContext.worldWidth/2, GameContext.worldHeight * .2f, 16, root);
        UiFactory.addPopListener(button, this::hideScreen);
    }

    @Override
    public void runDismissed() {
        hideScreen();
    }
}
