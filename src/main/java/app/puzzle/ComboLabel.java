/*
 * Counts tile destructions that follow each other within comboTime and plays a "destroy" sound
 * numbered by the combo level. Each onCellDestroyed refills timeLeft, and act counts it down every
 * frame. The static current refers to the most recently constructed label. The text label is
 * created fully transparent.
 */
package app.puzzle;

import app.ui.AudioManager;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ComboLabel extends Group {
	/**
	 * Replaced by each new instance in its constructor.
	 */
	public static ComboLabel current;
	public final float comboTime = 1.5f; // Seconds.
	public float timeLeft = 0;
	public int comboCount = 1;
	public Label label;
	public ComboLabel(float x, float y, int align, Group parent) {
		current = this;
		setSize(50, 50);
		setPosition(x, y, align);
		setTouchable(Touchable.disabled);
		parent.addActor(this);
		label = UiFactory.newFontLabelAt("combo x1", Color.WHITE, 2, 25, 25, Align.center, this);
		label.setColor(1f, 1f, 1f, 0f);
	}

	/**
	 * Clamped at 6, so 5 becomes 6 and 6 stays 6; sounds run destroy2 to destroy6.
	 */
	public final void incrementCombo() {
		if(++comboCount >= 6)
			comboCount = 6;
		AudioManager.playSound("destroy" + comboCount);
	}

	/**
	 * Example: a destroy at 0s sets count 1 and timeLeft 1.5. Another at 1.0s finds 0.5 left and
	 * raises the count to 2.
	 */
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
		// timeLeft can end slightly below zero after the last frame, which still counts as
		// expired.
		if(timeLeft <= 0)
			return;
		timeLeft -= deltaTime;
	}

	@Override
	public void act(float deltaTime) {
		tickTimer(deltaTime);
		super.act(deltaTime);
	}
}
