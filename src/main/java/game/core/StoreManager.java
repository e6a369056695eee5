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

import k.e.a.u.s.m_2;
import k.e.a.x.f_2;
import k.e.a.x.h_2;
import k.e.a.x.i_2;
import k.e.a.y.a.b;
import k.e.a.y.a.k.d_2;

public class StoreManager {
    public f_2 billing;

    public StoreManager(f_2 billing) {
        instance = this;
        this.billing = billing;
    }

    private void showPopup() {
        popupTimer.checkCountDown(this::showSpecialOffer);
    }

    private void showSpecialPack(ShopPopup shop, String packId, long timeLeft) {
        k.e.a.x.b product = billing.d(packId);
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

    private void buyPack(String packId) {
        billing.a(packId);
    }

    private void buyGiftPack(String packId) {
        billing.a(packId);
    }

    private void onPopupClose(ShopPopup shop) {
        billing.c();
        shop.restoreButton.V();
    }

    public void setupBilling() {
        k.e.a.x.g config = new k.e.a.x.g();
        k.e.a.x.e_2 consumable = k.e.a.x.e_2.CONSUMABLE;
        config.a(new k.e.a.x.d_2()
                .e(consumable)
                .d(pack1Id));
        config.a(new k.e.a.x.d_2()
                .e(consumable)
                .d(pack2Id));
        config.a(new k.e.a.x.d_2()
                .e(consumable)
                .d(pack3Id));
        for (String entitlementId : entitlementIds) {
            config.a(new k.e.a.x.d_2()
                    .e(k.e.a.x.e_2.ENTITLEMENT)
                    .d(entitlementId));
        }

        if (billing == null) return;
        billing.b(new h_2() {
            @Override
            public void a(Throwable error) {
                Platform.postRunnable(() -> {
                    MessageDialog dlg = new MessageDialog();
                    dlg.showMessage(TranslationManager.translate("error")
                            + ": " + error.getLocalizedMessage());
                    GameApp.bridge.c("purchase_error");
                });
            }

            @Override
            public void b(Throwable error) {

            }

            @Override
            public void c() {
                purchased = true;
                initTimer();
            }

            @Override
            public void d(i_2[] result) {
                Platform.saveBoolean("IsPurchaseRestore", true);
                Platform.postRunnable(() -> {
                    if (result.length > 0) {
                        for (i_2 pkg : result) {
                            popupTimer.addRemoved(pkg.a());
                        }
                        GameState.disableAds();

                        MessageDialog dlg = new MessageDialog();
                        dlg.showMessage(TranslationManager.translate("purchase_restore_remove_Ad"));
                        GameApp.bridge.c("restore_success");
                        clearSpecialPack();
                    } else {
                        MessageDialog dlg = new MessageDialog();
                        dlg.showMessage(TranslationManager.translate("nothing_to_restore"));
                    }
                });
            }

            @Override
            public void e(Throwable err) {
                Platform.postRunnable(() -> {
                    MessageDialog dlg = new MessageDialog();
                    dlg.showMessage(TranslationManager.translate("error")
                            + ": " + err.getLocalizedMessage());
                    GameApp.bridge.c("restore_error");
                });
            }

            @Override
            public void f(i_2 packet) {
                Platform.postRunnable(() -> {
                    if (packet.e()) {
                        int brightStones = 4;
                        if (packet.a().equals(pack1Id)) brightStones = 4;
                        if (packet.a().equals(pack2Id)) brightStones = 9;
                        if (packet.a().equals(pack3Id)) brightStones = 20;
                        if (isEntitlement(packet.a())) {
                            if (packet.a().equals(pack4Id)) brightStones = 20;
                            if (packet.a().equals(pack5Id)) brightStones = 40;
                            if (packet.a().equals(pack6Id)) brightStones = 100;

                            GameState.disableAds();
                            clearSpecialPack();
                            popupTimer.addRemoved(packet.a());
                        }
                        GameState.addHearts(brightStones);
                        
                        String msg = brightStones + "";
                        ScreenFactory.createIconHeartItem(brightStones,
                                TranslationManager.translate("purchase_success")
                                        .replace("%", msg)
                        ).showScreen();
                        GameApp.bridge.c("purchase_success_" + packet.a());

                        GameApp.bridge.g(packet.c(), packet.d(), packet.b());
                    }
                });
            }

            @Override
            public void g() {
                Platform.postRunnable(() -> {
                    MessageDialog dlg = new MessageDialog();
                    dlg.showMessage(TranslationManager.translate("purchase_canceled"));
                    GameApp.bridge.c("purchase_canceled");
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

    public final PackDialog createPackPopup(final String packId, m_2 bgRegion, m_2 boxRegion, final String topText) {
        k.e.a.x.b pkg = billing.d(packId);
        PackDialog popup = new PackDialog(
                bgRegion,
                boxRegion,
                pkg.b(),
                pkg.c() + pkg.d(),
                pkg.a());
        if (!topText.equals("")) {
            popup.showBanner(topText);
        }
        popup.addClickHandler(() -> buyPack(packId));
        return popup;
    }

    public final SaleBanner createGiftPopup(final String packId, long timeLeft, String topText) {
        // the last digit of the product id picks the artwork; only 4 to 6 exist
        int index = packId.charAt(packId.length() - 1) - '0';
        if (index < 4 || index > 6) index = 4;
        k.e.a.x.b product = billing.d(packId);
        SaleBanner popup = new SaleBanner(
                GameAssets.getRegion("giftPopup_" + index),
                GameAssets.getRegion("pack_" + index),
                product.b(),
                product.a());
        popup.startCountdown(topText, timeLeft, () -> buyGiftPack(packId));

        return popup;
    }

    public final void initTimer() {
        this.popupTimer = new CountDownManager(
                () -> GameApp.bridge.y("countDownJson", ""));
        popupTimer.cooldownSupplier = () -> GameApp.bridge.H("popupTime", 60);
        popupTimer.onFinish = this::showPopup;
    }

    public void stopTimer() {
        if (popupTimer == null) {
            return;
        }

        popupTimer.showPopupIfDue();
    }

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

        if (Platform.getBoolean("IsPurchaseRestore", false)) {
            shop.restoreButton.V();
        }
        UiFactory.addClickListener(shop.restoreButton, () -> onPopupClose(shop));
        showSpecialPacks(shop);
        shop.showScreen();
    }

    private void showSpecialOffer(String packId, long timeLeft) {
        PopupScreen popup = new PopupScreen();
        b img = createGiftPopup(packId, timeLeft, "Sale 50%");
        popup.root.x0(img);

        d_2 closeButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"),
                img.H(18),
                img.J(18), 1, popup.root);
        UiFactory.addPopListener(closeButton, () -> {
            popup.hideScreen();
            TutorialHelper.showCurrentHint();
        });
        UiFactory.newFontLabelAt(TranslationManager.translate("description_heart"),
                k.e.a.u.b.a,
                0.6f, img.H(4), img.J(4) - 20, 2, popup.root);

        popup.showScreen();
        Platform.postDelayed(() -> {
            TutorialHelper.pointAt(closeButton, TutorialHelper.pulseFirst);
        }, 0.5f);
    }

    public final boolean isEntitlement(String sku) {
        List<String> entitlements = Arrays.asList(entitlementIds);
        return entitlements.contains(sku);
    }

    public final void clearSpecialPack() {
        if (specialPack != null) {
            specialPack.V();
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
    public String[] entitlementIds = {pack4Id, pack5Id, pack6Id};
    public boolean purchased;

}
