/*
 * Abstract FrameLayout base whose no-argument constructor passes a null context to the superclass.
 */
package app.video;

import android.widget.FrameLayout;

public abstract class VideoFrameLayout extends FrameLayout {
    protected VideoFrameLayout() {
        super(null);
    }
}
