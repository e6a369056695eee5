/*
 * Plays a short level-start banner. A header image rises from below the screen, shrinks and
 * bounces back to full size while a scaled particle burst, a sound and a rising "LEVEL n" label
 * play. The screen then hides itself and the image slides back down. The whole timeline is one
 * action sequence built in the constructor, and onShowDone attaches it to the header image.
 */
package app.screens;

import app.scene.TranslationManager;
import app.ui.AudioManager;
import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LevelIntroScreen extends BaseScreen {
    public Image headerImage;

    public LevelIntroScreen(int level) {
         // Aligning the top edge at y 0 puts the image fully below the visible area. The origin at
         // its bottom makes the later scale pulse grow upward from the bottom edge.
         headerImage = UiFactory.newImageFromSize(GameAssets.getRegion("bigPopper"), GameContext.worldWidth/2, 0, Align.top, root);
         headerImage.setOrigin(Align.bottom);

         // The effect sits 100 units above the image's height, so the burst appears above the
         // header once the header has risen.
         EffectActor popper = new EffectActor(GameAssets.getParticleEffect("popper"), GameContext.worldWidth/2, headerImage.getHeight() + 100, this);
         popper.setScale(4);
         MoveToAction moveIn = Actions.moveToAligned(GameContext.worldWidth/2, 0, Align.bottom, 0.2f, Interpolation.fade);
         DelayAction delay = Actions.delay(0.2f);
         RunnableAction pop = Actions.run(() -> {
             playPop(popper, level);
         });
         ScaleToAction scale = Actions.scaleTo(1, 1, 0.4f, Interpolation.bounceOut);
         DelayAction pause = Actions.delay(0.2f);
         MoveToAction moveOut = Actions.moveToAligned(GameContext.worldWidth/2, 0, Align.top, 0.4f, Interpolation.fade);
         // Timing runs 0.2s rise, 0.2s wait, an instant pop, 0.4s bounce to scale 1, then a 0.2s
         // pause. So hideScreen is requested 1.0s in, and the 0.4s slide-out follows it.
         Action sequence = Actions.sequence(
                 moveIn, delay, pop, scale, pause,
                 Actions.run(this::hideScreen),
                 moveOut
         );

         onShowDone = () -> playSequence(sequence);
    }

    private void playPop(EffectActor popper, int level) {
        // The shrink happens right before the scaleTo step, so that step visibly bounces the image
        // from 0.4 back to 1.
        headerImage.setScale(0.4f);
        popper.start();

        AudioManager.playSound("sPopper");
        addLevelLabel(level, popper.getX(), popper.getY(), Align.center, root);
    }

    private void playSequence(Action sequence) {
        headerImage.addAction(sequence);
    }

    /**
     * For level 5 the text is the translated prefix plus " 5". The group is sized to the label's
     * preferred size and centered on (x, y). It rises 100 units over 1s, and its fade starts at
     * 0.6s and lasts 0.4s, so it is gone exactly when the rise ends.
     */
    public final Group addLevelLabel(int level, float x, float y, int align, Group parent) {
        String text = TranslationManager.translate("LEVEL") + " " + level;
        Label levelLabel = UiFactory.newFontStyledLabel(text, Color.WHITE, 1.4f);
        Group group = UiFactory.newActor(x, y, align, levelLabel.getPrefWidth(), levelLabel.getPrefHeight(), root);
        group.setOrigin(Align.center);
        group.addActor(levelLabel);
        group.addAction(Actions.parallel(
                Actions.moveBy(0, 100, 1, Interpolation.circleIn),
                Actions.sequence(
                        Actions.delay(0.6f),
                        Actions.fadeOut(0.4f)
                )
        ));

        parent.addActor(group);

        return group;
    }
}
