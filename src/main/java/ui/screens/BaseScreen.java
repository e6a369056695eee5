package ui.screens;

import app.puzzle.TutorialHelper;
import app.ui.GameContext;
import app.ui.UiFactory;

import java.util.ArrayList;
import java.util.List;

import k.e.a.u.b;
import k.e.a.y.a.a;
import k.e.a.y.a.j.o_2;

public class BaseScreen extends k.e.a.y.a.e_2 {
    public static List<BaseScreen> stack = new ArrayList<>();
    public a currentAction;
    public k.e.a.y.a.k.d_2 overlay;
    public k.e.a.y.a.e_2 root;
    public Runnable onDismissed;
    public Runnable onBeforeHide;
    public Runnable onBeforeShow;
    public Runnable noop;
    public Runnable onHideDone;

    public BaseScreen() {
        this.initOverlay();
        this.initRoot(GameContext.worldWidth, GameContext.worldHeight);
    }

    public static void closeTop() {
        BaseScreen top = topScreen();
        if (top != null) {
            top.runDismissed();
        }
    }

    public static BaseScreen topScreen() {
        if (stack.size() > 0) {
            List<BaseScreen> screens = stack;
            return screens.get(screens.size() - 1);
        } else {
            return null;
        }
    }

    private void finishHide() {
        TutorialHelper.removeHint(this);
        this.V();
    }

    public void hideScreen() {
        this.runSafely(this.onBeforeHide);
        stack.remove(this);
        this.buildHideAction();
        this.o0(k.e.a.y.a.i_2.disabled);
        this.root.l();
        this.root.i(k.e.a.y.a.j.a.v(this.currentAction, k.e.a.y.a.j.a.s(this.onHideDone)));
        TutorialHelper.showHintFor(this);
    }

    public void buildHideAction() {
        this.currentAction = k.e.a.y.a.j.a.j(0.4F, k.e.a.v.f_2.e);
    }

    public final void initRoot(float w, float h) {
        this.root = new k.e.a.y.a.e_2();
        this.layoutRoot(w, h);
        this.x0(this.root);
    }

    public final void initOverlay() {
        // Half-transparent black backdrop covering the whole screen
        b color = new b(0.0F, 0.0F, 0.0F, 0.5F);
        this.overlay = UiFactory.newColoredImage(color, 0.0F, 0.0F, 12, GameContext.worldWidth, GameContext.worldHeight, this);
        this.onHideDone = () -> {
            this.finishHide();
        };
        this.noop = () -> {
        };
    }

    public boolean isTop() {
        return this.equals(topScreen());
    }

    public void runDismissed() {
        this.runSafely(this.onDismissed);
    }

    public a runAfterDelay(Runnable task, float delay) {
        o_2 action = k.e.a.y.a.j.a.v(k.e.a.y.a.j.a.e(delay), k.e.a.y.a.j.a.s(task));
        this.i(action);
        return action;
    }

    public final void runSafely(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    public void layoutRoot(float w, float h) {
        this.root.m0(w, h);
        this.root.f0(1);
        this.root.i0((float) (GameContext.worldWidth / 2), (float) (GameContext.worldHeight / 2), 1);
    }

    public void showScreen() {
        this.runSafely(this.onBeforeShow);
        stack.add(this);
        GameContext.frontLayer.x0(this);
        this.buildShowAction();
        this.o0(k.e.a.y.a.i_2.enabled);
        this.root.l();
        this.root.i(k.e.a.y.a.j.a.v(this.currentAction, k.e.a.y.a.j.a.s(this.noop)));
        TutorialHelper.enqueueHint(this);
    }

    public void buildShowAction() {
        this.root.a0(1.0F, 1.0F, 1.0F, 0.0F);
        this.currentAction = k.e.a.y.a.j.a.h(0.4F, k.e.a.v.f_2.e);
    }
}
