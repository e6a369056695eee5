package app.scene;

import k.e.a.v.f_2;
import k.e.a.v.g;
import k.e.a.v.m_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.j.p_2;

public class ArcMoveAction extends p_2 {

    public int actorId;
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


    public static m_2 arcPoint(m_2 startPoint, m_2 endPoint, boolean clockwise, float height){
        m_2 chord = new m_2(startPoint).r(endPoint);
        float chordLength = chord.j();
        if (clockwise) {
            chord.n(-chord.e, chord.d);
        } else {
            chord.n(chord.e, -chord.d);
        }
        m_2 midPoint = new m_2(startPoint).b(endPoint).m(.5f);
        return midPoint.b(chord.p(chordLength/2*height));
    }

    public static ArcMoveAction create(float x1, float y1, float x2, float y2, float duration, f_2 interpolation){
        ArcMoveAction action = a.a(ArcMoveAction.class);
        action.setFirstPoint(x1, y1, 1);
        action.setSecondPoint(x2, y2);
        action.j(duration);
        action.k(interpolation);
        return action;
    }

    @Override
    public void h() {
        actorX = a_4.H(actorId);
        actorY = a_4.J(actorId);
        computeCenter();
        computeRadius();
        updateAngles();
    }

    @Override
    public void l(float percent) {
        float radOut = startAngle + sweep*percent;
        float x = centerX + radius*g.c(radOut);
        float y = centerY - radius*g.n(radOut);
        float angle = g.a(y - a_4.J(actorId), x - a_4.H(actorId));
        float dg = angle*57.295776f - 90;
        a_4.i0(x, y, actorId);
        a_4.j0(dg);
    }

    public void updateAngles(){
        startAngle = (float) (Math.acos((actorX - centerX)/radius)*180/Math.PI);
        if (actorY > centerY)
            startAngle = 360 - startAngle;
        endAngle = (float) (Math.acos((firstX - centerX)/radius)*180/Math.PI);
        if (firstY > centerY)
            endAngle = 360 - endAngle;
        float angle3 = (float) (Math.acos((secondX - centerX)/radius)*180/Math.PI);
        if (secondY > centerY)
            angle3 = 360 - angle3;
        if (endAngle >= startAngle){
            if (angle3 >= startAngle && angle3 <= endAngle) {
                sweep = endAngle - startAngle;
            } else {
                sweep = -(360 - endAngle + startAngle);
            }
        } else {
            if (angle3 >= endAngle && angle3 <= startAngle){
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

    public void setFirstPoint(float x, float y, int actorId){
        firstX = x;
        firstY = y;
        this.actorId = actorId;
    }

    public void setSecondPoint(float x, float y){
        secondX = x;
        secondY = y;
    }

}
