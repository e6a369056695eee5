/*
 * Scene2d actor that owns its own copy of a particle effect, keeps it at the actor's position, and
 * steps and draws it once started. With disposeOnEnd set, it removes itself when the effect
 * completes, disposing the copy.
 */
package app.ui;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class EffectActor extends Actor {

    public boolean started;
    public boolean disposeOnEnd;

    public ParticleEffect effect;

    public EffectActor(ParticleEffect effect, float x, float y) {
        this(effect, x, y, null);
    }

    public EffectActor(ParticleEffect effect, float x, float y, Group parentLayer) {
        setPosition(x, y);
        if (parentLayer != null) {
            parentLayer.addActor(this);
        }
        // A copy, so each actor resets, scales and disposes its own effect instead of the one
        // passed in.
        this.effect = new ParticleEffect(effect);
    }

    public void start() {
        startEffect(false);
    }

    public void startEffect(boolean disposeOnEnd) {
        effect.reset();
        // Scale is read from scaleX only here, so later scale changes take effect on the next
        // start.
        effect.scaleEffect(getScaleX());
        this.disposeOnEnd = disposeOnEnd;
        started = true;
    }

    @Override
    public boolean remove() {
        effect.dispose();
        return super.remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!started) {
            return;
        }
        // Position is synced before each update so new particles spawn where the actor is now.
        syncPosition();
        effect.update(delta);
        if (disposeOnEnd && effect.isComplete()) {
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        effect.draw(batch);
    }

    public ParticleEmitter getEmitter(int index) {
        return effect.getEmitters().get(index);
    }

    public final void syncPosition() {
        effect.setPosition(getX(), getY());
    }

    public void setEmitterRegion(int emitterIndex, TextureRegion region) {
        Array<Sprite> sprites = new Array<>();
        // Replaces all of the emitter's sprites with a single sprite on a fresh copy of the
        // region.
        sprites.add(new Sprite(new TextureRegion(region)));
        ParticleEmitter emitter = effect.getEmitters().get(emitterIndex);
        emitter.setSprites(sprites);
    }
}
