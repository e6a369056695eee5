/*
 * Drives the libGDX game lifecycle. create sets up the Platform helpers and a 1280x720
 * GameContext; outside WebGL it also loads the asset catalogue and the "First" pack, whose
 * completion starts GameController2. render updates and draws the stage unless the game is paused.
 * pause and resume stop and restart music and level activity, and resume can show an app-open ad
 * after a long enough absence. The static bridge is used throughout and must be assigned before
 * create runs.
 */
package app.main;

import GameGDX.AssetLoading.AssetNode;
import GameGDX.AssetLoading.GameData;

import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.Platform;

import game.core.GameController2;
import game.core.GameState;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.pay.PurchaseManager;

import platform.PlatformApi;

public class GameApp extends ApplicationAdapter {
    public static GameApp instance;
    public static PurchaseManager viewport;
    public static PlatformApi bridge;
    public boolean paused;
    public boolean firstStart;
    /**
     * One-shot switch: when true, the next resume skips the app-open ad and turns the switch back
     * off.
     */
    public Boolean skipAppOpenAd;
    public long pauseTimeMillis;

    public GameApp() {
        firstStart = true;
        skipAppOpenAd = false;
        paused = false;
        instance = this;
    }

    @Override
    public void create() {
        new Platform();

        new GameContext(1280, 720);

        // On WebGL, create does not call setupGame.
        if (!Platform.isWebGL()) {
            setupGame();
        }

        // The stored first_open flag makes the splash hide only on the very first launch.
        if (Platform.getBoolean("first_open", true)) {
            bridge.hideSplash();
            Platform.saveBoolean("first_open", false);
        }
    }

    @Override
    public void render() {
        if (paused)
            return;

        // The stage is updated before the screen is cleared and drawn.
        GameContext.instance.updateStage();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        GameContext.instance.renderStage();
    }

    @Override
    public void resize(int width, int height) {
        GameContext.instance.resize(width, height);
    }

    public void setupGame() {
        AudioManager.vibrateCallback = (ms) -> bridge.vibrate(ms);

        // Only WebGL gets a loader that fetches packs through the bridge and forwards progress to
        // the asset callback.
        if (Platform.isWebGL())//WebGL
            GameAssets.loader = (packs, cb, done) -> bridge.loadPacks(packs, progress -> cb.accept(progress), done);

        new GameAssets(loadAssets(false, false));
        // Runs after GameAssets is built, because the bridge installs its Texture loader on
        // GameAssets.assets.
        bridge.registerSerializers();
        GameAssets.loadPacks(() -> new GameController2(), "First");
    }
    /**
     * With gen true the catalogue is rebuilt from the folders and written to gameAssets.txt;
     * otherwise it is parsed from that file. Any exception is logged and null is returned.
     */
    public GameData loadAssets(boolean gen, boolean isBin) {
        GameData gameData = null;
        try {
            if (gen) gameData = buildGameData("gameAssets.txt", isBin);
            else gameData = Platform.fromJson(Platform.readText("gameAssets.txt"), GameData.class);
        } catch (Exception e) {
            e.printStackTrace();
            bridge.log(e.getMessage());
        }
        return gameData;
    }
    public final GameData buildGameData(String outFile, boolean isBin) {
        GameData gameData = new GameData(isBin);
        gameData.LoadPackage("First", "First/");
        gameData.LoadPackage("Default", "Default/");
        gameData.LoadPackage("GamePlay", "GamePlay/");
        gameData.LoadPackage("Extend", "Extend/");

        gameData.LoadPackage("Halloween", "Halloween/");
        gameData.LoadPackage("Noel", "Noel/");
        gameData.LoadPackage("NewYear", "NewYear/");
        gameData.LoadPackage("tetta", "LunarNewYear/");
        gameData.LoadPackage("Patrick", "Patrick/");
        gameData.LoadPackage("Easter", "Easter/");
        gameData.LoadPackage("Football", "Football/");
        gameData.LoadPackage("TrungThu", "TrungThu/");
        gameData.LoadPackage("Valentine", "Valentine/");

        gameData.ReadFileToAsset("Music_en", true, AssetNode.Kind.Music, Platform.getFile("Musics/Music_en/"), "");
        gameData.ReadFileToAsset("Music_vi", true, AssetNode.Kind.Music, Platform.getFile("Musics/Music_vi/"), "");

        // The catalogue is written out as pretty JSON before it is returned, so a later call with
        // gen false reads it back.
        Platform.writeText(outFile, Platform.toPrettyJson(gameData));
        return gameData;
    }

    @Override
    public void pause() {
        paused = true;
        bridge.log("MyGame pause");
        GameState.levelActive = false;
        AudioManager.pauseMusic();
        // After any pause firstStart is false, which lets resume consider the app-open ad.
        firstStart = false;
        pauseTimeMillis = System.currentTimeMillis();
    }
    @Override
    public void resume() {
        paused = false;
        bridge.log("MyGame resume");
        GameState.levelActive = true;
        AudioManager.resumeMusic();

        long time = System.currentTimeMillis() - pauseTimeMillis;
        // The ad needs all four conditions: a pause has happened, showAppOpenResume (fallback 1)
        // is 1, at least 10000 ms (10 s) have passed since the pause, and no skip was requested.
        if (!firstStart
                && bridge.getInt("showAppOpenResume", 1) == 1
                && time >= 10000 && !skipAppOpenAd
        ) {
            bridge.showAppOpen(new PlatformApi.OpenCallback() {
                @Override
                public void onResult(boolean ads) {
                }
            });
        }

        if (skipAppOpenAd) skipAppOpenAd = false;
    }
    @Override
    public void dispose() {
    }
}
