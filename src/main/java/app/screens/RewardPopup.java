/*
 * A popup that shows a message with quit and watch buttons. show fills in the text and both
 * callbacks, then displays the popup. The quit and watch buttons hide the popup and then run their
 * callback. runDismissed runs onQuit first and hides afterwards. The static instance points to the
 * most recently constructed popup.
 */
package app.screens;

import com.badlogic.gdx.utils.Align;

import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

public class RewardPopup extends PopupScreen {
    public Label messageLabel;
    public Actor quitButton;
    public Group watchButton;
    public static RewardPopup instance;

    /**
     * Replaced on every show. A null value means quitting only hides the popup.
     */
    public Runnable onQuit;

    public RewardPopup() {
        instance = this;
        Actor panel = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);
        messageLabel = UiFactory.newFontLabel("", Align.center, Color.WHITE
                , 1.6f, panel.getX(Align.center), panel.getY(Align.center), Align.center, panel.getWidth(), panel.getHeight() * .8f, root);
        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), panel.getX(Align.topRight), panel.getY(Align.topRight), Align.center, root);
        watchButton = UiFactory.newLabelPanelSized(TranslationManager.translate("watch"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, panel.getY(Align.bottom), Align.center, root);
        // Moves the button's second and third children 20 units right, making room for the ad icon
        // added at (30, 30).
        Actor label = watchButton.getChild(1);
        label.setX(label.getX() + 20);
        label = watchButton.getChild(2);
        label.setX(label.getX() + 20);
        UiFactory.newImageFromSize(GameAssets.getRegion("icon_Ad"), 30, 30, Align.bottomLeft, watchButton);

        UiFactory.addPopListener(quitButton, this::onQuitClicked);
        UiFactory.addPopListener(watchButton, this::onWatchClicked);
    }

    private void onQuitClicked() {
        // The popup is hidden before the callback runs. runDismissed uses the opposite order.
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
        // Here onQuit runs before the popup hides, the reverse of onQuitClicked.
        if (onQuit != null) {
            onQuit.run();
        }
        hideScreen();
    }

    public void show(String message, Runnable onQuit, Runnable onWatch) {
        // The message is fitted at scale 1.4, although the label was created at 1.6.
        UiFactory.fitLabelText(messageLabel, message, 1.4f, true);
        // Both callbacks are overwritten, so callbacks from an earlier show are not kept.
        this.onQuit = onQuit;
        this.onWatch = onWatch;
        super.showScreen();
    }
}
