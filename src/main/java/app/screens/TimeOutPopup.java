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

public class TimeOutPopup extends PopupScreen {

    public static TimeOutPopup instance;
    public Actor quitButton;
    public Group watchButton;
    public Label messageLabel;
    public int secondsLeft = 0;

    public TimeOutPopup() {
        instance = this;

        Actor panel = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, 1, root);
        UiFactory.newFontLabelAt(TranslationManager.translate("TIME OUT!"), Color.WHITE, 1.6f, GameContext.worldWidth / 2, GameContext.worldHeight * 0.8f, 1, root);

        messageLabel = UiFactory.newFontLabel("", 1, Color.WHITE, 1.2f, panel.getX(1), panel.getY(1), 1, panel.getWidth(), panel.getHeight() * 0.8f, root);

        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), panel.getX(18), panel.getY(18), 1, root);
        watchButton = UiFactory.newLabelPanelSized(TranslationManager.translate("watch"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, panel.getY(4), 1, root);
        Actor shadowLabel = watchButton.getChild(1);
        shadowLabel.setX(shadowLabel.getX() + 20);
        Actor label = watchButton.getChild(2);
        label.setX(label.getX() + 20);
        UiFactory.newImageFromSize(GameAssets.getRegion("icon_Ad"), 30, 30, 12, watchButton);

    }

    public void updateSecondsLeft(int seconds) {
        secondsLeft = seconds;
        String text = TranslationManager.translate("Watch video to get % more seconds?").replace("%", seconds + "");
        UiFactory.fitLabelText(messageLabel, text, 1.2f, true);
        showScreen();
    }
}
