/*
 * Builds the game's screens and popups and wires their buttons and their show and hide hooks,
 * returning each one for the caller to show. Navigation runs through three static fields that
 * GameController2 fills in: playAction loads gameplay, startGameAction starts the level in
 * GameState, and storeManager opens the shop. Buttons used before those fields are set have
 * nothing to call. Most screens show the banner through GameState while open and hide it on close,
 * at positions given as fractions of the screen size.
 */
package game.core;

import app.scene.TranslationManager;

import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.Platform;
import app.ui.UiFactory;

import app.board.LevelState;
import app.puzzle.MoreGameCard;
import app.main.GameApp;
import app.screens.DialogPopup;
import app.screens.GameOverScreen;
import app.screens.GameScreen;
import app.screens.LanguagePopup;
import app.screens.LoadingScreen;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;
import app.screens.PauseScreen;
import app.screens.RateScreen;
import app.screens.SecondChancePopup;
import app.screens.TimeOutPopup;
import app.screens.TutorialScreen;
import app.screens.WinScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/** Factory creating all screens and wiring their events. */
public class ScreenFactory {

    /**
     * Both actions are set in the GameController2 constructor; storeManager is set only once the
     * menu's assets are ready.
     */
    public static Runnable playAction;
    public static Runnable startGameAction;
    public static StoreManager storeManager;


    /** Creates the main menu and wires its buttons + scheduling. */
    public static MainMenuScreen createMainMenu() {
        MainMenuScreen screen = new MainMenuScreen();

        // The menu hides before gameplay loading starts.
        UiFactory.addPopListener(screen.playButton, () -> {
            screen.hideScreen();
            playAction.run();
        });
        
        UiFactory.addPopListener(screen.friendsButton, () -> {
            AudioManager.playSound("pop");
            // A loading screen covers the extra-play request and is hidden whatever the result;
            // gameplay starts only on success.
            LoadingScreen loading = new LoadingScreen();
            loading.showScreen();
            
            GameApp.bridge.requestExtraPlay(success -> {
                loading.hideScreen();
                if(success){
                	screen.hideScreen();
                	playAction.run();
                }
            });
        });
        UiFactory.addPopListener(screen.rateButton,
                GameApp.bridge::openStorePage);
        UiFactory.addPopListener(screen.languageButton, () -> createUnlockAllPopup().showScreen());
        UiFactory.addPopListener(screen.shopButton, () -> storeManager.showPacks());

        //Banner visible
        screen.onHide = () -> {
            GameState.showBanner(false, 0f, 0f);
            GameState.setBannerVisible(false);
        };
        screen.onShow = () -> {
            GameState.setBannerVisible(true);
            GameState.showBanner(true, Gdx.graphics.getWidth() * 0.62f, Gdx.graphics.getHeight() * 0.78f);
            GameApp.bridge.logScreen("menu_screen");
        };

        screen.onDismissed = () -> {
            GameApp.bridge.logScreen("messagequit_screen");
        	MessageDialog dialog =  new MessageDialog();
			// A null first action means "no" only closes the dialog.
			dialog.showChoice(TranslationManager.translate("DO YOU WANT TO QUIT GAME?"), null, () -> Platform.exit());
        };

        // Any due store popup opens 1 time unit after the menu is created.
        screen.runAfterDelay(storeManager::showPopupIfDue, 1f);

        // Holiday background decoration
        HolidayEffects.addHolidayDecor(screen);

        return screen;
    }

