package ui.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Scales the root up from 0 to scale with a bounce over 0.4 s when shown, and shrinks it back to 0
 * over 0.2 s when hidden.
 */
public class PopupScreen extends BaseScreen {
    /**
     * Read by buildShowAction, so set it before calling showScreen.
     */
    public float scale = 1.0F;

    @Override
    public void buildHideAction() {
        this.currentAction = Actions.scaleTo(0.0F, 0.0F, 0.2F, Interpolation.fade);
    }

    @Override
    public void buildShowAction() {
        this.root.setScale(0.0F);
        this.currentAction = Actions.scaleTo(this.scale, this.scale, 0.4F, Interpolation.bounceOut);
    }
}
