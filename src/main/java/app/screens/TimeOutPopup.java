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
    public Group watchDialog;
    public Label messageLabel;
    public int secondsLeft = 0;

    public TimeOutPopup() {
        instance = this;

        Actor imgMessageBox = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, 1, root);
        UiFactory.newFontLabelAt(TranslationManager.translate("TIME OUT!"), Color.WHITE, 1.6f, GameContext.worldWidth / 2, GameContext.worldHeight * 0.8f, 1, root);

        messageLabel = UiFactory.newFontLabel("", 1, Color.WHITE, 1.2f, imgMessageBox.getX(1), imgMessageBox.getY(1), 1, imgMessageBox.getWidth(), imgMessageBox.getHeight() * 0.8f, root);

        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), imgMessageBox.getX(18), imgMessageBox.getY(18), 1, root);
        watchDialog = UiFactory.newLabelPanelSized(TranslationManager.translate("watch"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, imgMessageBox.getY(4), 1, root);
        Actor imgBtnWatch = watchDialog.getChild(1);
        imgBtnWatch.setX(imgBtnWatch.getX() + 20);
        Actor imgBtnOk = watchDialog.getChild(2);
        imgBtnOk.setX(imgBtnOk.getX() + 20);
        UiFactory.newImageFromSize(GameAssets.getRegion("icon_Ad"), 30, 30, 12, watchDialog);

    }

    public void updateSecondsLeft(int seconds) {
        secondsLeft = seconds;
        String text = TranslationManager.translate("Watch video to get % more seconds?").replace("%", seconds + "");
        UiFactory.fitLabelText(messageLabel, text, 1.2f, true);
        showScreen();
    }
}
