/*
 * Static helper that keeps a list of open screens and places a native pointer, through
 * GameApp.bridge.placeBanner, on the main button of the most recently added one. enqueueHint adds
 * a screen unless its type is excluded, then shows the hint after a pause. removeHint drops it and
 * re-targets at once. runAfterPause hides the pointer and clears topLayer's actions first, so only
 * the latest scheduled hint fires. Exceptions thrown inside hint code are swallowed by runSafely.
 */
package app.puzzle;

import com.badlogic.gdx.utils.Array;

import ui.screens.BaseScreen;

import app.screens.AnimatedScoreLabel;
import app.screens.DialogPopup;
import app.screens.GameOverScreen;
import app.screens.GameScreen;
import app.screens.LanguagePopup;
import app.screens.LevelIntroScreen;
import app.screens.LoadingScreen;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;
import app.screens.PauseScreen;
import app.screens.RateScreen;
import app.screens.RocketLaunchScreen;
import app.screens.SecondChancePopup;
import app.screens.ShopPopup;
import app.screens.TimeOutPopup;
import app.screens.TutorialScreen;
import app.screens.WinScreen;

import app.main.GameApp;
import app.ui.GameContext;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Helper dùng để hiển thị hướng dẫn tutorial.
 * Class này có nhiệm vụ disable input và show pointer.
 */

public class TutorialHelper {
	public static boolean tutorialEnabled = true;
	public static boolean active = false;
	/**
	 * The screen sizes and offsets are read once when the class loads, so later changes to
	 * tutorialEnabled or to the window don't change offsetX or offsetY. With tutorialEnabled true,
	 * offsetX is width times 0.93 and offsetY is height times 0.83.
	 */
	public static float screenWidth = Gdx.graphics.getWidth();
	public static float screenHeight = Gdx.graphics.getHeight();
	public static float bigScale = 0.93f, smallScale = 0.83f;
	public static float offsetX = screenWidth * (tutorialEnabled ? bigScale : smallScale);
	public static float offsetY = screenHeight * (tutorialEnabled ? smallScale : bigScale);
	public static float gameWidth = GameContext.worldWidth;
	public static float gameHeight = GameContext.worldHeight;
	public static float pulseDelay = 0.45f;
	/**
	 * peek returns the last added screen, so the list works as a stack. contains and removeValue
	 * compare by identity.
	 */
	public static Array<BaseScreen> hintQueue = new Array<>();
	/**
	 * Each pair multiplies the pointer's x and y; a component of 0 counts as 1.
	 */
	public static Vector2 pulseFirst = new Vector2(1f, 2f);
	public static Vector2 pulseDefault = new Vector2(1.1f, 1.15f);
	public static Vector2 pulseAlt = new Vector2(1.1f, 1.15f);
	public static Vector2 pulseMedium = new Vector2(1.05f, 1.17f);
	public static Vector2 pulseSlow = new Vector2(1.02f, 11f);
	public static Vector2 pulseWide = new Vector2(1.1f, 1.1f);
	public static Vector2 pulseTall = new Vector2(1f, 2.5f);

	public static void runSafely(Runnable action) {
		if(action == null)
			return;
		try {
			action.run();
		} catch (Exception ignored) {}
	}

	public static void enqueueHint(BaseScreen screen) {
		// The screen is added at once so isHintQueueEmpty reflects it straight away; the check is
		// repeated inside the delayed block before the hint is shown.
		if (!isExcludedHint(screen) && !hintQueue.contains(screen, true))
			hintQueue.add(screen);
		runAfterPause(() -> {
			if(!isExcludedHint(screen)) {
				if (!hintQueue.contains(screen, true))
					hintQueue.add(screen);
				showCurrentHint();
			}
		});
	}

	public static void runAfterDelay(Actor actor, float delay, Runnable action) {
		// The run action is wrapped in the delay, so it fires once after delay seconds on the
		// actor's own clock.
		actor.addAction(Actions.delay(delay, Actions.run(action)));
	}

	public static void runAfterPause(Runnable action) {
		hidePointer();
		// Clearing topLayer's actions drops any earlier pending pause, so rapid calls collapse
		// into the last one. Any other actions on topLayer are dropped as well.
		GameContext.topLayer.clearActions();
		runAfterDelay(GameContext.topLayer, pulseDelay, action);
	}

	public static float getHalfGameHeight() {
		// Returns 0 while active is false, which removes the half-world offset from pointAt.
		return active ? gameHeight / 2f : 0f;
	}

	public static float getHalfGameWidth() {
		return active ? gameWidth / 2f : 0f;
	}

	public static Vector2 getStagePosition(Actor actor) {
		// This is the stage position of the actor's local origin, its bottom-left corner.
		return actor.localToStageCoordinates(new Vector2());
	}

	public static float getStageX(Actor actor) {
		return getStagePosition(actor).x;
	}

