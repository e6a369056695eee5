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
    public Table choiceTable;
    public LineDrawer noThanksUnderline;

    public SecondChancePopup() {
        instance = this;
             Actor panel = UiFactory.newPlacedImage(GameAssets.getRegion("popup"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, 1, 801, 540, root);
             Actor titleLabel = UiFactory.newFontLabelAt(TranslationManager.translate("second_chance"), Color.WHITE, 1.4f, panel.getX(2), panel.getY(2), 2, root);
             Actor contentLabel = UiFactory.newCenteredFontLabel(TranslationManager.translate("second_chance_content"), Color.WHITE, 0.9f, titleLabel.getX(4), titleLabel.getY(4), 2, panel.getWidth(), 80, root);
        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), panel.getX(18), panel.getY(18), 1, root);
            Actor noThanksLabel = UiFactory.newFontLabelAt(TranslationManager.translate("no_thanks"), Color.WHITE, 1f, panel.getX(4), panel.getY(4) + 20, 4, root);
        noThanksButton = UiFactory.newColoredImage(new Color(0f, 0f, 0f, 0f), noThanksLabel.getX(), noThanksLabel.getY(), 12, (int) noThanksLabel.getWidth(), (int) noThanksLabel.getHeight(), root);
        noThanksUnderline = new LineDrawer(Color.WHITE, 5, root);
        noThanksUnderline.addPoint(new Vector2(noThanksLabel.getX(), noThanksLabel.getY()));
        noThanksUnderline.addPoint(new Vector2(noThanksLabel.getX(16), noThanksLabel.getY()));
        noThanksUnderline.setVisible(false);
        onShowDone = () -> showUnderline();
        this.choiceTable = UiFactory.newContainer(noThanksButton.getX(2), noThanksButton.getY(2) + 10, 4, panel.getWidth(), contentLabel.getY() - noThanksButton.getY(2), root);
        choiceTable.row().space(100f);
    }

    private void showUnderline() {
        noThanksUnderline.setVisible(true);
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
        TextureRegion background = GameAssets.getRegion("pack_popup");
        packPopup.setSize(background.getRegionWidth(), background.getRegionHeight());
        UiFactory.newImageCenter(background, packPopup);

        Actor packImage = UiFactory.newImageFromSize(pack, packPopup.getWidth() / 2, packPopup.getHeight() / 2 + 20, 1, packPopup);
        packImage.setOrigin(1);
        packImage.setScale(1.2f);
        packImage.setTouchable(Touchable.disabled);
        Group buyButton = createPackButton(imgBuyText, packText, imgBuy, packPopup.getWidth() / 2, 0, 1, 180, 65, packPopup);
        TextureRegion boxRegion = GameAssets.getRegion("pack_box");
        Actor titleBox = UiFactory.newImageFromSize(boxRegion, buyButton.getX(2), buyButton.getY(2), 4, packPopup);

        UiFactory.newFontLabelAt(title, Color.WHITE, 0.5f, titleBox.getX(1), titleBox.getY(1), 1, packPopup);
        choiceTable.add(packPopup);
        choiceTable.add();
        if (!active) {
            for (Actor a : packPopup.getChildren()) a.setColor(Color.GRAY);
            for (Actor a : buyButton.getChildren()) a.setColor(Color.GRAY);
            packPopup.setTouchable(Touchable.disabled);
        }
        buyButton.getChildren().get(2).setColor(Color.BLACK);
        return packPopup;
    }

    public final Group createPackButton(String text, String packText, TextureRegion icon, float x, float y, int alignment, float width, float height, Group parent) {
        Actor background = UiFactory.newImageWithListener(GameAssets.getRegion("button"), 0, 0, 12, width, height, null);
        Group button = UiFactory.newActor(x, y, alignment, background.getWidth(), background.getHeight(), parent);
        button.addActor(background);
        Actor iconImage = UiFactory.newPlacedImage(icon, background.getX(16), background.getY(16), 16, 56, 50, button);
        UiFactory.newCenteredFontLabel(text, Color.BLACK, 0.6f, iconImage.getX(8) + 3 + 2, iconImage.getY(8) + 3 - 2, 16, iconImage.getX() - 6, background.getHeight() - 6, button);
        UiFactory.newLabelDefaultFont(text, 0.6f, iconImage.getX(8) + 3, iconImage.getY(8) + 3, 16, iconImage.getX() - 6, background.getHeight() - 6, button);
        if (!packText.equals("")) {
            UiFactory.newLabelDefaultFontAt(packText, 0.6f, iconImage.getX(1) + 10, iconImage.getY(1) + 6, 10, button);
        }

        return button;
    }
}
