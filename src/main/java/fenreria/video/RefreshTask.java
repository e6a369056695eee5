/*
 * Advances an AnimatedDrawable by one frame. It decodes into frameBuffer, records when the next
 * frame is due and, while the drawable is visible and running and no draw is pending, reschedules
 * itself after the frame delay. A negative delay ends the animation. On the last frame, with
 * listeners attached, it posts the loop index at nextFrameTime, and while visible it queues
 * message -1 once.
 */
package fenreria.video;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Renders the next frame and schedules the following one.
 */
public class RefreshTask extends DrawableTask {

    public RefreshTask(AnimatedDrawable drawable) {
        super(drawable);
    }

    @Override
    public void runTask() {
        final AnimatedDrawable view = drawable;
        long delayMs = view.frameDecoder.renderFrame(view.frameBuffer);
        if (delayMs >= 0) {
            view.nextFrameTime = SystemClock.uptimeMillis() + delayMs;
            if (view.isVisible() && view.isRunning) {
                if (!view.drawTriggered) {
                    // Drops any queued run of this task before scheduling, so only one stays
                    // pending.
                    view.executor.remove(this);
                    view.scheduledTask = view.executor.schedule(this, delayMs, TimeUnit.MILLISECONDS);
                }
            }
            if (!view.listeners.isEmpty() && view.getCurrentFrameIndex() == view.frameDecoder.getFrameCount() - 1) {
                view.handler.sendEmptyMessageAtTime(view.getLoopIndex(), view.nextFrameTime);
            }
        } else {
            // Long.MIN_VALUE marks that no frame is due.
            view.nextFrameTime = Long.MIN_VALUE;
            view.isRunning = false;
        }
        if (view.isVisible()) {
            if (!view.handler.hasMessages(-1)) {
                view.handler.sendEmptyMessageAtTime(-1, 0);
            }
        }
    }
}
