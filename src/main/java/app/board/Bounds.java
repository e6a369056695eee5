/*
 * An inclusive integer rectangle with x as the row and y as the column, used to limit board region
 * moves.
 */
package app.board;

import com.badlogic.gdx.math.Vector2;

public class Bounds {
    public int minX, maxX, minY, maxY;

    public Bounds(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public boolean contains(Vector2 p) {
        return p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY;
    }

    /**
     * Halves only the axes whose dir component is 1 and keeps the lower half with its middle, so x
     * 0..4 becomes 0..2.
     */
    public Bounds halve(Vector2 dir) {
        int midX = minX + ((maxX - minX) / 2);
        int midY = minY + ((maxY - minY) / 2);

        return new Bounds(minX, dir.x == 1 ? midX : maxX, minY, dir.y == 1 ? midY : maxY);
    }

    /**
     * True only when the rectangle spans at least two cells on both axes.
     */
    public boolean isNonEmpty() {
        return minX < maxX && minY < maxY;
    }
}
