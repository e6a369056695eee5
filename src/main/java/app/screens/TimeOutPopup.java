package app.screens;

import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import app.scene.TranslationManager;

import ui.screens.PopupScreen;

import k.e.a.y.a.b;
import k.e.a.y.a.k.g;

public class TimeOutPopup extends PopupScreen {

    public static TimeOutPopup instance;
    public b quitButton;
    public k.e.a.y.a.e_2 watchDialog;
    public g messageLabel;
    public int secondsLeft = 0;

    public TimeOutPopup() {
        instance = this;

        b imgMessageBox = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, 1, root);
        UiFactory.newFontLabelAt(TranslationManager.translate("TIME OUT!"), k.e.a.u.b.a, 1.6f, GameContext.worldWidth / 2, GameContext.worldHeight * 0.8f, 1, root);

        messageLabel = UiFactory.newFontLabel("", 1, k.e.a.u.b.a, 1.2f, imgMessageBox.H(1), imgMessageBox.J(1), 1, imgMessageBox.F(), imgMessageBox.v() * 0.8f, root);

        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), imgMessageBox.H(18), imgMessageBox.J(18), 1, root);
        watchDialog = UiFactory.newLabelPanelSized(TranslationManager.translate("watch"), k.e.a.u.b.a, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, imgMessageBox.J(4), 1, root);
        b imgBtnWatch = watchDialog.K0(1);
        imgBtnWatch.r0(imgBtnWatch.G() + 20);
        b imgBtnOk = watchDialog.K0(2);
        imgBtnOk.r0(imgBtnOk.G() + 20);
        UiFactory.newImageFromSize(GameAssets.getRegion("icon_Ad"), 30, 30, 12, watchDialog);

    }

    public void updateSecondsLeft(int seconds) {
        secondsLeft = seconds;
        String text = TranslationManager.translate("Watch video to get % more seconds?").replace("%", seconds + "");
        UiFactory.fitLabelText(messageLabel, text, 1.2f, true);
        showScreen();
    }
}
