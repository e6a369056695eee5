/*
 * Builds a rocket sprite that ignores touches and has a particle tail that starts at once.
 */
package app.puzzle;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class Rocket extends Group {
    public Rocket(float x, float y, int align, Group parent) {
        TextureRegion frame = GameAssets.getRegion("pro_rocket");
        this.setSize(frame.getRegionWidth(), frame.getRegionHeight());
        this.setPosition(x, y, align);
        this.setOrigin(Align.center);
        // With touch disabled, the rocket never blocks taps on actors under it.
        this.setTouchable(Touchable.disabled);

        parent.addActor(this);

        // The effect is centered in the group and is added before the images, so it draws behind
        // the rocket.
        EffectActor tail = new EffectActor(GameAssets.getParticleEffect("rocket_tail"),
                this.getWidth() * 0.5f,
                this.getHeight() * 0.5f,
                this
        );

        tail.startEffect(false);

        UiFactory.newImageCenter(frame, this);
        // An extra tail image centered on the group's bottom-right corner.
        UiFactory.newImageFromSize(GameAssets.getRegion("pro_rocket_tail"),
                this.getWidth(),
                0,
                Align.center,
                this
        );
    }
}
