/*
 * Full-screen rating prompt with a title, a wrapped request text and YES/NO buttons. NO and
 * dismissal both hide the screen, while yesButton is exposed as a field with no handler attached
 * here.
 */
package app.screens;

import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class RateScreen extends PopupScreen {
    public static RateScreen instance;
    public Group yesButton;

    public RateScreen() {
        instance = this;

        // bg
        UiFactory.newCenteredImage(GameAssets.getRegion("bgMenu"), root);
        Actor title = UiFactory.newFontLabelAt(TranslationManager.translate("Like this game?"),
                Color.WHITE, 1.6f, GameContext.worldWidth/2, GameContext.worldHeight * .8f, Align.center, root);
        // The text box is 80% of the world width and 40% of its height, with its top edge at the
        // title's bottom.
        UiFactory.newCenteredFontLabel(TranslationManager.translate("If you like this game, please leave a review, and rate us! Thank you!"), Color.WHITE, 1, GameContext.worldWidth/2, title.getY(Align.bottom), Align.top, GameContext.worldWidth * 0.8f,
                GameContext.worldHeight * .4f, root);

        // YES's left edge and NO's right edge both sit at the center x at 20% height, so the
        // buttons meet side by side in the middle.
        yesButton = UiFactory.newLabelPanelSized(TranslationManager.translate("YES"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth/2, GameContext.worldHeight * .2f, Align.left, root);
        Group noButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NO"), Color.WHITE, 1, GameAssets.getRegion("btRed"), GameContext.worldWidth/2, GameContext.worldHeight * .2f, Align.right, root);
        UiFactory.addPopListener(noButton, this::hideScreen);
    }

    @Override
    public void runDismissed() {
        hideScreen();
    }
}
