/*
 * Counts whole seconds up to a fixed total on an Android CountDownTimer. It passes the running
 * tick count to a callback each second and signals the end. The count survives cancelTimer, so
 * start resumes with only the remaining seconds, while reset starts over from zero.
 */
package ad.rewarded;

import android.os.CountDownTimer;

/**
 * 提供了一个支持秒级精度的计时器，计时同时提供计时器的回调
 */
public class TickTimer {

    private static final int ONE_TICK_DURATION = 1;
    public int seconds;

    public CountDownTimer timer;
    public int tickCount;
    public TimerCallback callback;

    public TickTimer(int seconds, TimerCallback callback) {
        this.seconds = seconds;
        this.callback = callback;
    }

    public int getSeconds() {
        return seconds;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Only the seconds not yet ticked remain; a 10-second timer that has ticked 4 times starts
        // a 6-second timer.
        int timerSeconds = this.seconds - this.tickCount;
        timer = createTimer(timerSeconds);
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void reset() {
        cancelTimer();
        timer = null;
        tickCount = 0;
    }

    public final CountDownTimer createTimer(int totalSeconds) {
        return new CountDownTimer(totalSeconds * 1000, ONE_TICK_DURATION * 1000L) {
            public void onTick(long millisUntilFinished) {
                // Capped at seconds, so the count never exceeds the total.
                if (tickCount < seconds) {
                    tickCount++;
                }
                if (callback != null) {
                    callback.onTick(tickCount);
                }
            }

            public void onFinish() {
                timer = null;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
    }

    public interface TimerCallback {
        void onTick(int currentTick);
        void onFinish();
    }
}
