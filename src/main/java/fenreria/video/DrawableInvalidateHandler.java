/*
 * Runs on the main looper and forwards messages to an AnimatedDrawable held weakly, so pending
 * messages do not keep it alive.
 */
package fenreria.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class DrawableInvalidateHandler extends Handler {
    public final WeakReference<AnimatedDrawable> drawableRef;

    public DrawableInvalidateHandler(AnimatedDrawable drawable) {
        super(Looper.getMainLooper());
        this.drawableRef = new WeakReference<>(drawable);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        AnimatedDrawable drawable = drawableRef.get();
        if (drawable == null) {
            return;
        }

        // A what of -1 requests a redraw; any other value is passed as a status code to each
        // registered StatusCallback.
        if (msg.what == -1) {
            drawable.invalidateSelf();
        } else {
            for (StatusCallback callback : drawable.statusCallbacks) {
                callback.onStatus(msg.what);
            }
        }
    }
}
