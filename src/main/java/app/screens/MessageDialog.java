package app.screens;

import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.k.g;

public class MessageDialog extends PopupScreen {
    public g messageLabel;
    public static MessageDialog instance;
    public e_2 okButton, yesButton, noButton;
    public Runnable onOk, onYes, onNo;

    public MessageDialog() {
        instance = this;

        b image = UiFactory.newImageFromSize(GameAssets.getRegion("panel"), GameContext.worldWidth/2, GameContext.worldHeight/2, 1, root);

        messageLabel = UiFactory.newFontLabel("", 1, k.e.a.u.b.a, 1.6f, image.H(1), image.J(1), 1, image.F(), image.v() * .8f, root);

        noButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NO"), k.e.a.u.b.a, .8f, GameAssets.getRegion("btRed"),
                GameContext.worldWidth/2, image.J(4), 18, root);
        yesButton = UiFactory.newLabelPanelSized(TranslationManager.translate("YES"), k.e.a.u.b.a, .8f, GameAssets.getRegion("button"),
                GameContext.worldWidth/2, image.J(4), 10, root);
        okButton = UiFactory.newLabelPanelSized("OK", k.e.a.u.b.a, .8f, GameAssets.getRegion("button"),
                GameContext.worldWidth/2, image.J(4), 2, root);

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

    public final void setOkMode(boolean b) {
        okButton.p0(b);
        noButton.p0(!b);
        yesButton.p0(!b);
    }

    public void showMessage(String msg) {
        setOkMode(true);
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
