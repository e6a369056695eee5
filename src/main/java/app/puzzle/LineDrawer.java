package app.puzzle;

import app.ui.GameContext;

import java.util.ArrayList;
import java.util.List;

import k.e.a.u.s.a;
import k.e.a.u.u.r_2;
import k.e.a.v.m_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;

public class LineDrawer extends b {
    public static LineDrawer instance;

    public List<m_2> points = new ArrayList<>();
    public r_2 renderer;
    public float lineWidth = 10;

    public LineDrawer(k.e.a.u.b color, int width, e_2 parent) {
        instance = this;
        this.lineWidth = width;

        renderer = new r_2();
        renderer.L(GameContext.instance.getCamera().f);
        renderer.t(color);

        parent.x0(this);
    }

    @Override
    public void p(a b, float parentAlpha) {
        b.b();
        drawLines();
        b.d();
    }

    public void addPoint(m_2 point) {
        points.add(point);
    }

    public final void drawLines() {
        if (points.size() <= 1) return;

        renderer.g(r_2.a.Filled);
        for (int i = 0; i < points.size()-1; i++) {
            renderer.G(points.get(i), points.get(i+1), this.lineWidth);
        }
        renderer.b();
    }
}
