/*
 * Holds the game's process-wide static state (score, level, hearts, check point, resume data,
 * theme and ad flags) and stores it through Platform and GameApp.bridge. Setters change the field
 * and save it under a fixed key right away. The static initializer reads the check point and the
 * ad flag when the class loads, while loadSettings fills in score, best score, level, hearts and
 * theme. A level in progress is stored as LevelState JSON under resumeKey, and loadCheckPoint
 * first moves data from the older "resume.text" entry into it. It also holds the tile-type rules
 * that GameController hands to the board actor.
 */
package game.core;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import app.core.Registry;
import app.main.GameApp;
import app.board.BoardLayout;
import app.board.LevelProgress;
import app.board.LevelState;
import app.ui.Platform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

public class GameState {
    public static String tutorialKey;
    public static float shortDelay;
    public static float longDelay;
    public static float checkDelay;
    public static boolean boosterVisible;
    public static int boostsUsed;
    public static int maxBoosts;
    public static int level;
    public static LevelManager levelManager;
    public static int score;
    public static int bestScore;
    public static int hearts;
    public static int levelsPlayed;
    /**
     * Gates input, timing and scoring in GameController; startLevel sets it and endLevel clears
     * it.
     */
    public static boolean levelActive;
    public static LevelProgress checkPoint;
    public static boolean allUnlocked;
    /**
     * Keyed by name, so registering again with the same key replaces the earlier listener.
     */
    public static Map<String, Platform.Callback<Integer>> listeners;
    public static boolean adsDisabled;
    public static int blockedType;
    public static String theme;
    public static String resumeKey;
    public static String checkPointKey;
    public static final String[] themes;

    public static void setLocale(String locale) {
        Platform.saveString("locale", locale);
    }

    public static void disableAds() {
        adsDisabled = true;
        Platform.saveBoolean("noAds", true);
        GameApp.bridge.setMediationEnabled(false);
    }

    public static void setScore(int value) {
        score = value;
        Platform.saveInt("score", value);
    }

    public static void showBanner(boolean visible, float x, float y) {
        if (!adsDisabled) {
            if (visible) {
                Gdx.app.log("", "hahaha: " + Gdx.graphics.getWidth());
                GameApp.bridge.placeBanner(visible, x, y);
            } else {
                GameApp.bridge.placeBanner(visible, 0.0F, 0.0F);
            }

        }
    }

    public static void setBannerVisible(boolean visible) {
        if (!adsDisabled) {
            GameApp.bridge.setMediationEnabled(visible);
        }
    }

    /**
     * onComplete runs exactly once on every path, right after showFullscreenIfDue returns rather
     * than when an ad closes; a remote value of 0 under configKey skips the ad.
     */
    public static void showInterstitial(String configKey, int fallback, Runnable onComplete) {
        if (adsDisabled) {
            onComplete.run();
        } else {
            int duration = GameApp.bridge.getInt(configKey, fallback);
            if (duration == 0) {
                onComplete.run();
            } else {
                GameApp.bridge.showFullscreenIfDue();
                onComplete.run();
            }

        }
    }

    public static void startLevel(int level) {
        // Resetting boostsUsed here lets canOfferBoost allow maxBoosts boosts again in each level.
        levelActive = true;
        boostsUsed = 0;
        ++levelsPlayed;
        GameApp.bridge.logLevelStart(level);
        GameApp.bridge.logScreen("level_screen_" + level);
    }

    public static void addHearts(int amount) {
        // There is no lower bound, so a negative amount can take the count below zero; listeners
        // see the new total before it is saved.
        hearts += amount;
        for (Platform.Callback<Integer> listener : listeners.values()) {
            listener.accept(hearts);
        }

        Platform.saveInt("heart", hearts);
    }

    public static void registerListener(String key, Platform.Callback<Integer> listener) {
        listeners.put(key, listener);
        // Called at once with the current count so a new listener starts out in sync.
        listener.accept(hearts);
    }

    public static boolean updateBest() {
        // Only a strictly higher score counts; an equal score returns false and saves nothing.
        if (score > bestScore) {
            bestScore = score;
            Platform.saveInt("best", bestScore);
            Registry.dispatch(bestScore);
            GameApp.bridge.submitScore(bestScore);
            return true;
        } else {
            return false;
        }
    }

    public static void updateBestLevel(boolean customLevel) {
        int storedLevel = Platform.getInt("bestLevel", 1);
        if (level > storedLevel) {
            Platform.saveInt("bestLevel", level);
            GameApp.bridge.logMaxLevel(level, customLevel);
        }

    }

    public static void saveCheckPoint() {
        ++checkPoint.locked;
        Platform.saveString(checkPointKey, checkPoint.serialize());
    }

    /**
     * Moves the older resume format into resumeKey, keeping the current static score. If parsing
     * fails the old entry is not cleared, and a later call tries again.
     */
    public static void loadResume() {
        try {
            String resumeData = Platform.getString("resume.text", "");
            if (resumeData.equals("")) {
                return;
            }

            JsonValue json = Platform.parseJson(resumeData);
            int levelNumber = json.getInt("level");
            int moveType = json.getInt("moveType");
            int duration = json.getInt("duration");
            int width = json.getInt("width");
            int height = json.getInt("height");
            int numberOfType = json.getInt("numberOfType");
            int hint = json.getInt("hint");
            int swap = json.getInt("swap");
            LevelState state = new LevelState(levelNumber, moveType, duration, width, height, numberOfType, hint, swap);
            state.score = score;
            String boardData = json.getString("resume");
            state.boardData = joinArray(boardData.split(","));
            Platform.saveString("resume.text", "");
            saveResume(state);
        } catch (Exception e) {
        }

    }

