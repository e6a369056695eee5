package app.puzzle;

import app.ui.AudioManager;
import app.ui.UiFactory;

import k.e.a.u.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.i_2;
import k.e.a.y.a.k.g;

public class ComboLabel extends e_2 {
	public static ComboLabel current;
	public final float comboTime = 1.5f; // Seconds.
	public float timeLeft = 0;
	public int comboCount = 1;
	public g label;
	public ComboLabel(float x, float y, int align, e_2 parent) {
		current = this;
		m0(50, 50);
		i0(x, y, align);
		o0(i_2.disabled);
		parent.x0(this);
		label = UiFactory.newFontLabelAt("combo x1", b.a, 2, 25, 25, 1, this);
		label.a0(1f, 1f, 1f, 0f);
	}

	public final void incrementCombo() {
		if(++comboCount >= 6)
			comboCount = 6;
		AudioManager.playSound("destroy" + comboCount);
	}

	public void onCellDestroyed() {
		if(timeLeft > 0) {
			incrementCombo();
		} else {
			comboCount = 1;
			AudioManager.playSound("destroy" + comboCount);
		}
		timeLeft = comboTime;
	}

	public final void tickTimer(float deltaTime) {
		if(timeLeft <= 0)
			return;
		timeLeft -= deltaTime;
	}

	@Override
	public void h(float deltaTime) {
		tickTimer(deltaTime);
		super.h(deltaTime);
	}
}
