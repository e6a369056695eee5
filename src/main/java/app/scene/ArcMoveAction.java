/*
 * Moves an actor along a circular arc that starts at the actor's current position, passes through
 * a second point and ends at a first point, turning the actor to face its direction of travel.
 * create stores the points. begin reads the actor position and then derives the centre, the radius
 * and the angles, in that order, because each step needs the one before. update places the actor
 * at the interpolated angle. Angles are in degrees and grow as y falls, because positions subtract
 * the sine term from centerY.
 */
package app.scene;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class ArcMoveAction extends TemporalAction {

    public int alignment;
    public float actorX;
    public float actorY;
    public float firstX;
    public float firstY;
    public float secondX;
    public float secondY;

    public float sweep;
    public float radius;
    public float startAngle;
    public float endAngle;
    public float centerX;
    public float centerY;


    /**
     * Returns the chord midpoint pushed sideways by half the chord length times height, to the
     * side chosen by clockwise. For start (0,0), end (2,0), clockwise and height 1, the rotated
     * chord (0,-2) is scaled to length 1, giving (1,-1).
     */
    public static Vector2 arcPoint(Vector2 startPoint, Vector2 endPoint, boolean clockwise, float height){
        Vector2 chord = new Vector2(startPoint).sub(endPoint);
        float chordLength = chord.len();
        if (clockwise) {
            chord.set(-chord.y, chord.x);
        } else {
            chord.set(chord.y, -chord.x);
        }
        Vector2 midPoint = new Vector2(startPoint).add(endPoint).scl(.5f);
        return midPoint.add(chord.setLength(chordLength/2*height));
    }

    /**
     * Takes the action from the scene2d pool. (x1,y1) is where the arc ends and (x2,y2) is a point
     * it passes through, both measured at the actor's centre.
     */
    public static ArcMoveAction create(float x1, float y1, float x2, float y2, float duration, Interpolation interpolation){
        ArcMoveAction action = Actions.action(ArcMoveAction.class);
        action.setFirstPoint(x1, y1, Align.center);
        action.setSecondPoint(x2, y2);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    @Override
    public void begin() {
        actorX = actor.getX(alignment);
        actorY = actor.getY(alignment);
        computeCenter();
        computeRadius();
        updateAngles();
    }

    /**
     * Percent 0 gives startAngle and percent 1 gives startAngle plus sweep, which equals endAngle
     * modulo 360. The heading is measured from the actor's previous position before it moves, then
     * turned by -90 degrees.
     */
    @Override
    public void update(float percent) {
        float arcAngle = startAngle + sweep*percent;
        float x = centerX + radius*com.badlogic.gdx.math.MathUtils.cosDeg(arcAngle);
        float y = centerY - radius*com.badlogic.gdx.math.MathUtils.sinDeg(arcAngle);
        float angle = com.badlogic.gdx.math.MathUtils.atan2(y - actor.getY(alignment), x - actor.getX(alignment));
        float rotation = angle*com.badlogic.gdx.math.MathUtils.radiansToDegrees - 90;
        actor.setPosition(x, y, alignment);
        actor.setRotation(rotation);
    }

    /**
     * acos only spans 0 to 180, so points above the centre map to 360 minus that value. The sweep
     * direction is chosen to pass the second point: start 10, end 100 and second 50 give 90, while
     * second 200 gives -(360 - 100 + 10) = -270.
     */
    public void updateAngles(){
        startAngle = (float) (Math.acos((actorX - centerX)/radius)*180/Math.PI);
        if (actorY > centerY)
            startAngle = 360 - startAngle;
        endAngle = (float) (Math.acos((firstX - centerX)/radius)*180/Math.PI);
        if (firstY > centerY)
            endAngle = 360 - endAngle;
        float secondAngle = (float) (Math.acos((secondX - centerX)/radius)*180/Math.PI);
        if (secondY > centerY)
            secondAngle = 360 - secondAngle;
        if (endAngle >= startAngle){
            if (secondAngle >= startAngle && secondAngle <= endAngle) {
                sweep = endAngle - startAngle;
            } else {
                sweep = -(360 - endAngle + startAngle);
            }
        } else {
            if (secondAngle >= endAngle && secondAngle <= startAngle){
                sweep = endAngle - startAngle;
            } else {
                sweep = 360 - startAngle + endAngle;
            }
        }
    }

    // Centre of the circle through the actor's start position and both points.
    public void computeCenter(){
        float dx1 = secondX - actorX;
        float dx2 = firstX - secondX;
        float dy1 = secondY - actorY;
        float dy2 = firstY - secondY;
        float k = (actorY + secondY)*dy1 + (actorX + secondX)*dx1;
        centerX = (((firstX + secondX)*dx2 + (firstY + secondY)*dy2)*dy1 - k*dy2)/((dx2*dy1 - dy2*dx1)*2);
        centerY = k/(dy1*2) + -dx1*centerX/dy1;
    }

    public void computeRadius(){
        radius = (float) Math.sqrt((centerX - actorX)*(centerX - actorX) + (centerY - actorY)*(centerY - actorY));
    }

    public void setFirstPoint(float x, float y, int alignment){
        firstX = x;
        firstY = y;
        this.alignment = alignment;
    }

    public void setSecondPoint(float x, float y){
        secondX = x;
        secondY = y;
    }

}
