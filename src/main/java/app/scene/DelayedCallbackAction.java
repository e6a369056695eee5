package app.scene;

import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;

public class DelayedCallbackAction extends b {

    public TickCallback tickCallback;
    public Runnable onEndTick;
    public long remainingTicks;

    public DelayedCallbackAction(TickCallback callback, long ticks, e_2 context, Runnable onEndTick) {
        this.tickCallback = callback;
        this.remainingTicks = ticks;
        this.onEndTick = onEndTick;
        context.x0(this);
    }

    public final void tick() {
        if (remainingTicks <= 0)
            return;
        remainingTicks--;
        tickCallback.onTick(remainingTicks);
        if (remainingTicks <= 0) {
            V();
            if (onEndTick != null)
                onEndTick.run();
        }
    }

    public void start() {
        tickCallback.onTick(remainingTicks);
        i(a.k(a.v(
                a.e(1f),
                a.s(() -> tick())
        )));
    }

    public interface TickCallback{
        void onTick(long ticksLeft);
    }
}
