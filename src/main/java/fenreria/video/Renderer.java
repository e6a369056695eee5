/*
 * Contract for an object that is given its drawing bounds and then draws onto a canvas with a
 * supplied paint and icon bitmap.
 */
package fenreria.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Renderer {
    void setBounds(Rect bounds);
    void draw(Canvas canvas, Paint paint, Bitmap icon);
}
