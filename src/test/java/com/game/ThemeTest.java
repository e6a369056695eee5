/*
 * Robolectric test that the remote theme_game value Halloween makes the game load that theme's
 * asset pack from the app's files and use its art. The menu shows the ghost, spider and
 * light_orange regions, the witch art appears over the game, and an EffectActor follows a removed
 * pair. The helpers compare regions by identity with those GameAssets returns.
 */
package com.game;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.puzzle.BoardActor;
import app.screens.GameScreen;
import app.screens.MainMenuScreen;
import app.ui.EffectActor;
import app.ui.GameAssets;
import ui.screens.OverlayScreen;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    @Before
    public void noRemoteValues() {
        FirebaseRemoteConfig.serverValues.clear();
    }

    @Test
    public void theRemoteThemeDeliversItsPackAndDecoratesMenuAndGame() {
        GameDriver.remote("theme_game", "Halloween");
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 2).commit();
        GameDriver game = GameDriver.launch();
        assertTrue(game.waitUntil(30, () -> game.top() instanceof MainMenuScreen));
        // the pack came through asset delivery into the app's files
        String delivered = new File(game.launcher.getFilesDir(), "assetpacks/Halloween").getPath();
        // The ghost texture's string form must begin with the pack's path under getFilesDir,
        // showing the texture was loaded from there.
        assertTrue(GameAssets.getRegion("ghost").getTexture().toString().startsWith(delivered));
        Group menu = ((MainMenuScreen) game.top()).root;
        assertTrue(shows(menu, "ghost") && shows(menu, "spider") && shows(menu, "light_orange"));

        BoardActor board = game.play();
        assertTrue("the witch scene", shows(OverlayScreen.layerFront, "witch_progress"));
        assertTrue("the witch's level banner", shows(GameScreen.frontLayer, "bigWitch"));
        game.tapPair(board.board.findMatchingPair());
        game.idle(0.3);
        // 0.3 seconds after the pair tap, the removed group must hold an EffectActor.
        assertTrue("the pair's effect", has(board.removedGroup, EffectActor.class));
    }

    /**
     * Searches nested groups depth first for an Image whose drawable region is the same object
     * GameAssets returns for the name. Images with other kinds of drawable are skipped.
     */
    private static boolean shows(Group group, String region) {
        for (Actor a : group.getChildren()) {
            if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == GameAssets.getRegion(region)) return true;
            if (a instanceof Group && shows((Group) a, region)) return true;
        }
        return false;
    }

    /**
     * Looks only at direct children, not into nested groups.
     */
    private static boolean has(Group group, Class<?> type) {
        for (Actor a : group.getChildren()) if (type.isInstance(a)) return true;
        return false;
    }
}
