package app.puzzle;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import k.e.a.u.s.m_2;
import k.e.a.y.a.e_2;

public class RocketTrail extends e_2 {
    public EffectActor trail;

    public RocketTrail(String rocketImg) {
        m_2 frame = GameAssets.getRegion(rocketImg);
        this.m0(frame.c(), frame.b());
        this.f0(1);

        trail = new EffectActor(GameAssets.getParticleEffect("rockettrail"),
                this.F() * 0.5f,
                this.v() * 0.9f,
                this
        );

        UiFactory.newImageCenter(frame, this);
    }

    public RocketTrail() {
    }

    public RocketTrail(String rocketImg, float x, float y, int align, e_2 parent) {
        this(rocketImg);
        this.place(x, y, align, parent);
    }

    public void place(float x, float y, int align, e_2 parent) {
        this.i0(x, y, align);
        parent.x0(this);
    }

    public void stopTrail() {
        trail.startEffect(false);
    }
}
