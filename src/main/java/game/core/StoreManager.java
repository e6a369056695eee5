/*
 * Connects in-app purchases to the shop and to the timed sale popups. setupBilling registers three
 * consumable packs and three entitlement packs with the PurchaseManager and installs an observer
 * whose callbacks grant hearts, turn off ads and show messages. purchased and the CountDownManager
 * are set only after a successful install, so showPacks, showPopupIfDue and showSpecialPacks do
 * nothing until then. Product names and prices come from billing.getInformation, and every buy
 * button ends in billing.purchase, with the result coming back through the observer. The static
 * instance points at the most recently constructed manager.
 */
package game.core;

import app.main.GameApp;
import app.puzzle.PackDialog;
import app.puzzle.SaleBanner;
import app.puzzle.TutorialHelper;
import app.screens.MessageDialog;
import app.screens.ShopPopup;
import app.ui.GameAssets;
import app.ui.Platform;
import app.ui.UiFactory;
import app.board.CountDownManager;
import app.scene.TranslationManager;
import ui.screens.PopupScreen;

import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class StoreManager {
    public PurchaseManager billing;

    /**
     * Field initialisers, including entitlementIds, run before this body even though they are
     * declared at the end of the class.
     */
    public StoreManager(PurchaseManager billing) {
        instance = this;
        this.billing = billing;
    }

    /**
     * Runs through the timer's onPopupDue. It hands the timer a handler that takes a product id
     * and the time left and opens the sale popup.
     */
    private void showPopup() {
        popupTimer.checkCountDown(this::showSpecialOffer);
    }

    /**
     * Does nothing when the store has no information for packId. Otherwise the card is kept in
     * specialPack so that a later entitlement purchase or a restore can take it out through
     * clearSpecialPack.
     */
    private void showSpecialPack(ShopPopup shop, String packId, long timeLeft) {
        Information product = billing.getInformation(packId);
        if (product == null) return;

        specialPack = createPackPopup(packId,
                GameAssets.getRegion("pack_big"),
                GameAssets.getRegion("packSmall_4"),
                TranslationManager.translate("discount")
        );
        specialPack.setTag("Special");
        shop.addItem(specialPack);
        specialPack.showBorderStars();
        specialPack.showCountdown(timeLeft);
    }

    /**
     * Only starts the purchase; hearts are granted later in the observer's handlePurchase.
     */
    private void buyPack(String packId) {
        billing.purchase(packId);
    }

    private void buyGiftPack(String packId) {
        billing.purchase(packId);
    }

    /**
     * The restore button is removed at once, before any result arrives; the outcome comes back in
     * handleRestore or handleRestoreError.
     */
    private void restorePurchases(ShopPopup shop) {
        billing.purchaseRestore();
        shop.restoreButton.remove();
    }

    /**
     * The offer config is built even when billing is null, and the method then returns without
     * installing an observer.
     */
    public void setupBilling() {
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        OfferType consumable = OfferType.CONSUMABLE;
        config.addOffer(new Offer()
                .setType(consumable)
                .setIdentifier(pack1Id));
        config.addOffer(new Offer()
                .setType(consumable)
                .setIdentifier(pack2Id));
        config.addOffer(new Offer()
                .setType(consumable)
                .setIdentifier(pack3Id));
        // The same array is used by isEntitlement to tell these products apart at purchase time.
        for (String entitlementId : entitlementIds) {
            config.addOffer(new Offer()
                    .setType(OfferType.ENTITLEMENT)
                    .setIdentifier(entitlementId));
        }

        if (billing == null) return;
        billing.install(new PurchaseObserver() {
            @Override
            public void handlePurchaseError(Throwable error) {
                // Each callback posts its dialog and tracking work through Platform.postRunnable
                // instead of running it inside the billing callback.
                Platform.postRunnable(() -> {
                    MessageDialog dlg = new MessageDialog();
                    dlg.showMessage(TranslationManager.translate("error")
                            + ": " + error.getLocalizedMessage());
                    GameApp.bridge.trackEvent("purchase_error");
                });
            }

            @Override
            public void handleInstallError(Throwable error) {

            }

            @Override
            public void handleInstall() {
                // These two lines are the only place purchased and popupTimer are set, and both
                // are needed before the shop or any sale popup can appear.
                purchased = true;
                initTimer();
            }

            @Override
            public void handleRestore(Transaction[] result) {
                // Saved before the result is checked, so even an empty restore hides the restore
                // button in later shops.
                Platform.saveBoolean("IsPurchaseRestore", true);
                Platform.postRunnable(() -> {
                    if (result.length > 0) {
                        // Each restored id goes to popupTimer.addRemoved, and ads are turned off
                        // whenever at least one transaction came back.
                        for (Transaction pkg : result) {
                            popupTimer.addRemoved(pkg.getIdentifier());
                        }
                        GameState.disableAds();

                        MessageDialog dlg = new MessageDialog();
                        dlg.showMessage(TranslationManager.translate("purchase_restore_remove_Ad"));
                        GameApp.bridge.trackEvent("restore_success");
                        clearSpecialPack();
                    } else {
                        MessageDialog dlg = new MessageDialog();
                        dlg.showMessage(TranslationManager.translate("nothing_to_restore"));
                    }
                });
            }

            @Override
            public void handleRestoreError(Throwable err) {
                Platform.postRunnable(() -> {
                    MessageDialog dlg = new MessageDialog();
                    dlg.showMessage(TranslationManager.translate("error")
                            + ": " + err.getLocalizedMessage());
                    GameApp.bridge.trackEvent("restore_error");
                });
            }

            @Override
            public void handlePurchase(Transaction packet) {
                Platform.postRunnable(() -> {
                    if (packet.isPurchased()) {
                        // Starts at 4, so an id that matches none of the checks still grants 4.
                        // pack2Id gives 9 and pack5Id gives 40.
                        int brightStones = 4;
                        if (packet.getIdentifier().equals(pack1Id)) brightStones = 4;
                        if (packet.getIdentifier().equals(pack2Id)) brightStones = 9;
                        if (packet.getIdentifier().equals(pack3Id)) brightStones = 20;
                        // Entitlement ids also turn off ads, take the special card out of the shop
                        // and go to popupTimer.addRemoved.
                        if (isEntitlement(packet.getIdentifier())) {
                            if (packet.getIdentifier().equals(pack4Id)) brightStones = 20;
                            if (packet.getIdentifier().equals(pack5Id)) brightStones = 40;
                            if (packet.getIdentifier().equals(pack6Id)) brightStones = 100;

                            GameState.disableAds();
                            clearSpecialPack();
                            popupTimer.addRemoved(packet.getIdentifier());
                        }
                        GameState.addHearts(brightStones);
                        
                        // The translated text has its % replaced by the count, so a pack2Id
                        // purchase shows 9.
                        String msg = brightStones + "";
                        ScreenFactory.createIconHeartItem(brightStones,
                                TranslationManager.translate("purchase_success")
                                        .replace("%", msg)
                        ).showScreen();
                        GameApp.bridge.trackEvent("purchase_success_" + packet.getIdentifier());

                        // Revenue is logged with the store's cost, currency and order id only for
                        // purchased transactions.
                        GameApp.bridge.logRevenue(packet.getPurchaseCost(), packet.getPurchaseCostCurrency(), packet.getOrderId());
                    }
                });
            }

            @Override
            public void handlePurchaseCanceled() {
                Platform.postRunnable(() -> {
                    MessageDialog dlg = new MessageDialog();
                    dlg.showMessage(TranslationManager.translate("purchase_canceled"));
                    GameApp.bridge.trackEvent("purchase_canceled");
                });
            }
        }, config, true);
    }

    public final void showSpecialPacks(ShopPopup shop) {
        if (popupTimer == null) return;
        popupTimer.checkCountDown((packId, timeLeft) -> {
            showSpecialPack(shop, packId, timeLeft);
        });
    }

    /**
     * The price text joins the numeric price and the currency code with no separator, so 0.99 and
     * USD show as 0.99USD. An empty topText shows no banner, and a click starts buyPack for this
     * id.
     */
    public final PackDialog createPackPopup(final String packId, TextureRegion bgRegion, TextureRegion boxRegion, final String topText) {
        Information pkg = billing.getInformation(packId);
        PackDialog popup = new PackDialog(
                bgRegion,
                boxRegion,
                pkg.getLocalName(),
                pkg.getPriceAsDouble() + pkg.getPriceCurrencyCode(),
                pkg.getLocalDescription());
        if (!topText.equals("")) {
            popup.showBanner(topText);
        }
        popup.addClickHandler(() -> buyPack(packId));
        return popup;
    }

    public final SaleBanner createGiftPopup(final String packId, long timeLeft, String topText) {
        // the last digit of the product id picks the artwork; only 4 to 6 exist
        int index = packId.charAt(packId.length() - 1) - '0';
        // For example an id ending in 5 gives 5, and one ending in 1 is moved to 4.
        if (index < 4 || index > 6) index = 4;
        Information product = billing.getInformation(packId);
        SaleBanner popup = new SaleBanner(
                GameAssets.getRegion("giftPopup_" + index),
                GameAssets.getRegion("pack_" + index),
                product.getLocalName(),
                product.getLocalDescription());
        // The countdown's action buys through buyGiftPack.
        popup.startCountdown(topText, timeLeft, () -> buyGiftPack(packId));

        return popup;
    }

    /**
     * The countdown data is read from the remote countDownJson value each time the supplier is
     * called, and the cooldown comes from popupTime with a default of 60.
     */
    public final void initTimer() {
        this.popupTimer = new CountDownManager(
                () -> GameApp.bridge.getRemoteString("countDownJson", ""));
        popupTimer.cooldownSupplier = () -> GameApp.bridge.getInt("popupTime", 60);
        popupTimer.onPopupDue = this::showPopup;
    }

    /**
     * Safe to call before install: without a timer it returns without doing anything.
     */
    public void showPopupIfDue() {
        if (popupTimer == null) {
            return;
        }

        popupTimer.showPopupIfDue();
    }

    /**
     * Builds a new shop each time with the three consumable packs; the second and third carry sale
     * banners.
     */
    public void showPacks() {
        if (!purchased) {
            return;
        }

        ShopPopup shop = new ShopPopup();
        shop.addItem(createPackPopup(pack1Id,
                GameAssets.getRegion("pack_popup"),
                GameAssets.getRegion("pack_1"),
                ""));
        shop.addItem(createPackPopup(pack2Id,
                GameAssets.getRegion("pack_popup"),
                GameAssets.getRegion("pack_2"), "Sale 10%"));
        shop.addItem(createPackPopup(pack3Id,
                GameAssets.getRegion("pack_popup"),
                GameAssets.getRegion("pack_3"), "Sale 20%"));

        // Once a restore has been attempted, later shops leave out the restore button.
        if (Platform.getBoolean("IsPurchaseRestore", false)) {
            shop.restoreButton.remove();
        }
        UiFactory.addClickListener(shop.restoreButton, () -> restorePurchases(shop));
        // Lets the timer add the special card after the three fixed packs.
        showSpecialPacks(shop);
        shop.showScreen();
    }

    /**
     * The close button sits on the banner's top-right corner, and the description label hangs 20
     * units below its bottom edge. Closing the popup also shows the current tutorial hint again.
     */
    private void showSpecialOffer(String packId, long timeLeft) {
        PopupScreen popup = new PopupScreen();
        Actor banner = createGiftPopup(packId, timeLeft, "Sale 50%");
        popup.root.addActor(banner);

        Image closeButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"),
                banner.getX(Align.topRight),
                banner.getY(Align.topRight), Align.center, popup.root);
        UiFactory.addPopListener(closeButton, () -> {
            popup.hideScreen();
            TutorialHelper.showCurrentHint();
        });
        UiFactory.newFontLabelAt(TranslationManager.translate("description_heart"),
                Color.WHITE,
                0.6f, banner.getX(Align.bottom), banner.getY(Align.bottom) - 20, Align.top, popup.root);

        popup.showScreen();
        // Points at the close button half a second after the popup is shown.
        Platform.runDelayed(() -> {
            TutorialHelper.pointAt(closeButton, TutorialHelper.pulseFirst);
        }, 0.5f);
    }

    /**
     * Checks the id against entitlementIds, wrapping the array as a list on each call.
     */
    public final boolean isEntitlement(String sku) {
        List<String> entitlements = Arrays.asList(entitlementIds);
        return entitlements.contains(sku);
    }

    /**
     * Removes the special card and clears the field, so a second call does nothing.
     */
    public final void clearSpecialPack() {
        if (specialPack != null) {
            specialPack.remove();
        }
        specialPack = null;
    }


    public static StoreManager instance;
    public String pack1Id = "com.noithu.pack1";
    public String pack2Id = "com.noithu.pack2";
    public String pack3Id = "com.noithu.pack3";
    public String pack4Id = "com.noithu.pack4";
    public String pack5Id = "com.noithu.pack5";
    public String pack6Id = "com.noithu.pack6";
    public CountDownManager popupTimer;
    public PackDialog specialPack;
    /**
     * Holds the values of pack4Id to pack6Id as they were at construction; assigning those fields
     * later does not change this array.
     */
    public String[] entitlementIds = {pack4Id, pack5Id, pack6Id};
    /**
     * Set to true in handleInstall and never reset in this class.
     */
    public boolean purchased;

}
