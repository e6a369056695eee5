package ui.screens;

import app.ui.GameContext;
import app.ui.UiFactory;

import k.e.a.u.b;

public class OverlayScreen extends BaseScreen {
    public static k.e.a.y.a.e_2 layerBack;
    public static k.e.a.y.a.e_2 layerMid;
    public static k.e.a.y.a.e_2 layerFront;

    public OverlayScreen() {
        layerBack = new k.e.a.y.a.e_2();
        layerMid = new k.e.a.y.a.e_2();
        layerFront = new k.e.a.y.a.e_2();
        this.root.x0(layerBack);
        this.root.x0(layerMid);
        this.root.x0(layerFront);
    }

    @Override
    public void hideScreen() {
        this.onHideDone.run();
        stack.remove(this);
    }

    @Override
    public void showScreen() {
        stack.add(this);
        GameContext.frontLayer.x0(this);
    }

    public void fadeOutThen(float delay, Runnable onDone) {
        // Transparent full-screen cover kept until the delay has passed
        b color = new b(1.0F, 1.0F, 1.0F, 0.0F);
        k.e.a.y.a.k.d_2 cover = UiFactory.newColoredImage(color, 0.0F, 0.0F, 12, GameContext.worldWidth, GameContext.worldHeight, this.root);
        this.runAfterDelay(() -> {
            if (onDone != null) {
                onDone.run();
            }

            cover.V();
        }, delay);
    }
}
