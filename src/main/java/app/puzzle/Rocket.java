package app.puzzle;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import k.e.a.u.s.m_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.i_2;

public class Rocket extends e_2 {
    public Rocket(float x, float y, int align, e_2 parent) {
        m_2 frame = GameAssets.getRegion("pro_rocket");
        this.m0(frame.c(), frame.b());
        this.i0(x, y, align);
        this.f0(1);
        this.o0(i_2.disabled);

        parent.x0(this);

        EffectActor les = new EffectActor(GameAssets.getParticleEffect("rocket_tail"),
                this.F() * 0.5f,
                this.v() * 0.5f,
                this
        );

        les.startEffect(false);

        UiFactory.newImageCenter(frame, this);
        UiFactory.newImageFromSize(GameAssets.getRegion("pro_rocket_tail"),
                this.F(),
                0,
                1,
                this
        );
    }
}
