package app.screens;

import com.badlogic.gdx.utils.Align;

import app.scene.ValueInterpolationAction;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import k.e.a.v.f_2;
import k.e.a.v.m_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.j.d_2;
import k.e.a.y.a.j.n_2;
import k.e.a.y.a.k.g;

public class AnimatedScoreLabel extends BaseScreen {
    public boolean running;
    public float elapsed;
    public float total;
    public float step;
    public Platform.Callback<Float> display;

    public float duration;
    public b target;

    private void finishAnimation() {
        running = true;
        overlay.p0(false);
    }

    private void playEntrance(e_2 group) {
        d_2 delay1 = a.e(0.2f);
        n_2 scaleTo = a.u(0, 0, 0.4f, f_2.N);
        m_2 pos = GameContext.unprojectTouch(target, Align.center);
        // shrink while flying to the target, then start counting
        group.i(a.w(delay1, a.p(scaleTo, a.o(pos.d, pos.e, Align.center, 0.4f, f_2.e)), a.s(() -> finishAnimation())));
    }

    private void scheduleEntrance(ValueInterpolationAction interpolation, e_2 group) {
        Runnable task = () -> playEntrance(group);
        interpolation.start(task);
    }

    @Override
    public void act(float delta) {
        updateCount();
        super.act(delta);
    }

    public final void popupDelta(int delta) {
        e_2 group = UiFactory.newActor(GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, 50, 50, root);
        g label = UiFactory.newFontLabelAt("+0s", k.e.a.u.b.a, 2.4f, 25, 25, Align.center, group);
        group.f0(Align.center);
        group.k0(0);
        n_2 scaleTo = a.u(1, 1, 0.4f, f_2.O);
        d_2 delay1 = a.e(0.2f);
        ValueInterpolationAction interpolation = new ValueInterpolationAction(t -> label.H0("+" + (int) t + "s"), 0, delta, 0.6f, root);
        group.i(a.w(scaleTo, delay1, a.s(() -> scheduleEntrance(interpolation, group))));
    }

    public void start(int delta, float duration, b target, Runnable onFinish) {
        this.duration = duration;
        this.target = target;
        total = delta;
        step = total * 1f / 20;
        this.onFinish = onFinish;
        popupDelta(delta);
        super.showScreen();
    }

    public Runnable onFinish;

    public final void updateCount() {
        if (!running) {
            return;
        }
        elapsed += step;
        display.accept(elapsed / duration);
        if (elapsed >= total) {
            elapsed = total;
            display.accept(elapsed / duration);
            running = false;
            onFinish.run();
            hideScreen();
        }
    }
}
