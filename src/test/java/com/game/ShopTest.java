/*
 * Robolectric tests of the shop popup opened from the main menu. Packs are collected from the
 * shop's item list and bought through the purchase manager held in GameApp.viewport. The result is
 * read from the MessageDialog or DialogPopup that follows: an unpaid purchase is reported as
 * canceled, a pack marked paid adds its hearts, and restore reports nothing to restore. A launcher
 * that clears the purchase manager shows that neither the shop nor the sale offer opens.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.GameApp;
import app.puzzle.PackDialog;
import app.scene.TranslationManager;
import app.screens.DialogPopup;
import app.screens.MainMenuScreen;
import app.screens.MessageDialog;
import app.screens.ShopPopup;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Clears the static remote values so each test runs on the defaults.
     */
    @Before
    public void noRemoteValues() {
        FirebaseRemoteConfig.serverValues.clear();
    }

    @Test
    public void theShopsPacksGoToTheStoreWhichAnswersUnpaid() {
        GameDriver game = GameDriver.toMenu();
        List<PackDialog> packs = packs(openShop(game));
        // The shop shows three packs by default, and both purchase tests use the second one.
        assertEquals(3, packs.size());
        assertEquals("com.noithu.pack2", packs.get(1).titleLabel.getText().toString());
        game.tap(packs.get(1).buyButton);
        assertEquals(TranslationManager.translate("purchase_canceled"), message(game));
    }

    @Test
    public void aPaidPackAddsItsHearts() {
        GameDriver.prefs().edit().putInt("heart", 2).commit();
        GameDriver game = GameDriver.toMenu();
        // The shop opens first; the next line marks the second pack paid before its buy button is
        // tapped, so this purchase succeeds where the first test's was canceled.
        List<PackDialog> packs = packs(openShop(game));
        ((PurchaseManagerGoogleBilling) GameApp.viewport).markPaid("com.noithu.pack2");
        game.tap(packs.get(1).buyButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof DialogPopup));
        // The success text has its % replaced by 9, the hearts in this pack, and the stored count
        // goes from 2 to 2 + 9 = 11.
        assertTrue(hasLabel(game.top(), TranslationManager.translate("purchase_success").replace("%", "9")));
        assertEquals(11, GameDriver.prefs().getInt("heart", 0));
    }

    @Test
    public void restoreReportsNothingToRestore() {
        GameDriver game = GameDriver.toMenu();
        ShopPopup shop = openShop(game);
        game.tap(shop.restoreButton);
        assertEquals(TranslationManager.translate("nothing_to_restore"), message(game));
        // After the restore attempt the button is taken off the shop, and IsPurchaseRestore is
        // stored (the read defaults to false).
        assertFalse(shop.restoreButton.hasParent());
        assertTrue(GameDriver.prefs().getBoolean("IsPurchaseRestore", false));
    }

    // A launcher whose store never connects: the game gets no purchase manager.
    public static class NoStoreLauncher extends GameDriver.Launcher {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set after super.onCreate, so it overrides whatever the launcher set up there.
            GameApp.viewport = null;
        }
    }

    @Test
    public void withNoStoreTheShopStaysShut() {
        // A sale offer is configured on purpose, so the test also shows that it stays hidden when
        // there is no store.
        GameDriver.remote("countDownJson", "[{\"id\":\"com.noithu.pack4\",\"time\":3600}]");
        GameDriver game = GameDriver.launch(NoStoreLauncher.class);
        assertTrue(game.idleUntil(10, () -> game.top() instanceof MainMenuScreen));
        game.idle(1.5); // no special offer either
        assertTrue(game.top() instanceof MainMenuScreen);
        game.tap(((MainMenuScreen) game.top()).shopButton);
        game.idle(1);
        // A second after the shop tap, the menu is still on top.
        assertTrue(game.top() instanceof MainMenuScreen);
    }

    private static ShopPopup openShop(GameDriver game) {
        game.tap(((MainMenuScreen) game.top()).shopButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof ShopPopup));
        return (ShopPopup) game.top();
    }

    /**
     * Keeps only PackDialog children, so index 1 is the second pack even if other actors sit among
     * the packs.
     */
    private static List<PackDialog> packs(ShopPopup shop) {
        List<PackDialog> packs = new ArrayList<>();
        for (Actor a : shop.itemList.getChildren()) if (a instanceof PackDialog) packs.add((PackDialog) a);
        return packs;
    }

    private static String message(GameDriver game) {
        assertTrue(game.idleUntil(2, () -> game.top() instanceof MessageDialog));
        return ((MessageDialog) game.top()).messageLabel.getText().toString();
    }

    /**
     * Searches all nested groups depth first for a Label with exactly this text. Since && binds
     * tighter than ||, a child matches either as a Label with that text or as a Group that
     * contains one.
     */
    private static boolean hasLabel(Group group, String text) {
        for (Actor a : group.getChildren())
            if (a instanceof Label && ((Label) a).getText().toString().equals(text)
                    || a instanceof Group && hasLabel((Group) a, text)) return true;
        return false;
    }
}
