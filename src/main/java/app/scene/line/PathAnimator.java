/*
 * Shows a path as tiled line segments inside this group, which joins the given container, and
 * removes them stepDuration seconds later. buildSegments turns each consecutive pair of points
 * into a horizontal or vertical line through createSegment. animatePath schedules their removal on
 * this group.
 */
package app.scene.line;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PathAnimator extends Group {

    public float stepDuration;
    public TextureRegion verticalRegion, horizontalRegion;

    public PathAnimator(TextureRegion verticalRegion, TextureRegion horizontalRegion, Group mainContainer) {
        stepDuration = .2f;
        this.verticalRegion = verticalRegion;
        this.horizontalRegion = horizontalRegion;
        mainContainer.addActor(this);
    }

    /**
     * Equal points give null. Points with the same y become a horizontal line, and any other pair,
     * diagonal included, becomes a vertical one. The thickness axis scales from 0 to 1 over 0.1
     * seconds, with a swingOut overshoot.
     */
    public final Actor createSegment(Vector2 firstPoint, Vector2 secondPoint) {
        if (firstPoint.equals(secondPoint))
            return null;
        Vector2 initialScale = new Vector2(1, 1);
        Actor actor;
        if (firstPoint.y == secondPoint.y) {
            HorizontalTiledLine line = new HorizontalTiledLine(horizontalRegion);
            actor = line;
            line.setRange(firstPoint, secondPoint);
            initialScale.y = 0;
        } else {
            VerticalTiledLine line = new VerticalTiledLine(verticalRegion);
            actor = line;
            line.setRange(firstPoint, secondPoint);
            initialScale.x = 0;
        }
        actor.setScale(initialScale.x, initialScale.y);
        actor.addAction(Actions.scaleTo(1, 1, .1f, Interpolation.swingOut));
        addActor(actor);
        return actor;
    }

    private void finish(List<Actor> actors) {
        finishAll(actors);
    }

    public void finishAll(List<Actor> actors) {
        for (Actor a: actors) {
            a.remove();
        }
    }

    /**
     * All segments appear together and are removed after stepDuration, 0.2 seconds unless changed.
     */
    public void animatePath(Vector2[] points) {
        List<Actor> segments = buildSegments(points);
        addAction(Actions.sequence(Actions.delay(stepDuration), Actions.run(() -> finish(segments))));

    }

    /**
     * Each point is copied because setRange overwrites its second argument. Null segments are left
     * out, and fewer than two points give an empty list.
     */
    public List<Actor> buildSegments(Vector2[] positions) {
        List<Actor> segments = new ArrayList<>();
        for (int i = 0; i < positions.length - 1; i++) {
            Vector2 start = new Vector2(positions[i]);
            Vector2 end = new Vector2(positions[i+1]);
            Actor segment = createSegment(start, end);
            if (segment != null) {
                segments.add(segment);
            }
        }
        return segments;
    }

}
