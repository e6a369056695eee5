package app.screens;

import com.badlogic.gdx.utils.Align;

import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.k.g;

public class RewardPopup extends PopupScreen {
    public g messageLabel;
    public b quitButton;
    public e_2 watchButton;
    public static RewardPopup instance;

    public Runnable onQuit;

    public RewardPopup() {
        instance = this;
        b panel = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);
        messageLabel = UiFactory.newFontLabel("", Align.center, k.e.a.u.b.a
                , 1.6f, panel.H(Align.center), panel.J(Align.center), Align.center, panel.F(), panel.v() * .8f, root);
        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), panel.H(Align.topRight), panel.J(Align.topRight), Align.center, root);
        watchButton = UiFactory.newLabelPanelSized(TranslationManager.translate("watch"), k.e.a.u.b.a, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, panel.J(Align.bottom), Align.center, root);
        b image = watchButton.K0(1);
        image.r0(image.G() + 20);
        image = watchButton.K0(2);
        image.r0(image.G() + 20);
        UiFactory.newImageFromSize(GameAssets.getRegion("icon_Ad"), 30, 30, Align.bottomLeft, watchButton);

        UiFactory.addPopListener(quitButton, this::onQuitClicked);
        UiFactory.addPopListener(watchButton, this::onWatchClicked);
    }

    private void onQuitClicked() {
        hideScreen();
        if (onQuit != null) {
            onQuit.run();
        }
    }

    public Runnable onWatch;

    private void onWatchClicked() {
        hideScreen();
        if (onWatch != null) {
            onWatch.run();
        }
    }

    @Override
    public void runDismissed() {
        if (onQuit != null) {
            onQuit.run();
        }
        hideScreen();
    }

    public void show(String message, Runnable onQuit, Runnable onWatch) {
        UiFactory.fitLabelText(messageLabel, message, 1.4f, true);
        this.onQuit = onQuit;
        this.onWatch = onWatch;
        super.showScreen();
    }
}
