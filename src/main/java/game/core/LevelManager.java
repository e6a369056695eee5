/*
 * Builds the LevelState for each level number, either from a semicolon-separated table of
 * per-level records or from a formula, and keeps a stored list of move types. The constructor
 * reads tuning values and counts from GameApp.bridge, then restores the move-type list from
 * Platform storage. getLevel uses the table (a remote value, or the built-in string for the
 * current mode) and falls back to createDefaultLevel when the table is switched off or a record
 * can't be read. The static usingCustomLevel flag records which path built the last level, and
 * markExpert sets the stored flag that picks the expert table.
 */
package game.core;

import app.board.LevelState;
import app.main.GameApp;
import app.ui.Platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LevelManager {
    //chế độ expert
    public static int expertDuration = 100;
    /**
     * expertDuration and expertIndex are static, so each new LevelManager overwrites them for
     * every caller, and markExpert reads them without needing an instance.
     */
    public static int expertIndex = 1;
    /**
     * Each record is index,duration,numberType,moveType,hintCount,swapCount, and getLevel never
     * reads the first field. For example the record 0,502,26,0,2,1 gives duration 502, 26 number
     * types, move type 0, 2 hints and 1 swap.
     */
    public String expertLevelData = "0,502,26,0,2,1;1,552,20,0,2,1;2,542,21,1,2,1;3,522,22,5,2,1;4,522,23,26,2,1;5,482,24,3,2,1;6,482,25,34,2,1;7,482,26,28,2,1;8,482,27,13,2,1;9,482,28,42,2,1;10,472,29,31,2,1;11,472,30,18,2,1;12,462,31,7,2,1;13,462,32,39,2,1;14,452,33,9,2,1;15,452,34,10,2,1;16,492,35,43,2,1;17,482,36,12,2,1;18,522,37,15,2,1;19,522,38,33,2,1;20,402,39,19,2,1;21,402,39,29,2,1;22,392,39,21,2,1;23,392,39,37,2,1;24,382,39,41,2,1;25,382,39,24,2,1;26,382,39,25,2,1;27,382,39,2,2,1;28,382,39,27,2,1;29,382,39,6,2,1;30,382,39,20,2,1;31,382,39,30,2,1;32,382,39,17,2,1;33,382,39,32,2,1;34,382,39,16,2,1;35,382,39,4,2,1;36,382,39,35,2,1;37,382,39,36,2,1;38,382,39,22,2,1;39,382,39,38,2,1;40,372,39,8,2,1;41,372,39,40,2,1;42,372,39,23,2,1;43,372,39,14,2,1;44,372,39,11,2,1;45,372,39,44,2,1;46,372,39,1,2,1;47,372,39,5,2,1;48,372,39,26,2,1;49,372,39,3,2,1;50,362,39,34,2,1;51,362,39,28,2,1;52,362,39,13,2,1;53,362,39,42,2,1;54,362,39,31,2,1;55,362,39,18,2,1;56,362,39,7,2,1;57,362,39,39,2,1;58,362,39,9,2,1;59,362,39,10,2,1;60,352,39,43,2,1;61,352,39,12,2,1;62,352,39,15,2,1;63,352,39,33,2,1;64,352,39,19,2,1;65,352,39,29,2,1;66,352,39,21,2,1;67,352,39,37,2,1;68,352,39,41,2,1;69,352,39,24,2,1;70,342,39,25,2,1;71,342,39,2,2,1;72,342,39,27,2,1;73,342,39,6,2,1;74,342,39,20,2,1;75,342,39,30,2,1;76,342,39,17,2,1;77,342,39,32,2,1;78,342,39,16,2,1;79,342,39,4,2,1;80,332,39,35,2,1;81,332,39,36,2,1;82,332,39,22,2,1;83,332,39,38,2,1;84,332,39,8,2,1;85,332,39,40,2,1;86,332,39,23,2,1;87,332,39,14,2,1;88,332,39,11,2,1;89,332,39,44,2,1;90,332,39,1,2,1;91,332,39,5,2,1;92,332,39,26,2,1;93,332,39,3,2,1;94,332,39,34,2,1;95,332,39,28,2,1;96,332,39,13,2,1;97,332,39,42,2,1;98,332,39,31,2,1;99,332,39,18,2,1;100,322,39,7,2,1;101,322,39,39,2,1;102,322,39,9,2,1;103,322,39,10,2,1;104,322,39,43,2,1;105,322,39,12,2,1;106,322,39,15,2,1;107,322,39,33,2,1;108,322,39,19,2,1;109,322,39,29,2,1;110,322,39,21,2,1;111,322,39,37,2,1;112,322,39,41,2,1;113,322,39,24,2,1;114,322,39,25,2,1;115,322,39,2,2,1;116,322,39,27,2,1;117,322,39,6,2,1;118,322,39,20,2,1;119,322,39,30,2,1;120,322,39,17,2,1;121,312,39,32,2,1;122,312,39,16,2,1;123,312,39,4,2,1;124,312,39,35,2,1;125,312,39,36,2,1;126,312,39,22,2,1;127,312,39,38,2,1;128,312,39,8,2,1;129,312,39,40,2,1;130,312,39,23,2,1;131,312,39,14,2,1;132,312,39,11,2,1;133,312,39,44,2,1";
    public String customLevelData = "0,552,15,0,2,1;1,552,15,0,2,1;2,552,16,0,2,1;3,552,16,0,2,1;4,552,17,1,2,1;5,552,17,5,2,1;6,552,18,26,2,1;7,552,18,3,2,1;8,552,19,34,2,1;9,552,19,28,2,1;10,552,20,13,2,1;11,522,21,42,2,1;12,522,21,31,2,1;13,522,22,18,2,1;14,522,23,7,2,1;15,522,23,39,2,1;16,522,24,9,2,1;17,522,25,10,2,1;18,522,25,43,2,1;19,522,26,12,2,1;20,522,27,15,2,1;21,502,27,33,2,1;22,502,28,19,2,1;23,502,29,29,2,1;24,502,30,21,2,1;25,502,30,37,2,1;26,502,31,41,2,1;27,502,32,24,2,1;28,502,33,25,2,1;29,502,33,2,2,1;30,502,33,27,2,1;31,482,34,6,2,1;32,482,35,20,2,1;33,482,36,30,2,1;34,482,36,17,2,1;35,482,36,32,2,1;36,482,37,16,2,1;37,482,38,4,2,1;38,482,39,35,2,1;39,482,39,36,2,1;40,482,39,22,2,1;41,462,39,38,2,1;42,462,39,8,2,1;43,462,39,40,2,1;44,462,39,23,2,1;45,462,39,14,2,1;46,462,39,11,2,1;47,462,39,44,2,1;48,462,39,1,2,1;49,462,39,5,2,1;50,462,39,26,2,1;51,452,39,3,2,1;52,452,39,34,2,1;53,452,39,28,2,1;54,452,39,13,2,1;55,452,39,42,2,1;56,452,39,31,2,1;57,452,39,18,2,1;58,452,39,7,2,1;59,452,39,39,2,1;60,452,39,9,2,1;61,442,39,10,2,1;62,442,39,43,2,1;63,442,39,12,2,1;64,442,39,15,2,1;65,442,39,33,2,1;66,442,39,19,2,1;67,442,39,29,2,1;68,442,39,21,2,1;69,442,39,37,2,1;70,442,39,41,2,1;71,432,39,24,2,1;72,432,39,25,2,1;73,432,39,2,2,1;74,432,39,27,2,1;75,432,39,6,2,1;76,432,39,20,2,1;77,432,39,30,2,1;78,432,39,17,2,1;79,432,39,32,2,1;80,432,39,16,2,1;81,422,39,4,2,1;82,422,39,35,2,1;83,422,39,36,2,1;84,422,39,22,2,1;85,422,39,38,2,1;86,422,39,8,2,1;87,422,39,40,2,1;88,422,39,23,2,1;89,422,39,14,2,1;90,422,39,11,2,1;91,422,39,44,2,1;92,412,39,1,2,1;93,412,39,5,2,1;94,412,39,26,2,1;95,412,39,3,2,1;96,412,39,34,2,1;97,412,39,28,2,1;98,412,39,13,2,1;99,412,39,42,2,1;100,412,39,31,2,1;101,402,39,18,2,1;102,402,39,7,2,1;103,402,39,39,2,1;104,402,39,9,2,1;105,402,39,10,2,1;106,402,39,43,2,1;107,402,39,12,2,1;108,402,39,15,2,1;109,402,39,33,2,1;110,402,39,19,2,1;111,392,39,29,2,1;112,392,39,21,2,1;113,392,39,37,2,1;114,392,39,41,2,1;115,392,39,24,2,1;116,392,39,25,2,1;117,392,39,2,2,1;118,392,39,27,2,1;119,392,39,6,2,1;120,392,39,20,2,1;121,382,39,30,2,1;122,382,39,17,2,1;123,382,39,32,2,1;124,382,39,16,2,1;125,382,39,4,2,1;126,382,39,35,2,1;127,382,39,36,2,1;128,382,39,22,2,1;129,382,39,38,2,1;130,382,39,8,2,1;131,372,39,40,2,1;132,372,39,23,2,1;133,372,39,14,2,1;134,372,39,11,2,1;135,372,39,44,2,1";
    /**
     * Empty until the first table-based getLevel call; after that it is reused, so the IsExpert
     * flag only matters at that first call on this instance.
     */
    public String levelDataCache = "";
    //chế độ thường
    public int baseDuration = 500;
    public int minDuration = 200;
    /**
     * Duration taken off for every two levels in createDefaultLevel.
     */
    public int subLevelDuration = 10;
    /**
     * True after getLevel returned a table record, false after createDefaultLevel ran.
     */
    public static boolean usingCustomLevel = false;
    /**
     * Used only by createDefaultLevel; table records carry their own hint and swap counts.
     */
    public int hintCount = 2;
    public int swapCount = 1;

    /**
     * Index i holds the move type for level i+1; index 0 is 0 when the list comes from the stored
     * default or from resetMoveTypes.
     */
    public List<Integer> moveTypes = new ArrayList<>();

    /**
     * Each key falls back to the same default as its field initialiser, so a key absent from the
     * bridge leaves that value unchanged.
     */
    public LevelManager() {
        hintCount = GameApp.bridge.getInt("hintCount", 2);
        swapCount = GameApp.bridge.getInt("swapCount", 1);
        expertDuration = GameApp.bridge.getInt("levelExpertDuration", 100);
        expertIndex = GameApp.bridge.getInt("levelExpertIndex", 1);
        baseDuration = GameApp.bridge.getInt("baseLevelDuration", 500);
        subLevelDuration = GameApp.bridge.getInt("dtsubLevelDuration", 10);
        minDuration = GameApp.bridge.getInt("minLevelDuration", 200);

        // A failure while loading is discarded; because loadMoveTypes clears the list first, it
        // then keeps only the entries parsed before the bad one.
        try {
            loadMoveTypes();
        } catch (Exception e) {

        }
    }

    /**
     * Sets the stored IsExpert flag when the given level is the expert level and less time is left
     * than expertDuration; getLevel reads that flag to pick the expert table.
     */
    public static void markExpert(LevelState levelState) {
        if (levelState.level == expertIndex && levelState.leftDuration < expertDuration) {
            Platform.saveBoolean("IsExpert", true);
        }
    }

    /**
     * Grows the list 44 entries at a time until it covers the level. With the stored default [0],
     * level 1 returns 0, while level 2 first generates (size 45) and then returns the first
     * shuffled value.
     */
    public int getMoveType(int level) {
        while (level > moveTypes.size()) {
            generateMoveTypes();
        }
        return moveTypes.get(level - 1);
    }

    /**
     * Appends the values 1 to 44 in random order, then stores the whole list as dash-separated
     * text in the format loadMoveTypes reads. Position 0 is always written as 0, so [0,7,3,…] is
     * saved as 0-7-3-….
     */
    public final void generateMoveTypes() {
        List<Integer> helperList = new ArrayList<>();
        for (int i = 1; i < 45; i++) {
            helperList.add(i);
        }
        Collections.shuffle(helperList);
        moveTypes.addAll(helperList);
        String val = "0";
        for (int i = 1; i < moveTypes.size(); i++) {
            val += "-" + moveTypes.get(i);
        }
        Platform.saveString("moveTypes", val);
    }

    /**
     * A bridge value of 0 for useCustomeLevel turns the table off completely. Otherwise the table
     * is chosen by the IsExpert flag, with the built-in string as the default for the remote
     * lookup.
     */
    public LevelState getLevel(int level) {
        if (GameApp.bridge.getInt("useCustomeLevel", 1) == 0) {
            return createDefaultLevel(level);
        }
        try {
            if (levelDataCache.equals("")) {
                if (Platform.getBoolean("IsExpert", false)) {
                    levelDataCache = GameApp.bridge
                            .getRemoteString("expertLevelData_v3", expertLevelData);
                } else {
                    levelDataCache = GameApp.bridge
                            .getRemoteString("customLevelData_v3", customLevelData);
                }
            }
            // The record position is the level number itself. A level past the last record, a
            // short record or a non-numeric field throws and goes to the catch below, which logs
            // the level and uses the formula.
            String[] levelData = levelDataCache.split(";")[level].split(",");
            float duration = Integer.parseInt(levelData[1]);
            int numberType = Integer.parseInt(levelData[2]);
            int moveType = Integer.parseInt(levelData[3]);
            int hintCount = Integer.parseInt(levelData[4]);
            int swapCount = Integer.parseInt(levelData[5]);
            usingCustomLevel = true;
            // The grid is fixed at 17 by 8 here, the same as on the formula path.
            return new LevelState(level, moveType,
                    (int) duration, 17, 8, numberType, hintCount, swapCount);
        } catch (Exception e) {
            GameApp.bridge.logCustomLevelError(level);
            return createDefaultLevel(level);
        }
    }

    /**
     * Rebuilds moveTypes from the text saved by generateMoveTypes. The default "0" yields [0], and
     * a non-numeric piece throws out of this method.
     */
    public final void loadMoveTypes() {
        String val = Platform.getString("moveTypes", "0");
        moveTypes.clear();
        String[] vals = val.split("-");
        for (String s : vals) {
            moveTypes.add(Integer.parseInt(s));
        }
    }

    public final LevelState createDefaultLevel(int level) {
        usingCustomLevel = false;
        // Loses subLevelDuration for every two levels, with a floor of minDuration, then adds 2.
        // Level 7 gives 500 - 10*3 = 470 + 2 = 472. From level 62 on, 500 - 310 = 190 is raised to
        // 200, giving 202.
        int duration = baseDuration - subLevelDuration * (level / 2);
        if (duration < minDuration) {
            duration = minDuration;
        }
        duration += 2;
        // Cycles through 0 to 44, so level 7 gets 6 and level 46 gets 0.
        int moveType = (level - 1) % 45;
        // Adds two tile types every two levels, capped at 17. Level 7 gives 6 and so 32 types;
        // level 40 gives 40, which is capped to 17, and so 43 types.
        int addedTypes = level / 2 * 2 > 17 ? 17 : level / 2 * 2;
        int numberOfTypes = 26 + addedTypes;
        int xRange = 17;
        int yRange = 8;

        return new LevelState(level, moveType,
                duration, xRange, yRange, numberOfTypes, hintCount, swapCount);
    }

    /**
     * Restarts the list with the 0 placeholder at index 0, then appends and stores one fresh
     * shuffle.
     */
    public void resetMoveTypes() {
        moveTypes.clear();
        moveTypes.add(0);
        generateMoveTypes();
    }
}
