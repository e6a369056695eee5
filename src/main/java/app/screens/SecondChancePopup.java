package app.screens;

import app.scene.TranslationManager;

import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import app.puzzle.LineDrawer;

import ui.screens.PopupScreen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SecondChancePopup extends PopupScreen {
    public static SecondChancePopup instance;
    public Image quitButton, noThanksButton;
    public Table countdownBar;
    public LineDrawer choiceGroup;

    public SecondChancePopup() {
        instance = this;
             Actor img = UiFactory.newPlacedImage(GameAssets.getRegion("popup"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, 1, 801, 540, root);
             Actor titleLabel = UiFactory.newFontLabelAt(TranslationManager.translate("second_chance"), Color.WHITE, 1.4f, img.getX(2), img.getY(2), 2, root);
             Actor contentLabel = UiFactory.newCenteredFontLabel(TranslationManager.translate("second_chance_content"), Color.WHITE, 0.9f, titleLabel.getX(4), titleLabel.getY(4), 2, img.getWidth(), 80, root);
        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), img.getX(18), img.getY(18), 1, root);
            Actor bNoThanks = UiFactory.newFontLabelAt(TranslationManager.translate("no_thanks"), Color.WHITE, 1f, img.getX(4), img.getY(4) + 20, 4, root);
        noThanksButton = UiFactory.newColoredImage(new Color(0f, 0f, 0f, 0f), bNoThanks.getX(), bNoThanks.getY(), 12, (int) bNoThanks.getWidth(), (int) bNoThanks.getHeight(), root);
        choiceGroup = new LineDrawer(Color.WHITE, 5, root);
        choiceGroup.addPoint(new Vector2(bNoThanks.getX(), bNoThanks.getY()));
        choiceGroup.addPoint(new Vector2(bNoThanks.getX(16), bNoThanks.getY()));
        choiceGroup.setVisible(false);
        onShowDone = () -> showChoices();
        this.countdownBar = UiFactory.newContainer(noThanksButton.getX(2), noThanksButton.getY(2) + 10, 4, img.getWidth(), contentLabel.getY() - noThanksButton.getY(2), root);
        countdownBar.row().space(100f);
    }

    private void showChoices() {
        choiceGroup.setVisible(true);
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
    public Group createPackPopup(String title, String imgBuyText, TextureRegion pack, TextureRegion imgBuy, String packText, boolean active) {
        Group packPopup = new Group();
        TextureRegion bgPackPopup = GameAssets.getRegion("pack_popup");
        packPopup.setSize(bgPackPopup.getRegionWidth(), bgPackPopup.getRegionHeight());
        UiFactory.newImageCenter(bgPackPopup, packPopup);

        Actor imgPack = UiFactory.newImageFromSize(pack, packPopup.getWidth() / 2, packPopup.getHeight() / 2 + 20, 1, packPopup);
        imgPack.setOrigin(1);
        imgPack.setScale(1.2f);
        imgPack.setTouchable(Touchable.disabled);
        Group imgBuyPack = createPackButton(imgBuyText, packText, imgBuy, packPopup.getWidth() / 2, 0, 1, 180, 65, packPopup);
        TextureRegion imgPackSwitch = GameAssets.getRegion("pack_box");
        Actor imgPackSwitchLabel = UiFactory.newImageFromSize(imgPackSwitch, imgBuyPack.getX(2), imgBuyPack.getY(2), 4, packPopup);

        UiFactory.newFontLabelAt(title, Color.WHITE, 0.5f, imgPackSwitchLabel.getX(1), imgPackSwitchLabel.getY(1), 1, packPopup);
        countdownBar.add(packPopup);
        countdownBar.add();
        if (!active) {
            for (Actor a : packPopup.getChildren()) a.setColor(Color.GRAY);
            for (Actor a : imgBuyPack.getChildren()) a.setColor(Color.GRAY);
            packPopup.setTouchable(Touchable.disabled);
        }
        imgBuyPack.getChildren().get(2).setColor(Color.BLACK);
        return packPopup;
    }

    public final Group createPackButton(String txt, String packText, TextureRegion mImg, float x, float y, int alignment, float btnWidth, float btnHeight, Group parent) {
        Actor btn = UiFactory.newImageWithListener(GameAssets.getRegion("button"), 0, 0, 12, btnWidth, btnHeight, null);
        Group buyPack = UiFactory.newActor(x, y, alignment, btn.getWidth(), btn.getHeight(), parent);
        buyPack.addActor(btn);
        Actor txtImg = UiFactory.newPlacedImage(mImg, btn.getX(16), btn.getY(16), 16, 56, 50, buyPack);
        UiFactory.newCenteredFontLabel(txt, Color.BLACK, 0.6f, txtImg.getX(8) + 3 + 2, txtImg.getY(8) + 3 - 2, 16, txtImg.getX() - 6, btn.getHeight() - 6, buyPack);
        UiFactory.newLabelDefaultFont(txt, 0.6f, txtImg.getX(8) + 3, txtImg.getY(8) + 3, 16, txtImg.getX() - 6, btn.getHeight() - 6, buyPack);
        if (!packText.equals("")) {
            UiFactory.newLabelDefaultFontAt(packText, 0.6f, txtImg.getX(1) + 10, txtImg.getY(1) + 6, 10, buyPack);
        }

        return buyPack;
    }
}
