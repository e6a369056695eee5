/*
 * Draws a polyline through the points added to it, as filled rectangles of lineWidth between
 * consecutive points, using its own ShapeRenderer; the static instance refers to the most recently
 * constructed drawer.
 */
package app.puzzle;

import app.ui.GameContext;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LineDrawer extends Actor {
    public static LineDrawer instance;

    public List<Vector2> points = new ArrayList<>();
    public ShapeRenderer renderer;
    public float lineWidth = 10;

    public LineDrawer(Color color, int width, Group parent) {
        instance = this;
        this.lineWidth = width;

        renderer = new ShapeRenderer();
        // The projection is copied once here, so later camera changes do not reach this renderer.
        renderer.setProjectionMatrix(GameContext.instance.getCamera().combined);
        renderer.setColor(color);

        parent.addActor(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // ShapeRenderer cannot draw while the stage's batch is open, so the batch is ended around
        // drawLines and reopened for the actors drawn after this one.
        batch.end();
        drawLines();
        batch.begin();
    }

    // A line taken off its group is done with: its renderer is let go.
    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent == null) renderer.dispose();
    }

    public void addPoint(Vector2 point) {
        points.add(point);
    }

    public final void drawLines() {
        // Needs at least two points; for example, three points give two segments.
        if (points.size() <= 1) return;

        renderer.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = 0; i < points.size()-1; i++) {
            renderer.rectLine(points.get(i), points.get(i+1), this.lineWidth);
        }
        renderer.end();
    }
}
