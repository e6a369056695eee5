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

        String lang = TranslationManager.getCurrentLanguage();
        if(!lang.equals("vi")) {
            lang = "en";
        }

        title = UiFactory.newImageFromSize(GameAssets.getRegion("title_" + lang), GameContext.worldWidth/2, GameContext.worldHeight/2 + 330, 2, root);

        menuGroup = new Group();
        root.addActor(menuGroup);

        String bestScore = TranslationManager.translate("BEST SCORE") + ": " + Platform.getInt("best", 0);

        String playText = TranslationManager.translate("PLAY");
        playButton = UiFactory.newLabelPanelSized(playText, Color.WHITE, 1, GameAssets.getRegion("button"), GameContext.worldWidth/2, GameContext.worldHeight/2 - 140, 1, root);

        Label titleLabel  = (Label) playButton.getChildren().get(1);
        Label shadowLabel = (Label) playButton.getChildren().get(2);

        bestScoreLabel = UiFactory.newFontLabelAt(bestScore, Color.GREEN, .8f, GameContext.worldWidth/2, playButton.getY(2) + 20, 4, root);

        friendsButton = UiFactory.newLabelPanelSized(TranslationManager.translate("PLAY WITH FRIENDS"), Color.WHITE, .6f, GameAssets.getRegion("btBlue"), GameContext.worldWidth/2, playButton.getY(4) + 6, 2, root);
        friendsButton.setVisible(false); // hidden by default

        Table t = UiFactory.newContainer(GameContext.worldWidth / 2, 0, 4, GameContext.worldWidth, 120, root);
        t.row();
        rateButton = addCircleButton("btYellowCircle", "Icon_Rate", t);
        languageButton = addCircleButton("btGreenCircle", "icon_language", t);
        shopButton = addCircleButton("btPurpleCircle", "icon_Shop", t);

        // hide rate & shop buttons in webgl
        if(Platform.isWebGL()) {
            rateButton.remove();
            shopButton.remove();
            playButton.setY(GameContext.worldHeight/2 - 140);
            friendsButton.setY(playButton.getY(4) + 6, 2);
            bestScoreLabel.setY(playButton.getY(2), 4);
            friendsButton.setVisible(true);
        }

        t.add();

        TranslationManager.addListener("menu", () -> {
            refreshLabels(titleLabel, shadowLabel);
        });
    }

    private void spawnFireworkBursts() {
        Vector2 v = new Vector2(GameContext.worldWidth * .25f, -100);
        spawnSparkBurst(v);

        v = new Vector2(GameContext.worldWidth * .75f, -100);
        spawnSparkBurst(v);
        scheduleFireworks(MathUtils.randomFloat(2, 3));
    }

    private void launchFirework(Vector2 v, EffectActor e) {

        int r = MathUtils.randomInt(1, 5);
        String name = "fireworks" + r;
        EffectActor firework = new EffectActor(GameAssets.getParticleEffect(name), v.x, v.y, menuGroup);
        firework.startEffect(true);

        int soundIndex = MathUtils.randomInt(1, 6);
        AudioManager.playSound("firework" + soundIndex);

        e.remove();
    }

    private void refreshLabels(Label titleLabel, Label shadowLabel) {
        BitmapFont font = GameAssets.getBitmapFont(UiFactory.fontName);

        String bestScore = TranslationManager.translate("BEST SCORE") + ": " + Platform.getInt("best", 0);

        UiFactory.applyStyle(bestScoreLabel, font);
        bestScoreLabel.setText(bestScore);

        UiFactory.applyStyle(titleLabel, font);
        UiFactory.applyStyle(shadowLabel, font);
        titleLabel.setText(TranslationManager.translate("PLAY"));
        shadowLabel.setText(TranslationManager.translate("PLAY"));

        String lang = TranslationManager.getCurrentLanguage();
        if(!lang.equals("vi")) {
            lang = "en";
        }

        UiFactory.setBackground(title, GameAssets.getRegion("title_" + lang));
    }

    public final Group addCircleButton(String b, String icon, Table t) {
        Group s = UiFactory.newActorWithDisabledImageAuto(GameAssets.getRegion(b), GameAssets.getRegion(icon), 0, 0, 16, null);
        Actor i = (Actor) s.getChildren().get(1);
        i.setY(i.getY() + 6);
        t.add(s).spaceLeft(10);
        return s;
    }

    public void scheduleFireworks(float d) {
        runAfterDelay(() -> {
            spawnFireworkBursts();
        }, d);
    }

    public final void spawnSparkBurst(Vector2 v) {
        Vector2 center = new Vector2(GameContext.worldWidth/2, GameContext.worldHeight * .7f);
        int k = MathUtils.randomInt(1, 3);
        for(int i = 0; i < k; i++) {
            Vector2 center2 = new Vector2(center);
            center2.add(MathUtils.randomFloat(-200, 200), MathUtils.randomFloat(-100, 100));
            float d = MathUtils.randomFloat(0, .8f);
            spawnSpark(v, center2, d);
        }
    }

    public final void spawnSpark(Vector2 v1, Vector2 v2, float time) {

        int r = MathUtils.randomInt(1, 5);
        String name = "dot" + r;
        EffectActor e = new EffectActor(GameAssets.getParticleEffect(name), v1.x, v1.y, menuGroup);
        e.startEffect(false);

        e.addAction(
                Actions.sequence(
                        Actions.delay(time),
                        Actions.moveToAligned(v2.x, v2.y, 1, MathUtils.randomFloat(1, 2)),
                        Actions.run(() -> {
                            launchFirework(v2, e);
                        })
                )
        );
    }
}