	public static float getStageY(Actor actor) {
		return getStagePosition(actor).y;
	}

	public static void hidePointer() {
		GameApp.bridge.setBannerVisible(false);
	}

	public static void showHintFor(Actor target) {
		runAfterPause(() -> showCurrentHint());
	}

	public static boolean isHintQueueEmpty() {
		return hintQueue.size == 0;
	}

	public static boolean isExcludedHint(BaseScreen screen) {
		return screen instanceof LoadingScreen
				|| screen instanceof RocketLaunchScreen
				|| screen instanceof LanguagePopup
				|| screen instanceof LevelIntroScreen
				|| screen instanceof AnimatedScoreLabel
				|| screen instanceof GameScreen;
	}

	public static void removeHint(BaseScreen screen) {
		if(!isExcludedHint(screen) && hintQueue.contains(screen, true))
			hintQueue.removeValue(screen, true);
		// Re-targets at once, with no pause, to whichever screen is now on top.
		showCurrentHint();
	}

	/**
	 * The pointer target depends on the top screen's type and each screen's static instance; a
	 * null instance just throws into runSafely. MessageDialog and DialogPopup prefer ok over yes,
	 * and show nothing if neither is visible or attached. GameOver, Win and Tutorial wait 1.2, 1.9
	 * and 3.3 seconds on the button's own actions, then call pointAt without the extra pause.
	 */
	public static void showCurrentHint() {
		runSafely(() -> {
			if(hintQueue.size == 0)
				return;
			BaseScreen topScreen = hintQueue.peek();
			if(topScreen instanceof MainMenuScreen)
				pointAtDelayed(MainMenuScreen.instance.shopButton, pulseAlt);
			else if(topScreen instanceof PauseScreen)
				pointAtDelayed(PauseScreen.instance.musicButton, pulseAlt);
			else if(topScreen instanceof SecondChancePopup)
				pointAtDelayed(SecondChancePopup.instance.quitButton, pulseTall);
			else if(topScreen instanceof MessageDialog) {
				if(MessageDialog.instance.okButton.isVisible())
					pointAtDelayed(MessageDialog.instance.okButton, pulseDefault);
				else if(MessageDialog.instance.yesButton.isVisible())
					pointAtDelayed(MessageDialog.instance.yesButton, pulseDefault);
			} else if(topScreen instanceof DialogPopup) {
				if(DialogPopup.instance.okButton.hasParent())
					pointAtDelayed(DialogPopup.instance.okButton, pulseDefault);
				else if(DialogPopup.instance.yesButton.hasParent())
					pointAtDelayed(DialogPopup.instance.yesButton, pulseDefault);
			} else if (topScreen instanceof RateScreen)
				pointAtDelayed(RateScreen.instance.yesButton, pulseDefault);
			else if (topScreen instanceof TimeOutPopup)
				pointAtDelayed(TimeOutPopup.instance.watchButton, pulseDefault);
			else if (topScreen instanceof ShopPopup)
				pointAtDelayed(ShopPopup.instance.quitButton, pulseWide);
			else if (topScreen instanceof GameOverScreen)
				runAfterDelay(GameOverScreen.instance.continueButton, 1.2f, () -> pointAt(GameOverScreen.instance.continueButton, pulseDefault));
			else if (topScreen instanceof WinScreen)
				runAfterDelay(WinScreen.instance.nextLvlBtn, 1.9f, () -> pointAt(WinScreen.instance.nextLvlBtn, pulseDefault));
			else if (topScreen instanceof TutorialScreen)
				runAfterDelay(TutorialScreen.instance.closeButton, 3.3f, () -> pointAt(TutorialScreen.instance.closeButton, pulseMedium));
		});
	}

	public static void showPointerAt(Vector2 point) {
		GameApp.bridge.placeBanner(true, point.x, point.y);
	}

	public static void pointAt(Actor target, Vector2 point) {
		// Aims at the target's top-right corner. Example with active false, offsetX 930, gameWidth
		// 480, stage x 200, width 40 and multiplier 1.1: x is 930 × 240 / 480 × 1.1 = 511.5. With
		// offsetY 830, gameHeight 800, stage y 100, height 40 and multiplier 1.15: y is (830 − 830
		// × 140 / 800) × 1.15 = 787.4625. Subtracting from offsetY flips the vertical axis.
		runSafely(() -> showPointerAt(new Vector2(offsetX * (getStageX(target) + getHalfGameWidth() + target.getWidth()) / gameWidth * ((point.x != 0f) ? point.x : 1f),
				(offsetY - offsetY * (getStageY(target) + getHalfGameHeight() + target.getHeight()) / gameHeight) * ((point.y != 0f) ? point.y : 1f))));
	}

	public static void pointAtDelayed(Actor target, Vector2 point) {
		runAfterPause(() -> pointAt(target, point));
	}
}
