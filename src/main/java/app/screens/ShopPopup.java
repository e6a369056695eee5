package app.screens;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import app.scene.TranslationManager;

import ui.screens.PopupScreen;

import k.e.a.y.a.b;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.o_2;

public class ShopPopup extends PopupScreen {
    public static ShopPopup instance;
    public d_2 quitButton;
    public k.e.a.y.a.e_2 restoreButton;
    public o_2 itemList;

    public int itemsPerRow = 4;

    public ShopPopup() {
        instance = this;

        b bg = UiFactory.newImageFromRegion(new k.e.a.u.s.e_2(GameAssets.getRegion("popup"), 10, 10, 10, 10), GameContext.worldWidth / 2, GameContext.worldHeight / 2 + 200, 2, 930, 500, root);
        b imgHeader = UiFactory.newImageFromSize(GameAssets.getRegion("shop_header"), bg.H(2), bg.J(2), 2, root);
        UiFactory.newImageFromSize(GameAssets.getRegion("header_rocket"), bg.H(2), bg.J(2), 1, root);

        b ribbin = UiFactory.newPlacedImage(GameAssets.getRegion("ribbon_red"), bg.H(2), bg.J(2), 1, 440, 198, root);
        UiFactory.newLabelDefaultFontAt(TranslationManager.translate("shop"), 1.4f, ribbin.H(1), ribbin.J(1) + 10, 1, root);
        addStars(ribbin.H(1), ribbin.J(1), ribbin.F(), ribbin.v() - 40);
        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), bg.H(18), bg.J(18), 1, root);
        UiFactory.addPopListener(quitButton, this::hideScreen);

        restoreButton = UiFactory.newLabelPanel(TranslationManager.translate("restore_purchase"), k.e.a.u.b.a, 0.6f, GameAssets.getRegion("btRed"), bg.H(8), bg.I(), 12, 200, 80, root);
        itemList = UiFactory.newContainer(bg.H(1), bg.J(1), 1, bg.F(), imgHeader.I() - restoreButton.I() - 40, root);

    }

    public void addItem(k.e.a.y.a.e_2 item) {
        if (itemList.L0().size % itemsPerRow == 0) itemList.l1().n(20).m(30);
        itemList.W0(item);
        itemList.V0();
    }

    public final void addStars(float x, float y, float width, float height) {
        EffectActor particle = new EffectActor(GameAssets.getParticleEffect("stars"), x, y, root);
        particle.x0(0).l().i(-width / 2, width / 2);
        particle.x0(0).p().i(-height / 2, height / 2);
        particle.startEffect(false);

    }
}
