/*
 * A fill bar that shows a fraction of its texture by cropping the region and the actor width
 * together, and sends the bar's right end to onChange after each update.
 */
package app.puzzle;

import app.ui.Platform;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class ProgressBar2 extends Image {
    public TextureRegion region;
    public TextureRegionDrawable fill;
    public float fullWidth = 100;
    public float progress;

    public Platform.Callback<Vector2> onChange;

    public ProgressBar2(TextureRegion frame, float x, float y, int align, Group parent) {
        this.fullWidth = frame.getRegionWidth();
        region = new TextureRegion(frame);
        this.setDrawable(fill = new TextureRegionDrawable(region));
        this.setSize(frame.getRegionWidth(), frame.getRegionHeight());
        this.setPosition(x, y, align);

        parent.addActor(this);
    }

    public final Vector2 getEndPoint() {
        // x is the right edge of the current fill; y is the vertical middle of the left side.
        float x = getX(Align.left) + getWidth();
        float y = getY(Align.left);
        return new Vector2(x, y);
    }

    /**
     * Clamps the input to 0..1. With fullWidth 200 and val 0.37 the width becomes 74, and the int
     * cast drops any fraction from the region width. setWidth keeps x, so the bar grows and
     * shrinks from its left edge.
     */
    public void setProgress(float val) {
        if (val > 1) val = 1;
        if (val < 0) val = 0;
        this.progress = val;
        float fillWidth = val * fullWidth;

        region.setRegionWidth((int) fillWidth);
        setWidth(fillWidth);

        if (onChange != null) {
            onChange.accept(getEndPoint());
        }
    }
}
