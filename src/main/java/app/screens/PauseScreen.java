package app.screens;

import app.scene.TranslationManager;
import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class PauseScreen extends BaseScreen {
    public static PauseScreen instance;
    public Group newGameButton, howToPlayButton, homeButton;
    public Group soundButton, musicButton;

    public PauseScreen() {
        instance = this;

        UiFactory.newCenteredImage(GameAssets.getRegion("bgMenu"), root);

        // title
        UiFactory.newFontLabelAt(TranslationManager.translate("PAUSING"), Color.WHITE, 1.6f, GameContext.worldWidth/2, GameContext.worldHeight * .8f, 1, root);

        Actor resumeButton = UiFactory.newLabelPanelSized(TranslationManager.translate("RESUME"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth/2, GameContext.worldHeight * .62f, 1, root);
        UiFactory.addPopListener(resumeButton, this::hideScreen);
        newGameButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NEW GAME"), Color.WHITE, .8f, GameAssets.getRegion("button"), resumeButton.getX(4), resumeButton.getY(4), 2, root);
        howToPlayButton = UiFactory.newLabelPanelSized(TranslationManager.translate("HOW TO PLAY"), Color.WHITE, .8f, GameAssets.getRegion("button"), newGameButton.getX(4), newGameButton.getY(4), 2, root);

        Table t = UiFactory.newContainer(GameContext.worldWidth / 2, howToPlayButton.getY(4) - 20, 2, GameContext.worldWidth, 120, root);
        t.row();
        homeButton = addCircleButton("btBlueCircle", "icon_Home", t);
        Group vibrateButton = addCircleButton("btGreenCircle", "vibrate_on", t);
        UiFactory.addClickListener(vibrateButton, () -> {
            AudioManager.toggleVibrate();
        });
        AudioManager.addVibrateListener("pause", b1 -> toggleVibrate(vibrateButton, b1));
        if(!Platform.isIOS()) {
            vibrateButton.remove();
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

        t.add();
    }

    private void toggleVibrate(Group vibrateButton, Boolean b1) {
        Image image = (Image) vibrateButton.getChildren().get(1);
        setIconByState(image, "vibrate_off", "vibrate_on", b1);
    }

    private void toggleSound(Boolean b) {
        Image image = (Image) soundButton.getChildren().get(1);
        setIconByState(image, "Icon_Sound_on", "Icon_Sound_off", b);
    }

    private void toggleMusic(Boolean b1) {
        Image image = (Image) musicButton.getChildren().get(1);
        setIconByState(image, "Icon_Music_on", "Icon_Music_off", b1);
    }

    @Override
    public void runDismissed() {
        hideScreen();
    }

    public final Group addCircleButton(String b, String icon, Table t) {
        Group s = UiFactory.newActorWithDisabledImageAuto(GameAssets.getRegion(b), GameAssets.getRegion(icon), 0, 0, 16, null);
        Actor i = (Actor) s.getChildren().get(1);
        i.setY(i.getY() + 6);
        t.add(s).spaceLeft(10);
        return s;
    }

    public final void setIconByState(Image i, String offIcon, String onIcon, boolean b) {
        UiFactory.setBackground(i, GameAssets.getRegion(b ? onIcon : offIcon));
    }
}
