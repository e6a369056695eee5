package app.screens;

import app.scene.TranslationManager;

import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import app.puzzle.LineDrawer;

import ui.screens.PopupScreen;

import k.e.a.v.m_2;
import k.e.a.y.a.b;
import k.e.a.y.a.i_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.o_2;

public class SecondChancePopup extends PopupScreen {
    public static SecondChancePopup instance;
    public d_2 quitButton, noThanksButton;
    public o_2 countdownBar;
    public LineDrawer choiceGroup;

    public SecondChancePopup() {
        instance = this;
             b img = UiFactory.newPlacedImage(GameAssets.getRegion("popup"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, 1, 801, 540, root);
             b titleLabel = UiFactory.newFontLabelAt(TranslationManager.translate("second_chance"), k.e.a.u.b.a, 1.4f, img.H(2), img.J(2), 2, root);
             b contentLabel = UiFactory.newCenteredFontLabel(TranslationManager.translate("second_chance_content"), k.e.a.u.b.a, 0.9f, titleLabel.H(4), titleLabel.J(4), 2, img.F(), 80, root);
        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), img.H(18), img.J(18), 1, root);
            b bNoThanks = UiFactory.newFontLabelAt(TranslationManager.translate("no_thanks"), k.e.a.u.b.a, 1f, img.H(4), img.J(4) + 20, 4, root);
        noThanksButton = UiFactory.newColoredImage(new k.e.a.u.b(0f, 0f, 0f, 0f), bNoThanks.G(), bNoThanks.I(), 12, (int) bNoThanks.F(), (int) bNoThanks.v(), root);
        choiceGroup = new LineDrawer(k.e.a.u.b.a, 5, root);
        choiceGroup.x0(new m_2(bNoThanks.G(), bNoThanks.I()));
        choiceGroup.x0(new m_2(bNoThanks.H(16), bNoThanks.I()));
        choiceGroup.p0(false);
        noop = () -> showChoices();
        this.countdownBar = UiFactory.newContainer(noThanksButton.H(2), noThanksButton.J(2) + 10, 4, img.F(), contentLabel.I() - noThanksButton.J(2), root);
        countdownBar.l1().k(100f);
    }

    private void showChoices() {
        choiceGroup.p0(true);
    }

    /**
     * builds a pack card and adds it to the list
     *
     * @param title      text on the pack box
     * @param imgBuyText text on the buy button
     * @param pack       image of the pack
     * @param imgBuy     icon on the buy button
     * @param packText   extra text on the buy button, skipped when empty
     * @param active     false greys the card out and disables it
     */
    public k.e.a.y.a.e_2 createPackPopup(String title, String imgBuyText, k.e.a.u.s.m_2 pack, k.e.a.u.s.m_2 imgBuy, String packText, boolean active) {
        k.e.a.y.a.e_2 packPopup = new k.e.a.y.a.e_2();
        k.e.a.u.s.m_2 bgPackPopup = GameAssets.getRegion("pack_popup");
        packPopup.m0(bgPackPopup.c(), bgPackPopup.b());
        UiFactory.newBackgroundImage(bgPackPopup, packPopup);

        b imgPack = UiFactory.newImageFromSize(pack, packPopup.F() / 2, packPopup.v() / 2 + 20, 1, packPopup);
        imgPack.f0(1);
        imgPack.k0(1.2f);
        imgPack.o0(i_2.disabled);
        k.e.a.y.a.e_2 imgBuyPack = createPackButton(imgBuyText, packText, imgBuy, packPopup.F() / 2, 0, 1, 180, 65, packPopup);
        k.e.a.u.s.m_2 imgPackSwitch = GameAssets.getRegion("pack_box");
        b imgPackSwitchLabel = UiFactory.newImageFromSize(imgPackSwitch, imgBuyPack.H(2), imgBuyPack.J(2), 4, packPopup);

        UiFactory.newFontLabelAt(title, k.e.a.u.b.a, 0.5f, imgPackSwitchLabel.H(1), imgPackSwitchLabel.J(1), 1, packPopup);
        countdownBar.W0(packPopup);
        countdownBar.V0();
        if (!active) {
            for (b a : packPopup.L0()) a.b0(k.e.a.u.b.c);
            for (b a : imgBuyPack.L0()) a.b0(k.e.a.u.b.c);
            packPopup.o0(i_2.disabled);
        }
        imgBuyPack.L0().get(2).b0(k.e.a.u.b.e);
        return packPopup;
    }

    public final k.e.a.y.a.e_2 createPackButton(String txt, String packText, k.e.a.u.s.m_2 mImg, float x, float y, int alignment, float btnWidth, float btnHeight, k.e.a.y.a.e_2 parent) {
        b btn = UiFactory.newImageWithListener(GameAssets.getRegion("button"), 0, 0, 12, btnWidth, btnHeight, null);
        k.e.a.y.a.e_2 buyPack = UiFactory.newActor(x, y, alignment, btn.F(), btn.v(), parent);
        buyPack.x0(btn);
        b txtImg = UiFactory.newPlacedImage(mImg, btn.H(16), btn.J(16), 16, 56, 50, buyPack);
        UiFactory.newCenteredFontLabel(txt, k.e.a.u.b.e, 0.6f, txtImg.H(8) + 3 + 2, txtImg.J(8) + 3 - 2, 16, txtImg.G() - 6, btn.v() - 6, buyPack);
        UiFactory.newLabelDefaultFont(txt, 0.6f, txtImg.H(8) + 3, txtImg.J(8) + 3, 16, txtImg.G() - 6, btn.v() - 6, buyPack);
        if (!packText.equals("")) {
            UiFactory.newLabelDefaultFontAt(packText, 0.6f, txtImg.H(1) + 10, txtImg.J(1) + 6, 10, buyPack);
        }

        return buyPack;
    }
}
