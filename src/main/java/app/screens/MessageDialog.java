/*
 * Reusable modal that shows either a single OK message or a yes/no choice on one panel.
 * showMessage and showChoice fit the text into the label, pick the visible buttons through
 * setOkMode and show the screen. Each button hides the dialog, then runs its stored callback if
 * one is set. The callbacks are public fields, so each keeps its value across uses until
 * overwritten.
 */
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
import com.badlogic.gdx.utils.Align;

public class MessageDialog extends PopupScreen {
    public Label messageLabel;
    public static MessageDialog instance;
    public Group okButton, yesButton, noButton;
    public Runnable onOk, onYes, onNo;

    public MessageDialog() {
        instance = this;

        Actor panel = UiFactory.newImageFromSize(GameAssets.getRegion("panel"), GameContext.worldWidth/2, GameContext.worldHeight/2, Align.center, root);

        // The label spans the full panel width and 80% of its height, centered on the panel.
        messageLabel = UiFactory.newFontLabel("", Align.center, Color.WHITE, 1.6f, panel.getX(Align.center), panel.getY(Align.center), Align.center, panel.getWidth(), panel.getHeight() * .8f, root);

        // All three buttons share one anchor at the world's center x and the panel's bottom. NO's
        // top-right and YES's top-left corners meet there, putting them side by side, while OK
        // hangs centered below.
        noButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NO"), Color.WHITE, .8f, GameAssets.getRegion("btRed"),
                GameContext.worldWidth/2, panel.getY(Align.bottom), Align.topRight, root);
        yesButton = UiFactory.newLabelPanelSized(TranslationManager.translate("YES"), Color.WHITE, .8f, GameAssets.getRegion("button"),
                GameContext.worldWidth/2, panel.getY(Align.bottom), Align.topLeft, root);
        okButton = UiFactory.newLabelPanelSized("OK", Color.WHITE, .8f, GameAssets.getRegion("button"),
                GameContext.worldWidth/2, panel.getY(Align.bottom), Align.top, root);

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

    /**
     * Clearing onNo means dismissing a plain message runs no callback; onOk keeps whatever value
     * it had before.
     */
    public void showMessage(String msg) {
        setOkMode(true);
        onNo = null;
        UiFactory.fitLabelText(messageLabel, msg, 1.6f, true);
        showScreen();
    }

    /**
     * onNo and onYes are replaced on every call, and null is allowed because the handlers check
     * before running.
     */
    public void showChoice(String msg, Runnable onNo, Runnable onYes) {
        UiFactory.fitLabelText(messageLabel, msg, 1.6f, true);

        setOkMode(false);

        this.onNo = onNo;
        this.onYes = onYes;

        showScreen();
    }
}
