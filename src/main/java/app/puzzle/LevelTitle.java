/*
 * A 60-by-60 badge showing "LV n" over a translucent gray strip, with a particle effect behind it,
 * drawn at 0.6 scale around its center. parent may be null.
 */
package app.puzzle;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class LevelTitle extends Group {
	public LevelTitle(int level, float x, float y, int align, Group parent) {
		UiFactory.setSizeAndPosition(this, x, y, align, 60, 60);
		// The center origin makes setScale shrink the badge around its middle; children are still
		// laid out in unscaled units.
		setOrigin(Align.center);
		if(parent != null)
			parent.addActor(this);
		new EffectActor(GameAssets.getParticleEffect("specialLevel"),
				getWidth() / 2, getHeight() / 2, this).startEffect(false);
		setScale(0.6f);

		// Background panel
		UiFactory.newColoredImage(Color.GRAY,getWidth() / 2,
				0,Align.center, 80, 30, this).getColor().a = 0.6f;

		// Level label
		UiFactory.newFontLabelAt("LV " + level, Color.WHITE,1,
				getWidth() / 2, 0, Align.center, this);

	}
}
