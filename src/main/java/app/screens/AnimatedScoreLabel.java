/*
 * A screen that plays a bonus animation. A "+Ns" label pops up in the centre and counts from 0 up
 * to delta. It then shrinks while flying to the target actor. Counting starts after that: each
 * frame updateCount adds step to elapsed and passes elapsed/duration to display, until elapsed
 * reaches total. Then it calls onFinish and hides the screen. display and onFinish must be set
 * before counting finishes, because both are called without a null check.
 */
package app.screens;

import com.badlogic.gdx.utils.Align;

import app.scene.ValueInterpolationAction;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

public class AnimatedScoreLabel extends BaseScreen {
    public boolean running;
    public float elapsed;
    public float total;
    public float step;
    public Platform.Callback<Float> display;

    public float duration;
    public Actor target;

    private void startCounting() {
        running = true;
        // The overlay is hidden once the label has landed, for the rest of the count.
        overlay.setVisible(false);
    }

    private void playEntrance(Group group) {
        DelayAction delay1 = Actions.delay(0.2f);
        ScaleToAction scaleTo = Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn);
        Vector2 pos = GameContext.stagePosition(target, Align.center);
        // shrink while flying to the target, then start counting
        group.addAction(Actions.sequence(delay1, Actions.parallel(scaleTo, Actions.moveToAligned(pos.x, pos.y, Align.center, 0.4f, Interpolation.fade)), Actions.run(() -> startCounting())));
    }

    private void scheduleEntrance(ValueInterpolationAction interpolation, Group group) {
        // playEntrance is handed to the interpolation's start as a Runnable instead of being run
        // here.
        interpolation.start(() -> playEntrance(group));
    }

    @Override
    public void act(float delta) {
        // The count moves forward once per frame by a fixed step, not by delta, so its speed
        // depends on frame rate.
        updateCount();
        super.act(delta);
    }

    public final void popupDelta(int delta) {
        Group group = UiFactory.newActor(GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, 50, 50, root);
        Label label = UiFactory.newFontLabelAt("+0s", Color.WHITE, 2.4f, 25, 25, Align.center, group);
        group.setOrigin(Align.center);
        group.setScale(0);
        ScaleToAction scaleTo = Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut);
        DelayAction delay1 = Actions.delay(0.2f);
        // Tweens from 0 to delta over 0.6 seconds, cutting each value to a whole number for the
        // text. For delta 15 the label ends at "+15s".
        ValueInterpolationAction interpolation = new ValueInterpolationAction(t -> label.setText("+" + (int) t + "s"), 0, delta, 0.6f, root);
        group.addAction(Actions.sequence(scaleTo, delay1, Actions.run(() -> scheduleEntrance(interpolation, group))));
    }

    public void start(int delta, float duration, Actor target, Runnable onFinish) {
        this.duration = duration;
        this.target = target;
        total = delta;
        elapsed = 0;
        // The count finishes in 20 frames. Example: delta 40 gives step 2. With delta 0, step is 0
        // and the first update already meets elapsed >= total, so it finishes at once.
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
        // The value passed out is divided by duration, not total. Example: duration 10 and total
        // 40 make the final value 4.
        display.accept(elapsed / duration);
        if (elapsed >= total) {
            // Snaps to total so the last reported value is exact even if float steps overshoot.
            elapsed = total;
            display.accept(elapsed / duration);
            running = false;
            // onFinish runs before the screen hides.
            onFinish.run();
            hideScreen();
        }
    }
}
