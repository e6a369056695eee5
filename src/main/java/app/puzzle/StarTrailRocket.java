package app.puzzle;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import k.e.a.u.s.m_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;

public class StarTrailRocket extends RocketTrail {
    public b stars;

    public StarTrailRocket(String rocketImg) {
        m_2 frame = GameAssets.getRegion(rocketImg);
        this.m0(frame.c(), frame.b());
        this.f0(1);

        UiFactory.newImageCenter(frame, this);
        UiFactory.placeInto(stars = new b(), this.F() / 2, 6, 4, 10, 10, this);
    }

    @Override
    public void place(float x, float y, int align, e_2 parent) {
        super.place(x, y, align, parent);
        trail = new EffectActor(GameAssets.getParticleEffect("tail_stars"), this.H(4), this.J(4), parent);
    }

    @Override
    public void h(float delta) {
        k.e.a.v.m_2 touch = GameContext.unprojectTouch(stars, 1);
        trail.h0(touch.d, touch.e);
        super.h(delta);
    }
}
