/*
 * Fits a grid of w by h cells into the bounds rectangle and centres it there. The constructor
 * stores only the base cell size. fitToBounds must run before cellPosition or cellCenter, because
 * until then cellWidth, cellHeight, originX and originY are still zero. Example: bounds 400x300 at
 * (0,0), base cells 50x50, a 10x4 grid gives scale min(400/500, 300/200) = 0.8, cells 40x40, and
 * origin (0, 70).
 */
package app.board;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BoardLayout {
    public float scale;
    public float cellWidth, cellHeight;
    public float baseWidth, baseHeight;
    public float originX, originY;

    public Rectangle bounds;
    public float offsetX, offsetY;
    public float scaledOffsetX, scaledOffsetY;

    public BoardLayout(Rectangle bounds, float cw, float ch, float offsetX, float offsetY) {
        this.bounds = bounds;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The offsets are subtracted from the given cell size, so baseWidth is the cell without
        // its offset. Example: cw 100 and offsetX 10 give baseWidth 90.
        cw -= offsetX;
        ch -= offsetY;
        this.baseWidth = cw;
        this.baseHeight = ch;
    }

    public Vector2 cellCenter(int col, int row) {

        // cellPosition returns a fresh Vector2, so moving it to the centre here changes no shared
        // vector.
        Vector2 center = cellPosition(col, row);
        center.set(center.x + cellWidth / 2, center.y + cellHeight / 2);
        return center;
    }

    public Vector2 cellPosition(int col, int row) {
        return new Vector2(originX + col * cellWidth, originY + row * cellHeight);
    }

    public void fitToBounds(int w, int h) {
        float unitWidth = baseWidth * w;
        float unitHeight = baseHeight * h;
        // cells are never scaled above their base size
        scale = Math.min(bounds.width / unitWidth, bounds.height / unitHeight);
        if (scale > 1) {
            scale = 1;
        }

        // The offsets shrink by the same factor as the cells, so they stay proportional.
        scaledOffsetX = offsetX * scale;
        scaledOffsetY = offsetY * scale;

        cellWidth = baseWidth * scale;
        cellHeight = baseHeight * scale;
        float occupiedWidth = cellWidth * w;
        float occupiedHeight = cellHeight * h;
        // The leftover space is split evenly on both sides. Example: bounds.x 0, width 500,
        // occupied 400 gives originX 50. If the grid were wider than the bounds the origin would
        // go negative, but the scale clamp normally prevents that.
        originX = bounds.x + (bounds.width - occupiedWidth) / 2;
        originY = bounds.y + (bounds.height - occupiedHeight) / 2;
    }
}
