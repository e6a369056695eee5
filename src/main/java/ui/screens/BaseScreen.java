/*
 * Base class for stacked modal screens, each made of a half-transparent dark overlay and a centred
 * root group that is animated. showScreen pushes the screen onto the static stack, attaches it to
 * GameContext.frontLayer and plays the show action. hideScreen pops it, plays the hide action and
 * then runs onHideDone, which by default detaches the screen. Subclasses change the animations by
 * overriding buildShowAction and buildHideAction, each of which must set currentAction before it
 * is used.
 */
package ui.screens;

import app.puzzle.TutorialHelper;
import app.ui.GameContext;
import app.ui.UiFactory;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class BaseScreen extends Group {
    /**
     * Kept in showScreen order, so the last element is the top screen; hideScreen removes by
     * equality wherever the screen sits.
     */
    public static List<BaseScreen> stack = new ArrayList<>();
    public Action currentAction;
    public Image overlay;
    public Group root;
    public Runnable onDismissed;
    public Runnable onHide;
    public Runnable onShow;
    public Runnable onShowDone;
    public Runnable onHideDone;

    public BaseScreen() {
        // The overlay is added before root, so it is drawn behind the screen's content.
        this.initOverlay();
        this.initRoot(GameContext.worldWidth, GameContext.worldHeight);
    }

    /**
     * Only runs the top screen's onDismissed; hiding the screen is left to that callback.
     */
    public static void closeTop() {
        BaseScreen top = topScreen();
        if (top != null) {
            top.runDismissed();
        }
    }

    public static BaseScreen topScreen() {
        if (stack.size() > 0) {
            return stack.get(stack.size() - 1);
        } else {
            return null;
        }
    }

    private void finishHide() {
        TutorialHelper.removeHint(this);
        this.remove();
    }

    public void hideScreen() {
        this.runSafely(this.onHide);
        stack.remove(this);
        this.buildHideAction();
        // Touch is turned off so taps made during the fade-out are ignored, and clearing the
        // root's actions stops a show animation that is still running.
        this.setTouchable(Touchable.disabled);
        this.root.clearActions();
        this.root.addAction(Actions.sequence(this.currentAction, Actions.run(this.onHideDone)));
        TutorialHelper.showHintFor(this);
    }

    public void buildHideAction() {
        this.currentAction = Actions.fadeOut(0.4F, Interpolation.fade);
    }

    public final void initRoot(float w, float h) {
        this.root = new Group();
        this.layoutRoot(w, h);
        this.addActor(this.root);
    }

    public final void initOverlay() {
        // Half-transparent black backdrop covering the whole screen
        Color color = new Color(0.0F, 0.0F, 0.0F, 0.5F);
        this.overlay = UiFactory.newColoredImage(color, 0.0F, 0.0F, Align.bottomLeft, GameContext.worldWidth, GameContext.worldHeight, this);
        // By default the screen is detached once its hide animation ends, and nothing extra
        // happens when the show animation ends.
        this.onHideDone = () -> {
            this.finishHide();
        };
        this.onShowDone = () -> {
        };
    }

    public boolean isTop() {
        return this.equals(topScreen());
    }

    public void runDismissed() {
        this.runSafely(this.onDismissed);
    }

    public Action runAfterDelay(Runnable task, float delay) {
        SequenceAction action = Actions.sequence(Actions.delay(delay), Actions.run(task));
        this.addAction(action);
        // The action is returned so the caller can remove it before it fires.
        return action;
    }

    public final void runSafely(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    public void layoutRoot(float w, float h) {
        this.root.setSize(w, h);
        // A centred origin makes scale animations such as PopupScreen's grow and shrink from the
        // middle.
        this.root.setOrigin(Align.center);
        this.root.setPosition(GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center);
    }

    public void showScreen() {
        this.runSafely(this.onShow);
        stack.add(this);
        GameContext.frontLayer.addActor(this);
        this.buildShowAction();
        this.setTouchable(Touchable.enabled);
        this.root.clearActions();
        this.root.addAction(Actions.sequence(this.currentAction, Actions.run(this.onShowDone)));
        TutorialHelper.enqueueHint(this);
    }

    public void buildShowAction() {
        // Alpha is set to 0 first so the fade-in starts from invisible even after an earlier hide.
        this.root.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        this.currentAction = Actions.fadeIn(0.4F, Interpolation.fade);
    }
}
