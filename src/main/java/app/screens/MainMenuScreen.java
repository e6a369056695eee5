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

import k.e.a.u.b;
import k.e.a.v.m_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.g;
import k.e.a.y.a.k.o_2;

public class MainMenuScreen extends BaseScreen {
    public static MainMenuScreen instance;
    public e_2 playButton, friendsButton, menuGroup;
    public e_2 rateButton, shopButton, languageButton;
    public g bestScoreLabel;
    public d_2 title;

    public MainMenuScreen() {
        instance = this;

        // bg
        UiFactory.newCenteredImage(GameAssets.getRegion("bgMenu"), root);

        String lang = TranslationManager.getCurrentLanguage();
        if(!lang.equals("vi")) {
            lang = "en";
        }

        title = UiFactory.newImageFromSize(GameAssets.getRegion("title_" + lang), GameContext.worldWidth/2, GameContext.worldHeight/2 + 330, 2, root);

        menuGroup = new e_2();
        root.x0(menuGroup);

        String bestScore = TranslationManager.translate("BEST SCORE") + ": " + Platform.getInt("best", 0);

        String playText = TranslationManager.translate("PLAY");
        playButton = UiFactory.newLabelPanelSized(playText, b.a, 1, GameAssets.getRegion("button"), GameContext.worldWidth/2, GameContext.worldHeight/2 - 140, 1, root);

        g titleLabel  = (g) playButton.L0().get(1);
        g shadowLabel = (g) playButton.L0().get(2);

        bestScoreLabel = UiFactory.newFontLabelAt(bestScore, b.o, .8f, GameContext.worldWidth/2, playButton.J(2) + 20, 4, root);

        friendsButton = UiFactory.newLabelPanelSized(TranslationManager.translate("PLAY WITH FRIENDS"), b.a, .6f, GameAssets.getRegion("btBlue"), GameContext.worldWidth/2, playButton.J(4) + 6, 2, root);
        friendsButton.p0(false); // hidden by default

        o_2 t = UiFactory.newContainer(GameContext.worldWidth / 2, 0, 4, GameContext.worldWidth, 120, root);
        t.l1();
        rateButton = addCircleButton("btYellowCircle", "Icon_Rate", t);
        languageButton = addCircleButton("btGreenCircle", "icon_language", t);
        shopButton = addCircleButton("btPurpleCircle", "icon_Shop", t);

        // hide rate & shop buttons in webgl
        if(Platform.isWebGL()) {
            rateButton.V();
            shopButton.V();
            playButton.t0(GameContext.worldHeight/2 - 140);
            friendsButton.u0(playButton.J(4) + 6, 2);
            bestScoreLabel.u0(playButton.J(2), 4);
            friendsButton.p0(true);
        }

        t.V0();

        TranslationManager.addListener("menu", () -> {
            refreshLabels(titleLabel, shadowLabel);
        });
    }

    private void spawnFireworkBursts() {
        m_2 v = new m_2(GameContext.worldWidth * .25f, -100);
        spawnSparkBurst(v);

        v = new m_2(GameContext.worldWidth * .75f, -100);
        spawnSparkBurst(v);
        scheduleFireworks(MathUtils.randomFloat(2, 3));
    }

    private void launchFirework(m_2 v, EffectActor e) {

        int r = MathUtils.randomInt(1, 5);
        String name = "fireworks" + r;
        EffectActor firework = new EffectActor(GameAssets.getParticleEffect(name), v.d, v.e, menuGroup);
        firework.startEffect(true);

        int soundIndex = MathUtils.randomInt(1, 6);
        AudioManager.playSound("firework" + soundIndex);

        app.ui.V();
    }

    private void refreshLabels(g titleLabel, g shadowLabel) {
        k.e.a.u.s.b font = GameAssets.getBitmapFont(UiFactory.fontName);

        String bestScore = TranslationManager.translate("BEST SCORE") + ": " + Platform.getInt("best", 0);

        UiFactory.applyStyle(bestScoreLabel, font);
        bestScoreLabel.H0(bestScore);

        UiFactory.applyStyle(titleLabel, font);
        UiFactory.applyStyle(shadowLabel, font);
        titleLabel.H0(TranslationManager.translate("PLAY"));
        shadowLabel.H0(TranslationManager.translate("PLAY"));

        String lang = TranslationManager.getCurrentLanguage();
        if(!lang.equals("vi")) {
            lang = "en";
        }

        UiFactory.setBackground(title, GameAssets.getRegion("title_" + lang));
    }

    public final e_2 addCircleButton(String b, String icon, o_2 t) {
        e_2 s = UiFactory.newActorWithDisabledImageAuto(GameAssets.getRegion(b), GameAssets.getRegion(icon), 0, 0, 16, null);
        k.e.a.y.a.b i = (k.e.a.y.a.b) s.L0().get(1);
        i.t0(i.I() + 6);
        t.W0(s).n(10);
        return s;
    }

    public void scheduleFireworks(float d) {
        runAfterDelay(() -> {
            spawnFireworkBursts();
        }, d);
    }

    public final void spawnSparkBurst(m_2 v) {
        m_2 center = new m_2(GameContext.worldWidth/2, GameContext.worldHeight * .7f);
        int k = MathUtils.randomInt(1, 3);
        for(int i = 0; i < k; i++) {
            m_2 center2 = new m_2(center);
            center2.a(MathUtils.randomFloat(-200, 200), MathUtils.randomFloat(-100, 100));
            float d = MathUtils.randomFloat(0, .8f);
            spawnSpark(v, center2, d);
        }
    }

    public final void spawnSpark(m_2 v1, m_2 v2, float time) {

        int r = MathUtils.randomInt(1, 5);
        String name = "dot" + r;
        EffectActor e = new EffectActor(GameAssets.getParticleEffect(name), v1.d, v1.e, menuGroup);
        e.startEffect(false);

        e.i(
                a.w(
                        a.e(time),
                        a.n(v2.d, v2.e, 1, MathUtils.randomFloat(1, 2)),
                        a.s(() -> {
                            launchFirework(v2, e);
                        })
                )
        );
    }
}
