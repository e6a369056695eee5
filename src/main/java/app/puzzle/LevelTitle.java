package app.puzzle;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import k.e.a.u.b;
import k.e.a.y.a.e_2;

public class LevelTitle extends e_2 {
	public LevelTitle(int level, float x, float y, int align, e_2 parent) {
		UiFactory.setSizeAndPosition(this, x, y, align, 60, 60);
		f0(1);
		if(parent != null)
			parent.x0(this);
		new EffectActor(GameAssets.getParticleEffect("specialLevel"),
				F() / 2, v() / 2, this).startEffect(false);
		k0(0.6f);

		// Background panel
		UiFactory.newColoredImage(b.c,F() / 2,
				0,1, 80, 30, this).t().M = 0.6f;

		// Level label
		UiFactory.newFontLabelAt("LV " + level, b.a,1,
				F() / 2, 0, 1, this);

	}
}
