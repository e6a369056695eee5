/*
 * A rocket whose star particle effect lives in the rocket's parent rather than in the rocket. The
 * effect is moved every frame to an invisible marker near the rocket's bottom.
 */
package app.puzzle;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class StarTrailRocket extends RocketTrail {
    public Actor stars;

    /**
     * Runs the empty RocketTrail constructor, so trail stays null until place is called.
     */
    public StarTrailRocket(String rocketImg) {
        TextureRegion frame = GameAssets.getRegion(rocketImg);
        this.setSize(frame.getRegionWidth(), frame.getRegionHeight());
        this.setOrigin(Align.center);

        UiFactory.newImageCenter(frame, this);
        UiFactory.placeInto(stars = new Actor(), this.getWidth() / 2, 6, Align.bottom, 10, 10, this);
    }

    @Override
    public void place(float x, float y, int align, Group parent) {
        super.place(x, y, align, parent);
        // place must run before the first act, because only place creates trail.
        trail = new EffectActor(GameAssets.getParticleEffect("tail_stars"), this.getX(Align.bottom), this.getY(Align.bottom), parent);
    }

    @Override
    public void act(float delta) {
        // The trail follows the marker's stage position, so it tracks the rocket as the rocket
        // moves and turns around its center.
        Vector2 starsPosition = GameContext.stagePosition(stars, Align.center);
        trail.setPosition(starsPosition.x, starsPosition.y);
        super.act(delta);
    }
}
