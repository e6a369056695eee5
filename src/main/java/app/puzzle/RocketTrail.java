/*
 * A rocket sprite group with a particle trail near its top, drawn behind the image. It can be
 * built first and placed into a parent later, and startTrail runs the effect.
 */
package app.puzzle;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class RocketTrail extends Group {
    public EffectActor trail;

    public RocketTrail(String rocketImg) {
        TextureRegion frame = GameAssets.getRegion(rocketImg);
        this.setSize(frame.getRegionWidth(), frame.getRegionHeight());
        this.setOrigin(Align.center);

        trail = new EffectActor(GameAssets.getParticleEffect("rockettrail"),
                this.getWidth() * 0.5f,
                this.getHeight() * 0.9f,
                this
        );

        UiFactory.newImageCenter(frame, this);
    }

    /**
     * Leaves trail null and the size zero; subclasses that build their own parts start from here.
     */
    public RocketTrail() {
    }

    public RocketTrail(String rocketImg, float x, float y, int align, Group parent) {
        this(rocketImg);
        this.place(x, y, align, parent);
    }

    public void place(float x, float y, int align, Group parent) {
        this.setPosition(x, y, align);
        parent.addActor(this);
    }

    public void startTrail() {
        // Requires trail to have been set by a constructor or a subclass.
        trail.startEffect(false);
    }
}
