/*
 * Shows and hides at once, with no animation and without the onShow and onHide callbacks, while
 * keeping BaseScreen's stack and its default removal. Content goes into three stacked groups on
 * the root (back, middle, front), and fadeOutThen can block touches for a set time before running
 * a callback.
 */
package ui.screens;

import app.ui.GameContext;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class OverlayScreen extends BaseScreen {
    public static Group layerBack;
    public static Group layerMid;
    public static Group layerFront;

    /**
     * The layer fields are static and reassigned by every new instance, so they always point at
     * the groups of the most recently created screen.
     */
    public OverlayScreen() {
        layerBack = new Group();
        layerMid = new Group();
        layerFront = new Group();
        this.root.addActor(layerBack);
        this.root.addActor(layerMid);
        this.root.addActor(layerFront);
    }

    @Override
    public void hideScreen() {
        this.onHideDone.run();
        stack.remove(this);
    }

    @Override
    public void showScreen() {
        stack.add(this);
        GameContext.frontLayer.addActor(this);
    }

    public void fadeOutThen(float delay, Runnable onDone) {
        // Transparent full-screen cover kept until the delay has passed
        Color color = new Color(1.0F, 1.0F, 1.0F, 0.0F);
        // Added last, the cover sits above all three layers and takes touches meant for them;
        // onDone runs before the cover is removed.
        Image cover = UiFactory.newColoredImage(color, 0.0F, 0.0F, Align.bottomLeft, GameContext.worldWidth, GameContext.worldHeight, this.root);
        this.runAfterDelay(() -> {
            if (onDone != null) {
                onDone.run();
            }

            cover.remove();
        }, delay);
    }
}
