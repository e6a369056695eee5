/*
 * Runs the game's flow from start-up to each level's result. The constructor sets the shared text
 * style and the language, then shows a loading popup, then the main menu, and it installs the play
 * and start actions that ScreenFactory's buttons call. Starting gameplay loads asset packs, builds
 * the gameplay screen, and then either offers to resume a saved checkpoint or starts the current
 * level after an interstitial. Each level gets a new GameController whose listeners send time-up,
 * finish, out-of-item and tick events back here. Those events lead to rewarded-video offers, a
 * time boost, or the win or game-over screen, with shared progress kept in static GameState
 * fields.
 */
package game.core;

import app.scene.LanguageManager;
import app.scene.MathUtils;
import app.scene.TranslationManager;

import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;

import app.board.LevelState;
import app.board.TileBoard;
import app.main.GameApp;
import platform.PlatformApi;
import app.screens.AnimatedScoreLabel;
import app.screens.DialogPopup;
import app.screens.GameScreen;
import app.screens.LoadingScreen;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;
import app.screens.ResultPopup;
import app.screens.RewardPopup;
import app.screens.TimeOutPopup;
import app.screens.TutorialScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameController2 {

	/**
	 * Set to the most recently constructed controller, so it stays null until the constructor has
	 * run.
	 */
	public static GameController2 instance;

    /**
     * Null until startGamePlay builds it. refreshButtons, scheduleRemoveBlocks, maybeShowTutorial
     * and prepareLevel all use it, so they must only run once gameplay has been loaded.
     */
    public GameScreen gamePlayScreen;

    public GameController2() {
    	instance = this;

        // These static UiFactory defaults are set before any label is created so every label picks
        // them up. applyFont later replaces fontName when the language changes.
        UiFactory.fontName = "font";
        UiFactory.shadowVisible = true;
        UiFactory.offsetY = 6;
        UiFactory.shadowX = 2;
        UiFactory.shadowY = -2;

        // The store is created here but handed to ScreenFactory only once the theme assets are
        // ready in enterMainMenu.
        StoreManager storeManager = new StoreManager(GameApp.viewport);
        // Must run before the translate call below, which needs the TranslationManager built here.
        setupLanguage();

        // Setup the background
        Image back = UiFactory.newCenteredImage(GameAssets.getRegion("bgMenu"), GameContext.backLayer);

        // Loads the "Default" pack behind a loading screen that shows the heart description, then
        // hands the store and the placeholder background on to the menu.
        showDescriptionPopup(false, TranslationManager.translate("description_heart"), 
        	() -> enterMainMenu(storeManager, back), "Default");

        // Actions used by the screens
        ScreenFactory.playAction = this::loadGamePlay;

        // Every "start level" path in ScreenFactory (next, replay, heart, checkpoint) goes through
        // this action and plays GameState.level.
        ScreenFactory.startGameAction = this::startGameWithAd;
    }
    
    private void tryRemoveBlocks(int level, GameController controller) {
        checkRemoveBlocks(level, controller);
    }

    

    private void scheduleRemoveBlocks(int level, GameController controller) {
        // Fades the screen for 1 second before the remove-blocks offer is considered; the tutorial
        // check for level 1 runs at once.
        gamePlayScreen.fadeOutThen(1, () -> tryRemoveBlocks(level, controller));
    	if(level == 1) maybeShowTutorial();
    }

    private void offerSwapItem(LevelState settings) {
        offerSwapVideo(settings);
    }

    private void offerRemoveVideo(GameController controller) {
    	// When no video is ready, the controller's remove-kind request is silently ignored.
    	if (GameApp.bridge.isVideoReady()) {
            offerRemoveBlocksVideo(controller);
        }

    }

    private void refreshButtons(LevelState settings) {
        // Runs on every controller tick, so the buttons follow video readiness as it changes
        // during play.
        gamePlayScreen.updateButtons(settings,GameApp.bridge.isVideoReady());
    }

    private void onTimeUp(TileBoard board) {
    	onLevelLost(board);
    }

    private void onLevelFinish(LevelState settings, TileBoard board) {
        finishLevel(settings);
    }

    private void offerFreeItem(LevelState settings) {
    	offerFreeItemHint(settings);
    }

    private void startNewGame(LevelState checkPoint) {
		// Discards the saved checkpoint: progress is reset and the level in GameState is played
		// rather than the checkpoint's level.
		GameApp.bridge.logEvent("start_at_level_" + checkPoint.level);	
    	GameState.restart();
		GameState.resetCheckPoint();
		startGameWithAd();
    }

    private void playLevel(LevelState checkPoint) {
		playLevel2(checkPoint);
    }

    private void resumeLevel(LevelState checkPoint) {
		GameApp.bridge.logEvent("resume_at_level_" + checkPoint.level);	  
		GameApp.bridge.trackEvent("resume_at_level_" + checkPoint.level);  
		// The checkpoint's LevelState is played as saved, after an interstitial, and with no init
		// task, so no remove-blocks offer or tutorial follows.
		GameState.showInterstitial("startgame_showfullscreen", 1, () -> {
			playLevel(checkPoint);
		});
    }

    private void animateBoostFromRevive(int duration, LevelState level) {
    	animateBoost(duration, level);
    }

    private void onHintWatched(ResultPopup popup, LevelState level) {
		// The popup closes first. The two hints, matching the amount shown by offerFreeItemHint,
		// are only granted if the video reports success.
		popup.hideScreen();
		watchVideoThen(() -> {
            level.hint += 2;
            level.notifyBonus();
            DialogPopup screen = ScreenFactory.createRewardedItem("hint", 2);
			screen.showScreen();
		});
    }

    private void onBoostDeclined(TileBoard board) {
    	showGameOver(board);
    }

    private void onSwapWatched(ResultPopup popup, LevelState level) {
		popup.hideScreen();
		watchVideoThen(() -> {
            // One swap per video, matching the single entry offerSwapVideo shows.
            level.swap++;
            level.notifyBonus();
            DialogPopup rewarded = ScreenFactory.createRewardedItem("swap", 1);
            rewarded.showScreen();
		});
    }

    private void onRemoveOfferResult(GameController controller) {
        // The level is marked inactive while the video plays and active again whatever the
        // outcome; a kind is removed only on success.
        gamePlayScreen.startRemoveCooldown();
        GameState.levelActive = false;
        GameApp.bridge.showRewardedVideo((success) -> {
            GameState.levelActive = true;
            if(success) controller.removeKind();
        });
    }


    /**
     * Score and best are recorded, and progress is reset before the boost decision. When tryBoost
     * shows its popup, game over waits for the player to decline.
     */
    public final void onLevelLost(TileBoard board) {
    	LevelState l = board.getSettings();
		GameState.setScore(l.score);
		GameState.updateBest();
		
		GameState.restart();
		GameState.endLevel(false);
		
		if(tryBoost(board)) return;
		
		showGameOver(board);
    }


	private void applyFont() {
		// Registered as the translation listener in enterMainMenu, so a language switch changes
		// the font used by later labels.
		UiFactory.fontName = getFontName();
	}


    private void enterMainMenu(StoreManager storeManager, Image back) {
	    GameState.loadSettings();
	    
	    TranslationManager.setGlobalListener(this::applyFont);
	    
	    String codeLang = TranslationManager.getCurrentLanguage();
	    // Only Vietnamese gets its own music pack: "vi" gives "Music_vi", any other code such as
	    // "ja" gives "Music_en".
	    String pack = "Music_" + (codeLang.equals("vi") ? codeLang : "en");
	    GameAssets.loadPacks(null, pack);

	    // Billing, audio and ScreenFactory.storeManager are set up before createMainMenu, because
	    // the menu's shop button and its delayed store popup use storeManager.
	    waitForAssets(() -> {
	        storeManager.setupBilling();
	        new AudioManager("music");
	        ScreenFactory.storeManager = storeManager;
	        // Show the menu when all assets were ready
	        MainMenuScreen screen = ScreenFactory.createMainMenu();
	        screen.showScreen();
	        
	        HolidayEffects.showSnowyEffect();
	        // The placeholder from the constructor is removed only after the menu is shown, so no
	        // frame is drawn without a background.
	        back.remove();
	    });
    }

    private void startGamePlay() {       
        // Order matters: block packs and the rocket pool come before the screen is built, the skin
        // swap comes after, and the resume check runs last so any dialog appears over the new
        // screen.
        loadYellowBlockPack();
        HolidayEffects.registerRocketPool();
        gamePlayScreen = ScreenFactory.createGamePlayScreen();
        gamePlayScreen.showScreen();
        applyPigSkin();
        checkResume();
    }

	private void startCurrentLevel() {
        startLevel(GameState.level);
    }

    private void loadGamePlay() {
        // The theme and "Noel_Vang" packs are unloaded and the theme reloaded with "GamePlay";
        // loadYellowBlockPack loads "Noel_Vang" again when its flag is on.
        GameAssets.unloadPack(GameState.theme);
        GameAssets.unloadPack("Noel_Vang");
        GameAssets.loadPacks(()->{startGamePlay();}, "GamePlay", GameState.theme);
    }

	public final void applyPigSkin() {
		// When the remote flag "change_pig" is 1, region "3" is repointed at "3y" or "3w". The
		// region object is shared, so everything drawing "3" afterwards shows the new texture.
		if(GameApp.bridge.getInt("change_pig", 0) == 1) {
			GameAssets.loadPacks(null, "Extend");
			
			boolean yellowBlock = GameApp.bridge.getInt("noel_yellow_block", 1) == 1;
			String nameTexture = yellowBlock ? "3y" : "3w";
	        GameAssets.getRegion("3").setRegion(GameAssets.getRegion(nameTexture));
		}
	}

    public final void showGameOver(TileBoard board) {
        LevelState settings = board.getSettings();
        
        // The screen fades for 0.6 seconds before the game-over screen is built. The failure log
        // below is sent at once, without waiting for the fade.
        GameScreen.instance.fadeOutThen(0.6f, () -> 
        	ScreenFactory.createGameOverScreen(settings)
    			.setResults(settings.level, settings.score, GameState.bestScore));
        
		GameApp.bridge.logLevelFailed(settings.level, board.getTileCount(), GameState.levelsPlayed != 0, LevelManager.usingCustomLevel);
    }

    public final void finishLevel(LevelState level) {
    	// Clears the resume slot, records the win and may save progress before the score and level
    	// are changed.
    	GameState.saveResume(null);
        GameState.endLevel(true); // has won
        GameState.maybeSaveProgress(level);
        
        
        int score = level.score;
        // The cast truncates leftDuration before multiplying. For example, 12.7 seconds left, 2
        // swaps and 1 hint give 120 + 600 + 100 = 820 bonus.
        int bonus = (int) level.leftDuration * 10 + level.swap * 300 + level.hint * 100;
        score += bonus;
        int levelWon = level.level;

        boolean isCustomLevel = LevelManager.usingCustomLevel;
        GameState.setScore(score);
        // GameState moves to the next level, while levelWon and level.level keep the finished one
        // for the win screen and the logs.
        GameState.setLevel(GameState.level + 1);
		
        GameState.updateBestLevel(isCustomLevel);
        
	    // updateBest runs inside the fade callback, so the best score changes only when the win
	    // screen is built.
	    GameScreen.instance.fadeOutThen(0.6f, () -> ScreenFactory.createWinScreen(level.level).onWin(GameState.updateBest(), level));
        LevelManager.markExpert(level);
	    // The submitted score includes the time and item bonus.
	    GameApp.bridge.submitScore(score);
	    GameApp.bridge.logLevelComplete(levelWon, (int)level.leftDuration, GameState.levelsPlayed != 0, isCustomLevel);
    }

	/**
	 * Static helper that shows a loading screen while the given packs load. Three time units after
	 * loading ends it asks for permission, and in the callback it hides the screen and runs done,
	 * whatever the permission result. On WebGL the packs always load asynchronously; elsewhere
	 * quickLoad skips progress reporting.
	 */
	public static void showDescriptionPopup(boolean quickLoad, String description, Runnable done, String... packs) {
		LoadingScreen loadingScreen = new LoadingScreen();
		loadingScreen.showScreen();
    	
		// An empty description shows the loading screen with no text.
		if (!description.equals("")) {
			UiFactory.newCenteredFontLabel(description,
					Color.WHITE, 0.8f, GameContext.worldWidth / 2, GameContext.worldHeight / 2 - 300, 
					4, GameContext.worldWidth - 100, 100f, loadingScreen.root);
		}
			
		// Passed as the completion callback of every loading path below, so the delay and
		// permission request start only once the packs are loaded.
		Runnable loadPack = () -> loadingScreen.runAfterDelay(new Runnable() {
			@Override
			public void run() {
				GameApp.bridge.requestPermission(new PlatformApi.ResultCallback<Boolean>() {
					@Override
					public void accept(Boolean tracking) {
						loadingScreen.hideScreen();
						done.run();
					}
				});
			}
			
		}, 3);

		if (Platform.isWebGL())
			GameAssets.loadPacksAsync(loadingScreen::setProgress, loadPack, packs);
		else {
			if(quickLoad) GameAssets.loadPacks(loadPack, packs);
			else GameAssets.startLoading(loadingScreen::setProgress, loadPack, packs);
		}
	}

	public final String getFontName() {
    	// Before TranslationManager exists, the default font is used. After that, for example "ko"
    	// maps to "font_korea" and any unlisted code to "font".
    	if(TranslationManager.instance == null) return "font";
    	String currentLang = TranslationManager.getCurrentLanguage();
		if (currentLang.equals("ru")) return "font_russian";
		if (currentLang.equals("th")) return "font_thai";
		if (currentLang.equals("ja")) return "font_japan";
		if (currentLang.equals("ko")) return "font_korea";
		if (currentLang.equals("zh")) return "font_taiwan";
    	return "font";
	}

	public final void setupLanguage() {
		// Builds TranslationManager from the "translate" asset, so this must run before any
		// translate call.
		String config = Platform.readText(GameAssets.getNode("translate").url);
		TranslationManager translation = new TranslationManager(Platform.parseJson(config));
		
		String[] languages = new String[] {"en_US", "pt_BR", "vi_VN", "in_ID", "th_TH", "ru_RU",
				"ja_JP", "ko_KR", "zh_TW"};
		
		String[] remaps = new String[] {"en_GB", "pt_PT", "zh_CN"};
		
		LanguageManager manager = new LanguageManager(languages, remaps);

		String myLang = GameState.getLocale();
		
		String deviceLang = GameApp.bridge.getLocale();
		manager.setLanguage(deviceLang);
		// The device locale is resolved and saved only when no locale is stored, so a saved choice
		// wins on later launches.
		if(myLang.equals("")) {
			myLang = manager.findLanguage(deviceLang);
			GameState.setLocale(myLang);
		}
        // Only the part before "_" is used: "pt_BR" gives "pt" and "in_ID" gives "in", the code
        // that maybeShowTutorial checks.
        translation.setCurrentLanguage(myLang.split("_")[0]);
	}
    
    public final void startGameWithAd() {
    	// The level number is read from GameState when the interstitial callback runs, not when
    	// this method is called.
    	GameState.showInterstitial("startgame_showfullscreen", 1, ()-> { 
        		startCurrentLevel();
        });
    }
    
    public final void checkResume() {
    	// With a checkpoint, the first choice starts a new game and the second resumes it. Without
    	// one, a player still on level 1 has their progress reset before the level starts.
    	LevelState checkPoint = GameState.loadCheckPoint();
    	if (checkPoint != null) {			
    		String title = TranslationManager.translate("RESUME GAME?");
    		new MessageDialog().showChoice(title,
    				() -> startNewGame(checkPoint),
    				() -> resumeLevel(checkPoint));
    	} else {
			if (GameState.level == 1) {
				GameState.restart();
				GameState.resetCheckPoint();
			}
    		
    		startGameWithAd();
    	}	
    }

    // Downloads the theme pack if needed; progress 0..100, negative on failure, 101 when done
    public final void waitForAssets(Runnable runnable) {
        // With no theme, the callback runs at once and no loading screen is shown.
        if (GameState.theme.equals("")) {
            runnable.run();
            return;
        }
        LoadingScreen loading = new LoadingScreen();
        loading.showScreen();
        GameApp.bridge.requestPack(GameState.theme, progress -> {
            // For example, 45 becomes 0.45 on the progress bar; 101 and negative values leave the
            // bar unchanged.
            if (progress.intValue() >= 0 && progress.intValue() <= 100) {
                loading.setProgress(progress.intValue() * 1.0f / 100.0f);
            }
            // On failure the callback still runs, only without the theme pack loaded.
            if (progress.intValue() < 0) {
                Platform.postRunnable(() -> {
                    loading.hideScreen();
                    runnable.run();
                });
            }
            if (progress.intValue() == 101) {
                Platform.postRunnable(() -> {
                    loading.hideScreen();
                    // On success the theme pack is loaded first and the callback runs once it is
                    // ready.
                    GameAssets.loadPacks(runnable, GameState.theme);
                });
            }
        });
    }

	public final void playLevel2(LevelState level) {
        // Create and display level
        prepareLevel(level, null);
	}
	

	public final void loadYellowBlockPack() {
		boolean yellowBlock = GameApp.bridge.getInt("noel_yellow_block", 1) == 1;
		if(yellowBlock) {
			GameAssets.loadPacks(null, "Noel_Vang");
		}
	}

	public final void startLevel(int levelNumber) {
	    LevelState level = GameState.levelManager.getLevel(levelNumber);

	    if (GameApp.bridge.getInt("is_random_moveType", 0) == 1) {
	        // When the remote flag is 1, the level's own move type is replaced by the one the
	        // level manager picks.
	        level.moveType = GameState.levelManager.getMoveType(levelNumber);
	    }
	
	    // The running total carries over, so each level starts from the score already earned.
	    level.score = GameState.score;
	
	    prepareLevel(level, (controller) -> scheduleRemoveBlocks(levelNumber, controller));
	
	}

    public final void prepareLevel(LevelState settings, Platform.Callback<GameController> initTask) {
    	 // A new controller for each level, drawing into the shared gameplay screen. Every
    	 // listener below captures this level's settings or controller.
    	 GameController controller = new GameController(settings, gamePlayScreen);
        HolidayEffects.showLevelBanner(settings.level, GameScreen.frontLayer);
        controller.timeUpListener = (board) -> onTimeUp(board);
        controller.levelEndListener = (board) -> onLevelFinish(settings, board);
        controller.onOutOfHints = () -> offerFreeItem(settings);
        controller.onOutOfSwaps = () -> offerSwapItem(settings);
        controller.onRemoveKind = () -> offerRemoveVideo(controller);
        controller.onTick = ()-> refreshButtons(settings);
        
        // GameState records the level start before the init task runs, so work scheduled from the
        // init task sees the level as started.
        GameState.startLevel(settings.level);

        if(initTask != null)
        	initTask.accept(controller);
    }
    
    ///////////////////////////////////////////////////////////////////////////////
  	// Dialog use Item, Hint, 
  	///////////////////////////////////////////////////////////////////////////////

    public final void offerFreeItemHint(LevelState level) {
        // The entry shows 2 hints, the amount onHintWatched grants.
        ResultPopup dialog = new ResultPopup(TranslationManager.translate("WATCH VIDEO TO GET FREE ITEM:"));
        dialog.addEntry(2, "hint");
        UiFactory.addPopListener(dialog.watchButton, () ->onHintWatched(dialog, level));
		dialog.showScreen();
	}

	public final void maybeShowTutorial() {
    	String language = TranslationManager.getCurrentLanguage();
    	// No tutorial for the "vi", "in" and "th" languages, once any best score exists, or once
    	// the tutorial key is stored as true; otherwise it appears after a delay of 2.
    	if(language.equals("vi") || language.equals("in") || 
    			language.equals("th")) return;

    	if(GameState.bestScore > 0) return;

    	boolean tutorial = Platform.getBoolean(GameState.tutorialKey, false);
    	if(tutorial) return;

        gamePlayScreen.runAfterDelay(() -> new TutorialScreen().showScreen(), 2);
    }

    public final void offerRemoveBlocksVideo(GameController controller) {
    	String remove = TranslationManager.translate("Watch video to remove one of animal kind!");
		new RewardPopup().show(remove, null, () -> onRemoveOfferResult(controller));
	}

    public final void checkRemoveBlocks(int levelNumber, GameController controller) {
    	// The offer needs a ready video, a passed roll and a listed level. With a chance of 30,
    	// any roll above 30 returns.
    	if(!GameApp.bridge.isVideoReady())
    		return;
        int chance = GameApp.bridge.getInt("firstRemoveBlocks_Levels_percent_0_100", 100);

        int random = MathUtils.randomInt(1, 100);
    	if(random > chance)
    		return;
    			
    	// Entries are compared as exact strings. With "3,7", levels 3 and 7 match, an entry " 7"
    	// would not, and a level listed twice opens the popup twice.
    	String levelList = GameApp.bridge.getRemoteString("firstRemoveBlocks_Levels", "3,7");
		String levels[] = levelList.split(",");
		for (String level : levels) {
			boolean enable = level.equals(levelNumber + "");
			if (enable) offerRemoveBlocksVideo(controller);
		}

	}

	public final void offerSwapVideo(LevelState level) {
        ResultPopup dialog = new ResultPopup(TranslationManager.translate("WATCH VIDEO TO GET FREE ITEM:"));
        dialog.addEntry(1, "swap");
        UiFactory.addPopListener(dialog.watchButton, () -> onSwapWatched(dialog, level));
        dialog.showScreen();
    }

	public final void watchVideoThen(Runnable ok) {
		// With no video ready, only a message is shown and ok is never run.
		if(GameApp.bridge.isVideoReady()) {
            GameApp.bridge.showRewardedVideo((success) -> {
            	if(success) ok.run();
            });
		} else {
            MessageDialog messageDialog =  new MessageDialog();
            messageDialog.showMessage(TranslationManager.translate("video_not_ready"));
		}
	}

	public final boolean tryBoost(TileBoard board) {
		LevelState settings = board.getSettings();
		
		// The boost counter rises when the offer is shown, not when it is accepted. The extra time
		// is 20% of the duration with a floor of 20: a 60-second level gets 20 seconds, a
		// 150-second level gets 30.
		if(GameState.canOfferBoost()) { // for boost
	        GameState.boostsUsed++;
	        float add = settings.duration * 0.2f;
	        int seconds = (int) (add < 20f ? 20f : add);          
            
			// Declining leads to game over, and so does a failed video inside the popup; a
			// successful video runs the boost animation.
			TimeOutPopup screen = ScreenFactory.createMessageVideoScreen(
					() -> onBoostDeclined(board), 
	        		() -> animateBoostFromRevive(seconds, settings));
	        screen.updateSecondsLeft(seconds);
        return true;
		}
		return false;
	}

	public final void animateBoost(int seconds, LevelState level) {
		// Puts back the level and score that onLevelLost reset. The resume is saved with the
		// boosted time, then leftDuration drops to 0 until the bar animation ends, when the time
		// is set and play resumes.
		GameState.setLevel(level.level);
		GameState.setScore(level.score);
		level.leftDuration = seconds;
		GameState.saveResume(level); // save
		level.leftDuration = 0; // restore
		
		AnimatedScoreLabel anim = new AnimatedScoreLabel();
		anim.display = GameScreen.instance::setProgress;
		anim.start(seconds, level.duration, GameScreen.instance.progressMarker, () ->{
			level.leftDuration = seconds; // set timer			
			GameState.levelActive = true;
		});
	}

	
}
