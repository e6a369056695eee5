/*
 * Main menu with a title, a play button, the best score, a friends button shown only on WebGL and
 * a row of round buttons, plus a decorative fireworks loop. Title art falls back to "en" for any
 * language other than "vi", and a TranslationManager listener under key "menu" re-applies the
 * fonts and texts. spawnFireworkBursts launches sparks from two points below the screen and
 * reschedules itself 2 to 3 seconds later. Each spark flies to a random point around the upper
 * center, where it is replaced by a random firework effect and sound.
 */
package app.screens;

import app.scene.MathUtils;
import app.scene.TranslationManager;
import app.ui.AudioManager;
import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class MainMenuScreen extends BaseScreen {
    public static MainMenuScreen instance;
    public Group playButton, friendsButton, menuGroup;
    public Group rateButton, shopButton, languageButton;
    public Label bestScoreLabel;
    public Image title;

    public MainMenuScreen() {
        instance = this;

        // bg
        UiFactory.newCenteredImage(GameAssets.getRegion("bgMenu"), root);

        // Only "vi" has its own title art; "fr", for example, becomes "en", so the region loaded
        // is "title_en".
        String lang = TranslationManager.getCurrentLanguage();
        if(!lang.equals("vi")) {
            lang = "en";
        }

        title = UiFactory.newImageFromSize(GameAssets.getRegion("title_" + lang), GameContext.worldWidth/2, GameContext.worldHeight/2 + 330, Align.top, root);

        menuGroup = new Group();
        root.addActor(menuGroup);

        // The best score is read from Platform storage under "best", defaulting to 0 when nothing
        // is stored.
        String bestScore = TranslationManager.translate("BEST SCORE") + ": " + Platform.getInt("best", 0);

        String playText = TranslationManager.translate("PLAY");
        playButton = UiFactory.newLabelPanelSized(playText, Color.WHITE, 1, GameAssets.getRegion("button"), GameContext.worldWidth/2, GameContext.worldHeight/2 - 140, Align.center, root);

        // This relies on newLabelPanelSized putting the shadow label at child index 1 and the main
        // label at index 2; any other child order throws ClassCastException here. Both labels are
        // kept for refreshLabels.
        Label playShadowLabel  = (Label) playButton.getChildren().get(1);
        Label playLabel = (Label) playButton.getChildren().get(2);

        // The label's bottom edge sits 20 units above the play button's top.
        bestScoreLabel = UiFactory.newFontLabelAt(bestScore, Color.GREEN, .8f, GameContext.worldWidth/2, playButton.getY(Align.top) + 20, Align.bottom, root);

        // Its top edge is 6 units above the play button's bottom, so the two overlap slightly.
        friendsButton = UiFactory.newLabelPanelSized(TranslationManager.translate("PLAY WITH FRIENDS"), Color.WHITE, .6f, GameAssets.getRegion("btBlue"), GameContext.worldWidth/2, playButton.getY(Align.bottom) + 6, Align.top, root);
        friendsButton.setVisible(false); // hidden by default

        Table table = UiFactory.newContainer(GameContext.worldWidth / 2, 0, Align.bottom, GameContext.worldWidth, 120, root);
        table.row();
        rateButton = addCircleButton("btYellowCircle", "Icon_Rate", table);
        languageButton = addCircleButton("btGreenCircle", "icon_language", table);
        shopButton = addCircleButton("btPurpleCircle", "icon_Shop", table);

        // hide rate & shop buttons in webgl
        if(Platform.isWebGL()) {
            rateButton.remove();
            shopButton.remove();
            // setY without alignment sets the bottom edge, not the center, to this height, which
            // raises the play button by half its height. The friends button and best-score label
            // are re-anchored to it, and the label loses its 20-unit gap.
            playButton.setY(GameContext.worldHeight/2 - 140);
            friendsButton.setY(playButton.getY(Align.bottom) + 6, Align.top);
            bestScoreLabel.setY(playButton.getY(Align.top), Align.bottom);
            friendsButton.setVisible(true);
        }

        table.add();

        // The lambda captures the two play labels so refreshLabels can restyle them later.
        TranslationManager.addListener("menu", () -> {
            refreshLabels(playShadowLabel, playLabel);
        });
    }

    private void spawnFireworkBursts() {
        // y -100 starts the sparks below the screen, from a quarter and three quarters of the
        // width.
        Vector2 start = new Vector2(GameContext.worldWidth * .25f, -100);
        spawnSparkBurst(start);

        start = new Vector2(GameContext.worldWidth * .75f, -100);
        spawnSparkBurst(start);
        // Rescheduling here makes the bursts repeat, each cycle after a random 2 to 3 second wait.
        scheduleFireworks(MathUtils.randomFloat(2, 3));
    }

    /**
     * This runs when a spark reaches its target. It picks a "fireworks" effect and a "firework"
     * sound by random index, plays the effect at the target inside menuGroup, and removes the
     * spark actor.
     */
    private void launchFirework(Vector2 position, EffectActor spark) {

        int r = MathUtils.randomInt(1, 5);
        String name = "fireworks" + r;
        EffectActor firework = new EffectActor(GameAssets.getParticleEffect(name), position.x, position.y, menuGroup);
        firework.startEffect(true);

        int soundIndex = MathUtils.randomInt(1, 6);
        AudioManager.playSound("firework" + soundIndex);

        spark.remove();
    }

    private void refreshLabels(Label playShadowLabel, Label playLabel) {
        BitmapFont font = GameAssets.getBitmapFont(UiFactory.fontName);

        String bestScore = TranslationManager.translate("BEST SCORE") + ": " + Platform.getInt("best", 0);

        // The style is re-applied from the current font before each text is set, for the score
        // label and both play labels alike.
        UiFactory.applyStyle(bestScoreLabel, font);
        bestScoreLabel.setText(bestScore);

        UiFactory.applyStyle(playShadowLabel, font);
        UiFactory.applyStyle(playLabel, font);
        playShadowLabel.setText(TranslationManager.translate("PLAY"));
        playLabel.setText(TranslationManager.translate("PLAY"));

        String lang = TranslationManager.getCurrentLanguage();
        if(!lang.equals("vi")) {
            lang = "en";
        }

        UiFactory.setBackground(title, GameAssets.getRegion("title_" + lang));
    }

    /**
     * The icon child at index 1 is raised 6 units inside the circle. The button has no parent; its
     * table cell positions it with 10 units of left spacing.
     */
    public final Group addCircleButton(String background, String icon, Table table) {
        Group button = UiFactory.newActorWithDisabledImageAuto(GameAssets.getRegion(background), GameAssets.getRegion(icon), 0, 0, Align.right, null);
        Actor iconImage = button.getChildren().get(1);
        iconImage.setY(iconImage.getY() + 6);
        table.add(button).spaceLeft(10);
        return button;
    }

    public void scheduleFireworks(float delay) {
        runAfterDelay(() -> {
            spawnFireworkBursts();
        }, delay);
    }

    /**
     * Sends a random number of sparks from MathUtils.randomInt(1, 3). Each target is offset from
     * (W/2, 0.7H) by up to ±200 in x and ±100 in y; with a 720×1280 world the center is (360,
     * 896), giving x 160..560 and y 796..996. Random delays of 0 to 0.8s stagger the sparks.
     */
    public final void spawnSparkBurst(Vector2 start) {
        Vector2 center = new Vector2(GameContext.worldWidth/2, GameContext.worldHeight * .7f);
        int count = MathUtils.randomInt(1, 3);
        for(int i = 0; i < count; i++) {
            // Copying the center keeps each random offset from accumulating into the shared
            // vector.
            Vector2 target = new Vector2(center);
            target.add(MathUtils.randomFloat(-200, 200), MathUtils.randomFloat(-100, 100));
            float delay = MathUtils.randomFloat(0, .8f);
            spawnSpark(start, target, delay);
        }
    }

    public final void spawnSpark(Vector2 from, Vector2 to, float delay) {

        int r = MathUtils.randomInt(1, 5);
        String name = "dot" + r;
        EffectActor spark = new EffectActor(GameAssets.getParticleEffect(name), from.x, from.y, menuGroup);
        spark.startEffect(false);

        // The spark waits its delay, flies to the target over a random 1 to 2 seconds, then
        // launchFirework replaces it.
        spark.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveToAligned(to.x, to.y, Align.center, MathUtils.randomFloat(1, 2)),
                        Actions.run(() -> {
                            launchFirework(to, spark);
                        })
                )
        );
    }
}
