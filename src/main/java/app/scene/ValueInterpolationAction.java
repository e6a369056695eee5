package app.scene;

import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;

public class ValueInterpolationAction extends b {

    public float target;
    public float current;
    public float delta;
    public float step;
    public Runnable onFinish;
    public ValueCallback2 callback;


    public ValueInterpolationAction(ValueCallback2 callback, float start, float target, float duration, e_2 parent) {
        current = start;
        this.target = target;
        this.callback = callback;
        computeStep(start, target, duration, 100);
        callback.onValue(current);
        parent.x0(this);
        if (delta == 0)
            V();
    }

    private void advance(){
        stepValue();
        scheduleNext();
    }


    public final void stepValue(){
        current += delta;
        if (delta > 0 && current >= target || delta < 0 && current <= target)
            current = target;
        callback.onValue(current);
        if (current == target) {
            this.V();
            if (onFinish != null)
                onFinish.run();
        }
    }

    // Uses fewer steps while a single step would last less than 0.02 seconds.
    public final void computeStep(float start, float end, float dur, int division){
        delta = 1*(end - start)/division;
        step = dur/division;
        if (dur < 0.02f)
            return;
        if (step < .02f)
            computeStep(start, end, dur, division - 10);
    }

    public final void scheduleNext() {
        i(a.v(a.e(step), a.s(() -> advance())));
    }

    public void start(Runnable onFinish) {
        this.onFinish = onFinish;
        scheduleNext();
    }

    public interface ValueCallback2{
        void onValue(float value);
    }

}
