/*
 * Builds a time-out popup with a title, a message, a quit button and an ad-marked watch button;
 * updateSecondsLeft writes the seconds into the offer text and shows the popup.
 */
package app.screens;

import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import app.scene.TranslationManager;

import ui.screens.PopupScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class TimeOutPopup extends PopupScreen {

    public static TimeOutPopup instance;
    public Actor quitButton;
    public Group watchButton;
    public Label messageLabel;
    public int secondsLeft = 0;

    public TimeOutPopup() {
        instance = this;

        Actor panel = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);
        UiFactory.newFontLabelAt(TranslationManager.translate("TIME OUT!"), Color.WHITE, 1.6f, GameContext.worldWidth / 2, GameContext.worldHeight * 0.8f, Align.center, root);

        // The message starts empty and fills 80% of the panel height.
        messageLabel = UiFactory.newFontLabel("", Align.center, Color.WHITE, 1.2f, panel.getX(Align.center), panel.getY(Align.center), Align.center, panel.getWidth(), panel.getHeight() * 0.8f, root);

        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), panel.getX(Align.topRight), panel.getY(Align.topRight), Align.center, root);
        watchButton = UiFactory.newLabelPanelSized(TranslationManager.translate("watch"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, panel.getY(Align.bottom), Align.center, root);
        // The watch button's children 1 and 2 move 20 to the right, making room for the icon added
        // below at (30, 30) inside the button.
        Actor shadowLabel = watchButton.getChild(1);
        shadowLabel.setX(shadowLabel.getX() + 20);
        Actor label = watchButton.getChild(2);
        label.setX(label.getX() + 20);
        UiFactory.newImageFromSize(GameAssets.getRegion("icon_Ad"), 30, 30, Align.bottomLeft, watchButton);

    }

    public void updateSecondsLeft(int seconds) {
        secondsLeft = seconds;
        // String.replace swaps every % in the translated text, so with 30 seconds each % becomes
        // 30.
        String text = TranslationManager.translate("Watch video to get % more seconds?").replace("%", seconds + "");
        UiFactory.fitLabelText(messageLabel, text, 1.2f, true);
        showScreen();
    }
}
