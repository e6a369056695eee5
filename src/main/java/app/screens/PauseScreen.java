/*
 * Full-screen pause menu with a column of resume, new-game and how-to-play buttons, and a row of
 * round buttons for home, vibration, sound and music. Toggle clicks call AudioManager, and the
 * icons change only through AudioManager listeners registered under "pause". Both resume and
 * dismissal hide the screen, while newGameButton, howToPlayButton and homeButton get no handlers
 * here.
 */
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
import com.badlogic.gdx.utils.Align;

public class PauseScreen extends BaseScreen {
    public static PauseScreen instance;
    public Group newGameButton, howToPlayButton, homeButton;
    public Group soundButton, musicButton;

    public PauseScreen() {
        instance = this;

        UiFactory.newCenteredImage(GameAssets.getRegion("bgMenu"), root);

        // title
        UiFactory.newFontLabelAt(TranslationManager.translate("PAUSING"), Color.WHITE, 1.6f, GameContext.worldWidth/2, GameContext.worldHeight * .8f, Align.center, root);

        Actor resumeButton = UiFactory.newLabelPanelSized(TranslationManager.translate("RESUME"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth/2, GameContext.worldHeight * .62f, Align.center, root);
        UiFactory.addPopListener(resumeButton, this::hideScreen);
        // Each lower button's top is pinned to the previous button's bottom, so the column stacks
        // under resume with no gaps.
        newGameButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NEW GAME"), Color.WHITE, .8f, GameAssets.getRegion("button"), resumeButton.getX(Align.bottom), resumeButton.getY(Align.bottom), Align.top, root);
        howToPlayButton = UiFactory.newLabelPanelSized(TranslationManager.translate("HOW TO PLAY"), Color.WHITE, .8f, GameAssets.getRegion("button"), newGameButton.getX(Align.bottom), newGameButton.getY(Align.bottom), Align.top, root);

        // The table's top edge sits 20 units below the how-to-play button.
        Table table = UiFactory.newContainer(GameContext.worldWidth / 2, howToPlayButton.getY(Align.bottom) - 20, Align.top, GameContext.worldWidth, 120, root);
        table.row();
        homeButton = addCircleButton("btBlueCircle", "icon_Home", table);
        Group vibrateButton = addCircleButton("btGreenCircle", "vibrate_on", table);
        UiFactory.addClickListener(vibrateButton, () -> {
            AudioManager.toggleVibrate();
        });
        // The listener is registered before the iOS check, so it stays registered even when the
        // button is then removed.
        AudioManager.addVibrateListener("pause", on -> updateVibrateIcon(vibrateButton, on));
        // The vibrate button is kept only on iOS and removed from the table everywhere else.
        if(!Platform.isIOS()) {
            vibrateButton.remove();
        }

        soundButton = addCircleButton("btYellowCircle", "Icon_Sound_on", table);
        musicButton = addCircleButton("btGreenCircle", "Icon_Music_on", table);
        // The toggle runs first and the "pop" sound second; the music button follows the same
        // order.
        UiFactory.addClickListener(soundButton, () -> {
            AudioManager.toggleSound();
            AudioManager.playSound("pop");
        });
        AudioManager.addSoundListener("pause", muted -> updateSoundIcon(muted));
        UiFactory.addClickListener(musicButton, () -> {
            AudioManager.toggleMusic();
            AudioManager.playSound("pop");
        });
        AudioManager.addMusicListener("pause", muted -> updateMusicIcon(muted));

        table.add();
    }

    /**
     * The Boolean is unboxed when passed on, so a null value would throw NullPointerException.
     */
    private void updateVibrateIcon(Group vibrateButton, Boolean on) {
        Image image = (Image) vibrateButton.getChildren().get(1);
        // on true gives "vibrate_on", and false gives "vibrate_off".
        setIconByState(image, "vibrate_off", "vibrate_on", on);
    }

    private void updateSoundIcon(Boolean muted) {
        Image image = (Image) soundButton.getChildren().get(1);
        // setIconByState picks its third argument when state is true, so muted true shows
        // "Icon_Sound_off" and false shows "Icon_Sound_on"; music works the same way.
        setIconByState(image, "Icon_Sound_on", "Icon_Sound_off", muted);
    }

    private void updateMusicIcon(Boolean muted) {
        Image image = (Image) musicButton.getChildren().get(1);
        setIconByState(image, "Icon_Music_on", "Icon_Music_off", muted);
    }

    @Override
    public void runDismissed() {
        hideScreen();
    }

    public final Group addCircleButton(String background, String icon, Table table) {
        Group button = UiFactory.newActorWithDisabledImageAuto(GameAssets.getRegion(background), GameAssets.getRegion(icon), 0, 0, Align.right, null);
        Actor iconImage = button.getChildren().get(1);
        iconImage.setY(iconImage.getY() + 6);
        table.add(button).spaceLeft(10);
        return button;
    }

    /**
     * Replaces the image's drawable with onIcon when state is true and offIcon otherwise.
     */
    public final void setIconByState(Image image, String offIcon, String onIcon, boolean state) {
        UiFactory.setBackground(image, GameAssets.getRegion(state ? onIcon : offIcon));
    }
}