    /** Creates the pause overlay with menu / replay / tutorial actions. */
    public static PauseScreen createPauseScreen() {
        PauseScreen screen = new PauseScreen();

        screen.onShow = () -> {
            GameState.setBannerVisible(true);
            GameApp.bridge.logScreen("pause_screen");
            GameState.showBanner(true, Gdx.graphics.getWidth() * 0.62f, Gdx.graphics.getHeight() * 0.73f);
        };

        screen.onHide = () -> {
            GameState.setBannerVisible(false);
            GameState.showBanner(false, 0f, 0f);
        };

        // Back to menu
        UiFactory.addPopListener(screen.homeButton, () -> {
        	// Both pause actions run after an interstitial, so the screens change only once the ad
        	// callback fires.
        	GameState.showInterstitial("pause_showfullscreen", 0, () -> {
        		screen.hideScreen();
                GameScreen.instance.hideScreen();
                ScreenFactory.createMainMenu().showScreen();
        	});
        });

        // Replay level
        UiFactory.addPopListener(screen.newGameButton, () -> {
        	GameState.showInterstitial("pause_showfullscreen", 0, () -> {
        		screen.hideScreen();
        		// Progress and the checkpoint are reset before the level starts, so the replay
        		// starts from whatever level the reset leaves in GameState.
        		GameState.restart();
                GameState.resetCheckPoint();
                startGameAction.run();
        	});
        });

        // Show tutorial
        UiFactory.addPopListener(screen.howToPlayButton, () -> {
            new TutorialScreen().showScreen();
            // Only the banner flag is cleared here; the banner itself stays until the pause screen
            // hides.
            GameState.setBannerVisible(false);
        });

        return screen;
    }

    /** Creates the game-over screen with retry and post-show tasks. */
    public static GameOverScreen createGameOverScreen(final LevelState lastLevel) {
        GameOverScreen screen = new GameOverScreen();

        // Open the second-chance popup
        UiFactory.addPopListener(screen.continueButton, () -> {
        	// The game-over screen closes before the second-chance popup opens, so only one of
        	// them is visible.
        	screen.hideScreen(); 
        	createSecondChanceScreen(lastLevel).showScreen();
        });

        screen.afterResults = () -> {
        	// The cross-promotion appears 0.4 after the results. The rate prompt follows only if
        	// the player has never been asked and the lost level reaches "num_rate" (default 4),
        	// so losing on level 3 shows none.
        	screen.runAfterDelay(()-> MoreGameCard.showMoreGames("Cross_Lose"), 0.4f);

            boolean rated = Platform.getBoolean("Rate", false);
            if (rated) return;

            int levelRate = GameApp.bridge.getInt("num_rate", 4);
            if (lastLevel.level >= levelRate) {
                screen.runAfterDelay(() -> createRateScreen().showScreen(), 0.6f);
            }
        };

        // Banner visible
        screen.onHide = () -> {
        	// Any promotion cards opened by afterResults are dismissed along with the banner.
        	MoreGameCard.dismissAll();
            GameState.setBannerVisible(false);
            GameState.showBanner(false, 0f, 0f);  
        };
        screen.onShow = () -> {
            GameState.setBannerVisible(true);        
            GameState.showBanner(true, Gdx.graphics.getWidth() * 0.62f, Gdx.graphics.getHeight() * 0.8f);
            GameApp.bridge.logScreen("gameover_screen_" + lastLevel.level);
        };
    return screen;
    }

