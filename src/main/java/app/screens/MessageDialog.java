package app.screens;

import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

public class MessageDialog extends PopupScreen {
    public Label messageLabel;
    public static MessageDialog instance;
    public Group okButton, yesButton, noButton;
    public Runnable onOk, onYes, onNo;

    public MessageDialog() {
        instance = this;

        Actor panel = UiFactory.newImageFromSize(GameAssets.getRegion("panel"), GameContext.worldWidth/2, GameContext.worldHeight/2, 1, root);

        messageLabel = UiFactory.newFontLabel("", 1, Color.WHITE, 1.6f, panel.getX(1), panel.getY(1), 1, panel.getWidth(), panel.getHeight() * .8f, root);

        noButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NO"), Color.WHITE, .8f, GameAssets.getRegion("btRed"),
                GameContext.worldWidth/2, panel.getY(4), 18, root);
        yesButton = UiFactory.newLabelPanelSized(TranslationManager.translate("YES"), Color.WHITE, .8f, GameAssets.getRegion("button"),
                GameContext.worldWidth/2, panel.getY(4), 10, root);
        okButton = UiFactory.newLabelPanelSized("OK", Color.WHITE, .8f, GameAssets.getRegion("button"),
                GameContext.worldWidth/2, panel.getY(4), 2, root);

        UiFactory.addPopListener(okButton, () ->  onOkClicked());
        UiFactory.addPopListener(noButton, () ->  onNoClicked());
        UiFactory.addPopListener(yesButton, () ->  onYesClicked());
    }

    private void onOkClicked() {
        hideScreen();

        if(onOk != null) onOk.run();
    }

    private void onNoClicked() {
        hideScreen();

        if(onNo != null) onNo.run();
    }

    private void onYesClicked() {
        hideScreen();

        if(onYes != null) onYes.run();
    }

    @Override
    public void runDismissed() {
        if(onNo != null) onNo.run();
        hideScreen();
    }

    public final void setOkMode(boolean okOnly) {
        okButton.setVisible(okOnly);
        noButton.setVisible(!okOnly);
        yesButton.setVisible(!okOnly);
    }

    public void showMessage(String msg) {
        setOkMode(true);
        onNo = null;
        UiFactory.fitLabelText(messageLabel, msg, 1.6f, true);
        showScreen();
    }

    public void showChoice(String msg, Runnable onNo, Runnable onYes) {
        UiFactory.fitLabelText(messageLabel, msg, 1.6f, true);

        setOkMode(false);

        this.onNo = onNo;
        this.onYes = onYes;

        showScreen();
    }
}