    public static void endLevel(boolean completed) {
        levelActive = false;
    }

    public static int calcLevel(int current) {
        // With level 35 and a remote minus_number of 20 this gives 15, while level 10 would go to
        // -10 and is raised to 1.
        current -= GameApp.bridge.getInt("minus_number", 20);
        return current < 1 ? 1 : current;
    }

    public static String getLocale() {
        return Platform.getString("locale", "");
    }

    public static BoardLayout createBoardLayout(Rectangle bounds, LevelState settings) {
        // The layout starts from fixed dimensions, and fitToBounds then adapts it to the level's
        // width and height inside bounds.
        BoardLayout layout = new BoardLayout(bounds, 81.600006F, 96.0F, 0.0F, 0.0F);
        layout.fitToBounds(settings.width, settings.height);
        return layout;
    }

    public static LevelState loadCheckPoint() {
        // The older entry is moved first, so the read below sees migrated data; any exception
        // while parsing or building the state returns null.
        loadResume();

        try {
            JsonValue json = Platform.parseJson(Platform.getString(resumeKey, ""));
            return new LevelState(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isCheckPoint() {
        return GameApp.bridge.getInt("is_check_point", 0) == 1;
    }

    public static boolean isTheme(String name) {
        return theme.equals(name);
    }

    public static void maybeSaveProgress(LevelState settings) {
        // Every tenth level beyond the stored one becomes a new check point
        if (settings.level % 10 == 0) {
            if (settings.level > checkPoint.level) {
                int next = settings.level + 1;
                saveProgress(next, settings.score);
            }
        }
    }

    public static boolean isBonusType(int type) {
        return type == 2 || type == 7 || type == 15;
    }

    public static boolean isRocketType(int type) {
        return type == 5;
    }

    public static boolean isSpecialType(int type) {
        // Covers the three bonus types plus two more type ids.
        return type == 13 || isBonusType(type) || type == 8;
    }

    public static boolean isBlocked(int type) {
        return type == blockedType;
    }

    // Joins the parts with commas, turning "0" entries into "-1"
    public static String joinArray(String[] parts) {
        String result = "";

        for(int i = 0; i < parts.length; ++i) {
            String part = parts[i];
            if (part.equals("0")) {
                part = "-1";
            }

            if (i < parts.length - 1) {
                result = result + part + ",";
            } else {
                result = result + part;
            }
        }

        return result;
    }

    public static void loadSettings() {
        GameApp.bridge.setMediationEnabled(!adsDisabled);
        score = Platform.getInt("score", 0);
        bestScore = Platform.getInt("best", 0);
        level = Platform.getInt("level", 1);
        hearts = Platform.getInt("heart", 1);
        theme = GameApp.bridge.getRemoteString("theme_game", "");
        List<String> themeList = Arrays.asList(themes);
        // A remote theme missing from themes is replaced by the first entry, so theme always holds
        // a listed value.
        if (!themeList.contains(theme)) {
            theme = "";
        }

        String themeKey = "theme_" + theme;
        GameApp.bridge.trackEvent(themeKey);

    }

    public static boolean canOfferBoost() {
        // Once boostsUsed reaches maxBoosts (1 by default) this is false whatever the video state
        // is.
        return boostsUsed < maxBoosts ? GameApp.bridge.isVideoReady() : false;
    }

    public static void resetCheckPoint() {
        checkPoint = new LevelProgress("0,0,0");
        Platform.saveString(checkPointKey, checkPoint.serialize());
    }

    public static void restart() {
        // Moves the player back by calcLevel, zeroes the score and clears the saved level in
        // progress.
        int next = calcLevel(level);
        setLevel(next);
        setScore(0);
        saveResume(null);
        levelManager.resetMoveTypes();
    }

    public static void saveResume(LevelState settings) {
        // Null clears the stored resume data instead of writing JSON.
        if (settings == null) {
            Platform.saveString(resumeKey, "");
        } else {
            String json = settings.toJson().toJson(JsonWriter.OutputType.minimal);
            Platform.saveString(resumeKey, json);
        }

    }

    public static void saveProgress(int level, int score) {
        // The check point is changed in memory first and then stored as its serialized string.
        checkPoint.unlock(level, score);
        Platform.saveString(checkPointKey, checkPoint.serialize());
    }

    public static void setLevel(int value) {
        level = value;
        Platform.saveInt("level", level);
    }

    static {
        tutorialKey = "tutorial";
        shortDelay = 0.2F;
        longDelay = 0.5F;
        checkDelay = 5.0F;
        boosterVisible = false;
        maxBoosts = 1;
        boostsUsed = 0;
        levelManager = new LevelManager();
        listeners = new HashMap<>();
        blockedType = 50;
        resumeKey = "resume.text_v2";
        checkPointKey = "check_point";
        // checkPointKey has to be assigned above this line, because this line reads the stored
        // check point with it.
        checkPoint = new LevelProgress(Platform.getString(checkPointKey, "0,0,0"));
        adsDisabled = Platform.getBoolean("noAds", false);
        themes = new String[]{"", "Easter", "Football", "Halloween", "tetta", "NewYear", "Noel", "Patrick", "TrungThu", "Valentine"};
    }
}
