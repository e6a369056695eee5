package app.puzzle;

import app.ui.Platform;

import k.e.a.v.m_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.l.i_2;

public class ProgressBar2 extends d_2 {
    public k.e.a.u.s.m_2 region;
    public i_2 fill;
    public float width = 100;
    public float progress;

    public Platform.Callback<m_2> onChange;

    public ProgressBar2(k.e.a.u.s.m_2 frame, float x, float y, int align, e_2 parent) {
        this.width = frame.c();
        region = new k.e.a.u.s.m_2(frame);
        this.z0(fill = new i_2(region));
        this.m0(frame.c(), frame.b());
        this.i0(x, y, align);

        parent.x0(this);
    }

    public final m_2 getEndPoint() {
        float x = H(8) + F();
        float y = J(8);
        return new m_2(x, y);
    }

    public void setProgress(float val) {
        if (val > 1) val = 1;
        if (val < 0) val = 0;
        this.progress = val;
        float fillWidth = val * width;

        region.r((int) fillWidth);
        q0(fillWidth);

        if (onChange != null) {
            onChange.accept(getEndPoint());
        }
    }
}
