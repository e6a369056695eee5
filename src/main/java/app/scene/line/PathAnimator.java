package app.scene.line;

import java.util.ArrayList;
import java.util.List;

import k.e.a.u.s.m_2;
import k.e.a.v.f_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;

public class PathAnimator extends e_2 {

    public float stepDuration;
    public m_2 straightRegion, curveRegion;

    public PathAnimator(m_2 straightRegion, m_2 curveRegion, e_2 mainContainer) {
        stepDuration = .2f;
        this.straightRegion = straightRegion;
        this.curveRegion = curveRegion;
        mainContainer.x0(this);
    }

    public final b createSegment(k.e.a.v.m_2 firstPoint, k.e.a.v.m_2 secondPoint) {
        if (firstPoint.equals(secondPoint))
            return null;
        k.e.a.v.m_2 initialScale = new k.e.a.v.m_2(1, 1);
        b actor;
        if (firstPoint.e == secondPoint.e) {
            HorizontalTiledLine line = new HorizontalTiledLine(curveRegion);
            actor = line;
            line.setRange(firstPoint, secondPoint);
            initialScale.e = 0;
        } else {
            VerticalTiledLine line = new VerticalTiledLine(straightRegion);
            actor = line;
            line.setRange(firstPoint, secondPoint);
            initialScale.d = 0;
        }
        actor.l0(initialScale.d, initialScale.e);
        actor.i(a.u(1, 1, .1f, f_2.O));
        x0(actor);
        return actor;
    }

    private void finish(List<b> actors) {
        finishAll(actors);
    }

    public void finishAll(List<b> actors) {
        for (b a: actors) {
            a.V();
        }
    }

    public void animatePath(k.e.a.v.m_2[] points) {
        List<b> segments = buildSegments(points);
        i(a.v(a.e(stepDuration), a.s(() -> finish(segments))));

    }

    public List<b> buildSegments(k.e.a.v.m_2[] positions) {
        List<b> segments = new ArrayList<>();
        for (int i = 0; i < positions.length - 1; i++) {
            k.e.a.v.m_2 start = new k.e.a.v.m_2(positions[i]);
            k.e.a.v.m_2 end = new k.e.a.v.m_2(positions[i+1]);
            b segment = createSegment(start, end);
            if (segment != null) {
                segments.add(segment);
            }
        }
        return segments;
    }

}
