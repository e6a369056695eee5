/*
 * Moves a float from start to target in equal increments on a timer and passes each value to a
 * callback. The actor must stay in a group for its delayed actions to run. The constructor reports
 * the start value at once, start schedules the first step, and each step schedules the next one
 * until the target is reached.
 */
package app.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ValueInterpolationAction extends Actor {

    public float target;
    public float current;
    public float delta;
    public float step;
    public Runnable onFinish;
    public ValueCallback2 callback;


    public ValueInterpolationAction(ValueCallback2 callback, float start, float target, float duration, Group parent) {
        current = start;
        this.target = target;
        this.callback = callback;
        computeStep(start, target, duration, 100);
        callback.onValue(current);
        parent.addActor(this);
        // Equal start and target need no steps, so the actor leaves its group at once and start
        // only runs onFinish.
        if (delta == 0)
            remove();
    }

    private void advance(){
        stepValue();
        scheduleNext();
    }


    public final void stepValue(){
        current += delta;
        // Clamps an overshoot to the target, so the last callback gets exactly target and the
        // equality check below matches.
        if (delta > 0 && current >= target || delta < 0 && current <= target)
            current = target;
        callback.onValue(current);
        if (current == target) {
            this.remove();
            if (onFinish != null)
                onFinish.run();
        }
    }

    // Uses fewer steps, down to ten, while a single step would last less than 0.02 seconds.
    public final void computeStep(float start, float end, float dur, int division){
        // For a 1 second duration, 100 steps last 0.01 s each, so the count drops by ten until 50
        // steps of 0.02 s. Durations under 0.02 s keep 100 steps.
        delta = 1*(end - start)/division;
        step = dur/division;
        if (dur < 0.02f)
            return;
        if (division <= 10)
            return;
        if (step < .02f)
            computeStep(start, end, dur, division - 10);
    }

    public final void scheduleNext() {
        addAction(Actions.sequence(Actions.delay(step), Actions.run(() -> advance())));
    }

    public void start(Runnable onFinish) {
        this.onFinish = onFinish;
        if (delta == 0) {
            if (onFinish != null)
                onFinish.run();
            return;
        }
        scheduleNext();
    }

    public interface ValueCallback2{
        void onValue(float value);
    }

}