    // Second chance: replay from the checkpoint or spend a heart on the current level
    public static SecondChancePopup createSecondChanceScreen(LevelState level) {
        SecondChancePopup screen = new SecondChancePopup();

        String buttonText = TranslationManager.translate("use_button");
        // Replay type 1 uses a rewarded video, 0 uses diamonds
        String replayIcon = GameState.checkPoint.level > 0 && GameState.checkPoint.locked == 1
                ? "icon_Ad" : "icon_diamond";
        if(replayIcon.equals("icon_Ad"))
        	buttonText = TranslationManager.translate("watch"); 

        // Fixed when the popup is built, so a later change to the checkpoint lock does not switch
        // a payment path that is already shown.
        final boolean willUseAd = replayIcon.equals("icon_Ad");

        // The replay button is enabled when the checkpoint is unlocked, or when it is locked and a
        // video is ready; a locked checkpoint with no video shows a disabled button.
        boolean checkPointActive = GameState.checkPoint.level > 0 &&
                (GameState.checkPoint.locked == 0 ||
                    (GameApp.bridge.isVideoReady() && GameState.checkPoint.locked == 1));

        // The replay option is only added when GameState reports a checkpoint.
        if (GameState.isCheckPoint()) {
            String greenLabel = "";
            String title = TranslationManager.translate("replay_at_level%").
            					replace("%", "" + GameState.checkPoint.level);
            Group replayButton = screen.createPackPopup(title, buttonText, GameAssets.getRegion("icon_diamond"), 
            		GameAssets.getRegion(replayIcon), greenLabel, checkPointActive);
            
	        Runnable replay = () -> {
	            screen.hideScreen();
	            // The checkpoint's stars become the score for the replay, and the checkpoint is
	            // saved again before the level starts.
	            GameState.setLevel(GameState.checkPoint.level);
	            GameState.setScore(GameState.checkPoint.stars);
	            GameState.saveCheckPoint();
	            startGameAction.run();
	        };

	        UiFactory.addPopListener(replayButton, () -> {
	            // The diamond path replays at once; the video path replays only if the video
	            // succeeds.
	            if (!willUseAd) {
	                replay.run();
	            } else {
	            	GameApp.bridge.showRewardedVideo((success) -> {
			               if(success) replay.run();
			            });
            }});
        }

        // The heart option replays the level just lost, with the score it had.
        String heartTitle = TranslationManager.translate("play_at_level%").replace("%", "" + level.level);
        Group heartButton = screen.createPackPopup(heartTitle, TranslationManager.translate("use_button"),
                GameAssets.getRegion("icon_heart"),
                GameAssets.getRegion("icon_heart"), "-1", true);

        // A circle badge at the button's top-right corner holds the heart count. The label starts
        // at "1" and changes when GameState reports hearts to the listener below.
        Actor border = UiFactory.newPlacedImage(GameAssets.getRegion("circle"), 
        		heartButton.getX(Align.topRight), heartButton.getY(Align.topRight), 
        		Align.center, 60, 60, heartButton);

        Label heartLabel = UiFactory.newFontLabelAt("1", Color.WHITE, 1f,
        		border.getX(Align.center), border.getY(Align.center), Align.center, heartButton);

        GameState.registerListener("SecondChanceScreen", (hearts) -> {
            heartLabel.setText("" + hearts);
        });

        // Quit and no-thanks do the same thing: close the popup and the gameplay screen and return
        // to a new main menu.
        UiFactory.addPopListener(screen.quitButton, () -> {
            screen.hideScreen();
            GameScreen.instance.hideScreen();
            ScreenFactory.createMainMenu().showScreen();});
        
        UiFactory.addPopListener(screen.noThanksButton, () -> {
            screen.hideScreen();
            GameScreen.instance.hideScreen();
            ScreenFactory.createMainMenu().showScreen();});
        
        UiFactory.addPopListener(heartButton, () -> {
            // With no hearts left the shop opens and the popup stays. Otherwise one heart is
            // spent, the lost level and score are restored, and the spend is logged.
            if (GameState.hearts <= 0) {
                storeManager.showPacks();
                return;
            }
            screen.hideScreen();
            GameState.addHearts(-1);
            GameState.setLevel(level.level);
            GameState.setScore(level.score);
            startGameAction.run();

            double price = 1.0;
            GameApp.bridge.logSpend("SecondChance", price, "heart");
        });
        return screen;
    }

    // Popup rewarded video
    public static TimeOutPopup createMessageVideoScreen(Runnable cancel, Runnable ok) { 
        // Closing the popup or a failed video both run cancel, so in tryBoost either one leads to
        // game over.
        TimeOutPopup screen = new TimeOutPopup();

        UiFactory.addPopListener(screen.quitButton, () -> { 
            screen.hideScreen();
            cancel.run();
        });

        UiFactory.addPopListener(screen.watchButton, () -> {
            screen.hideScreen();
            GameApp.bridge.showRewardedVideo((success) -> {
            	if(success) ok.run();
            	else cancel.run();
            });
        });

        screen.onShow = () -> { 
        	GameApp.bridge.logScreen("messagevideo_screen");
        };

        return screen;
    }

