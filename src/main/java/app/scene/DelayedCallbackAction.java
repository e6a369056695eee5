/*
 * Counts down once per second while attached to the given group, reporting the remaining count to
 * a callback and running onEndTick at zero. Nothing happens until start is called. start reports
 * the full count at once, so 3 ticks report 3, 2, 1 and 0, a second apart.
 */
package app.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class DelayedCallbackAction extends Actor {

    public TickCallback tickCallback;
    public Runnable onEndTick;
    public long remainingTicks;

    public DelayedCallbackAction(TickCallback callback, long ticks, Group context, Runnable onEndTick) {
        this.tickCallback = callback;
        this.remainingTicks = ticks;
        this.onEndTick = onEndTick;
        context.addActor(this);
    }

    public final void tick() {
        if (remainingTicks <= 0)
            return;
        remainingTicks--;
        tickCallback.onTick(remainingTicks);
        // Removal detaches the actor from its group before onEndTick runs. Later calls return
        // early because the count is already zero.
        if (remainingTicks <= 0) {
            remove();
            if (onEndTick != null)
                onEndTick.run();
        }
    }

    public void start() {
        tickCallback.onTick(remainingTicks);
        addAction(Actions.forever(Actions.sequence(
                Actions.delay(1f),
                Actions.run(() -> tick())
        )));
    }

    public interface TickCallback{
        void onTick(long ticksLeft);
    }
}
