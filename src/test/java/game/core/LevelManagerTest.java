/*
 * Checks where LevelManager takes a level from. It first reads the embedded table, then a remote
 * table once Remote Config holds one. If the remote table has no row for a level, it uses the
 * formula, clears usingCustomLevel and reports one error to the bridge.
 */
package game.core;

import static org.junit.Assert.assertEquals;

import com.game.GameDriver;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.LevelState;

@RunWith(RobolectricTestRunner.class)
public class LevelManagerTest {
    @Test
    public void levelsComeFromTheEmbeddedTableARemoteOneOrTheFormulaWhenItCantBeRead() {
        GameDriver game = GameDriver.toMenu();
        LevelState embedded = new LevelManager().getLevel(5);
        // Fields are checked in order: level, duration, numberOfType, moveType, hint, swap.
        assertEquals("5,552,17,5,2,1", embedded.level + "," + (int) embedded.duration + "," + embedded.numberOfType
                + "," + embedded.moveType + "," + embedded.hint + "," + embedded.swap);
        // The board area is 136 = 17 × 8.
        assertEquals(17 * 8, embedded.width * embedded.height);

        // Rows are split by semicolons and fields by commas, with the level first; level 1 takes
        // the row "1,90,6,7,3,0".
        GameDriver.remote("customLevelData_v3", "0,100,4,0,1,1;1,90,6,7,3,0");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        LevelState remote = new LevelManager().getLevel(1);
        assertEquals("90,6,7,3,0", (int) remote.duration + "," + remote.numberOfType + "," + remote.moveType
                + "," + remote.hint + "," + remote.swap);
        assertEquals(true, LevelManager.usingCustomLevel);

        // Level 6 has no row in the two-row remote table, so the formula is used.
        LevelState formula = new LevelManager().getLevel(6);
        assertEquals(false, LevelManager.usingCustomLevel);
        assertEquals(1, game.bridgeCalls("logCustomLevelError"));
        // 502 - 30 = 472.
        assertEquals(502 - 10 * 3, (int) formula.duration);
        assertEquals(5, formula.moveType);
        assertEquals(26 + 6, formula.numberOfType);
    }
}