    // Result of level
    public static WinScreen createWinScreen(final int currentLevel) {
        WinScreen screen = new WinScreen();

        // Shows the current level's progress towards the checkpoint and whether that checkpoint is
        // locked.
        screen.progressPanel.showCheckpoint(currentLevel, GameState.isCheckPoint(),
            GameState.checkPoint.level, GameState.checkPoint.locked);

        // Next level
        UiFactory.addPopListener(screen.nextLvlBtn, () ->
                GameState.showInterstitial("win_showfullscreen", 1, () -> {
                   // The next level starts only after the "win_showfullscreen" interstitial, using
                   // the level finishLevel has already advanced.
                   screen.hideScreen();
                   startGameAction.run();
                }));

        screen.onComplete = () -> {
        	// The cross-promotion appears only when level 1 is completed and the remote flag is
        	// not 0 (default 1).
        	int showCross = GameApp.bridge.getInt("isLevel1Complete_Cross", 1);
        	if (showCross != 0 && currentLevel == 1) {
        		MoreGameCard.showMoreGames("Cross_Win_Level1");
        	}
        };

        // Banner visible
        screen.onShow = () -> {
            GameApp.bridge.logScreen("gamewin_screen_" + currentLevel);
            GameState.showBanner(true, Gdx.graphics.getWidth() * 0.62f, Gdx.graphics.getHeight() * 0.8f);
        };

        screen.onHide = () -> {
        	// Promotion cards from onComplete are dismissed with the banner.
        	MoreGameCard.dismissAll();
        	GameState.showBanner(false, 0f, 0f);
        };
        return screen;
    }

    // Rate screen
    public static RateScreen createRateScreen() {
        // Marking the prompt as rated when the screen is created means it is offered at most once,
        // since createGameOverScreen checks this key.
        Platform.saveBoolean("Rate", true);
        RateScreen screen = new RateScreen();
        UiFactory.addPopListener(screen.yesButton, () -> { 
        	Platform.saveBoolean("Rate", true);
            screen.hideScreen(); 
            GameApp.bridge.openStorePage();
        });
       screen.onShow = () -> {
           GameApp.bridge.logScreen("rate_screen");
       };
        return screen;
    }

	///////////////////////////////////////////////////////////////////////////////
	// Dialog use Item, Hint, 
	///////////////////////////////////////////////////////////////////////////////

    /** Popup showing a heart reward with the given message. */
    public static DialogPopup createIconHeartItem(int amount, String message) {
        // With both buttons removed, the popup only shows the heart amount and the message.
        DialogPopup dialog = new DialogPopup(message);
        dialog.addEntry(amount, "icon_heart");
        dialog.noButton.remove();
        dialog.yesButton.remove();
        return dialog;
    }

    /** Popup shown after a rewarded item (hint, swap, ...). */
    public static DialogPopup createRewardedItem(String iconField, int amount) {
        // Same button-less layout as the heart popup, showing the amount next to the given icon
        // name.
        String message = TranslationManager.translate("item_rewarded");
        DialogPopup dialog = new DialogPopup(message);
        dialog.addEntry(amount, iconField);
        dialog.noButton.remove();
        dialog.yesButton.remove();
        return dialog;
    }

    /** Tapping the title ten times unlocks all levels. */
	public static LanguagePopup createUnlockAllPopup() {
        LanguagePopup screen = new LanguagePopup();

        // A one-element array lets the listener update the count. The count belongs to this popup,
        // so opening a new popup starts again from zero.
        final int[] taps = new int[]{0};
        UiFactory.addClickListener(screen.unlockButton, ()->{
            taps[0]++;
            // Checked with equality, so the fixed message appears once, on the tenth tap; further
            // taps change nothing.
            if(taps[0] == 10){
                GameState.allUnlocked = true;
                MessageDialog dialog = new MessageDialog();
                String message = "Đã mở khóa tất cả level";
                dialog.showMessage(message);
            }
        });
        return screen;
    }

    /** Creates the gameplay screen and wires its buttons. */
    public static GameScreen createGamePlayScreen() {
        // Pause, next, the heart icon and the back gesture all get listeners here, and the heart
        // count follows GameState through the listener registered under "GamePlayScreen".
        GameScreen screen = new GameScreen();
        HolidayEffects.addHolidayScene(screen);
        UiFactory.addPopListener(screen.pauseButton, () -> createPauseScreen().showScreen());
        UiFactory.addPopListener(screen.nextButton, () -> {
        	// The next button moves GameState.level forward directly, without finishLevel's
        	// scoring or logging.
        	GameState.level++;
            startGameAction.run();});
        UiFactory.addPopListener(screen.heartIcon, () -> storeManager.showPacks());
        screen.onDismissed = () -> createPauseScreen().showScreen();
        // Show hearts
        GameState.registerListener("GamePlayScreen", screen::setHeartCount);
        return screen;
    }
    
}
