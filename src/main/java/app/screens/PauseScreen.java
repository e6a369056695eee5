package app.screens;

import app.scene.TranslationManager;
import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import k.e.a.u.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.o_2;

public class PauseScreen extends BaseScreen {
    public static PauseScreen instance;
    public e_2 newGameButton, howToPlayButton, homeButton;
    public e_2 soundButton, musicButton;

    public PauseScreen() {
        instance = this;

        UiFactory.newCenteredImage(GameAssets.getRegion("bgMenu"), root);

        // title
        UiFactory.newFontLabelAt(TranslationManager.translate("PAUSING"), b.a, 1.6f, GameContext.worldWidth/2, GameContext.worldHeight * .8f, 1, root);

        k.e.a.y.a.b resumeButton = UiFactory.newLabelPanelSized(TranslationManager.translate("RESUME"), b.a, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth/2, GameContext.worldHeight * .62f, 1, root);
        UiFactory.addPopListener(resumeButton, this::hideScreen);
        newGameButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NEW GAME"), b.a, .8f, GameAssets.getRegion("button"), resumeButton.H(4), resumeButton.J(4), 2, root);
        howToPlayButton = UiFactory.newLabelPanelSized(TranslationManager.translate("HOW TO PLAY"), b.a, .8f, GameAssets.getRegion("button"), newGameButton.H(4), newGameButton.J(4), 2, root);

        o_2 t = UiFactory.newContainer(GameContext.worldWidth / 2, howToPlayButton.J(4) - 20, 2, GameContext.worldWidth, 120, root);
        t.l1();
        homeButton = addCircleButton("btBlueCircle", "icon_Home", t);
        e_2 vibrateButton = addCircleButton("btGreenCircle", "vibrate_on", t);
        UiFactory.addClickListener(vibrateButton, () -> {
            AudioManager.toggleVibrate();
        });
        AudioManager.addVibrateListener("pause", b1 -> toggleVibrate(vibrateButton, b1));
        if(!Platform.isIOS()) {
            vibrateButton.V();
        }

        soundButton = addCircleButton("btYellowCircle", "Icon_Sound_on", t);
        musicButton = addCircleButton("btGreenCircle", "Icon_Music_on", t);
        UiFactory.addClickListener(soundButton, () -> {
            AudioManager.toggleSound();
            AudioManager.playSound("pop");
        });
        AudioManager.addSoundListener("pause", b1 -> toggleSound(b1));
        UiFactory.addClickListener(musicButton, () -> {
            AudioManager.toggleMusic();
            AudioManager.playSound("pop");
        });
        AudioManager.addMusicListener("pause", b1 -> toggleMusic(b1));

        t.V0();
    }

    private void toggleVibrate(e_2 vibrateButton, Boolean b1) {
        d_2 image = (d_2) vibrateButton.L0().get(1);
        setIconByState(image, "vibrate_off", "vibrate_on", b1);
    }

    private void toggleSound(Boolean b) {
        d_2 image = (d_2) soundButton.L0().get(1);
        setIconByState(image, "Icon_Sound_on", "Icon_Sound_off", b);
    }

    private void toggleMusic(Boolean b1) {
        d_2 image = (d_2) musicButton.L0().get(1);
        setIconByState(image, "Icon_Music_on", "Icon_Music_off", b1);
    }

    @Override
    public void runDismissed() {
        hideScreen();
    }

    public final e_2 addCircleButton(String b, String icon, o_2 t) {
        e_2 s = UiFactory.newActorWithDisabledImageAuto(GameAssets.getRegion(b), GameAssets.getRegion(icon), 0, 0, 16, null);
        k.e.a.y.a.b i = (k.e.a.y.a.b) s.L0().get(1);
        i.t0(i.I() + 6);
        t.W0(s).n(10);
        return s;
    }

    public final void setIconByState(d_2 i, String offIcon, String onIcon, boolean b) {
        UiFactory.setBackground(i, GameAssets.getRegion(b ? onIcon : offIcon));
    }
}
