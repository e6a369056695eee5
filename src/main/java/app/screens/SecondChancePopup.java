/*
 * Builds a second-chance popup: a panel with title and body text, a quit button, an underlined "no
 * thanks" link, and a table between the text and that link. createPackPopup builds a pack card,
 * with a buy button made by createPackButton, and places it in that table. The underline stays
 * hidden until onShowDone runs.
 */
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
import com.badlogic.gdx.utils.Align;

public class SecondChancePopup extends PopupScreen {
    public static SecondChancePopup instance;
    public Image quitButton, noThanksButton;
    public Table choiceTable;
    public LineDrawer noThanksUnderline;

    public SecondChancePopup() {
        instance = this;
             // The 801 by 540 panel is centered on the world; every other element is placed
             // relative to it or to the labels above.
             Actor panel = UiFactory.newPlacedImage(GameAssets.getRegion("popup"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, 801, 540, root);
             Actor titleLabel = UiFactory.newFontLabelAt(TranslationManager.translate("second_chance"), Color.WHITE, 1.4f, panel.getX(Align.top), panel.getY(Align.top), Align.top, root);
             Actor contentLabel = UiFactory.newCenteredFontLabel(TranslationManager.translate("second_chance_content"), Color.WHITE, 0.9f, titleLabel.getX(Align.bottom), titleLabel.getY(Align.bottom), Align.top, panel.getWidth(), 80, root);
        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), panel.getX(Align.topRight), panel.getY(Align.topRight), Align.center, root);
            Actor noThanksLabel = UiFactory.newFontLabelAt(TranslationManager.translate("no_thanks"), Color.WHITE, 1f, panel.getX(Align.bottom), panel.getY(Align.bottom) + 20, Align.bottom, root);
        // A fully transparent image exactly covering the no thanks label serves as its button
        // area.
        noThanksButton = UiFactory.newColoredImage(new Color(0f, 0f, 0f, 0f), noThanksLabel.getX(), noThanksLabel.getY(), Align.bottomLeft, (int) noThanksLabel.getWidth(), (int) noThanksLabel.getHeight(), root);
        noThanksUnderline = new LineDrawer(Color.WHITE, 5, root);
        noThanksUnderline.addPoint(new Vector2(noThanksLabel.getX(), noThanksLabel.getY()));
        noThanksUnderline.addPoint(new Vector2(noThanksLabel.getX(Align.right), noThanksLabel.getY()));
        noThanksUnderline.setVisible(false);
        // The underline becomes visible only when onShowDone is run.
        onShowDone = () -> showUnderline();
        // The table's bottom sits 10 above the no thanks button, and its height spans the gap from
        // that button's top up to the content label's bottom.
        this.choiceTable = UiFactory.newContainer(noThanksButton.getX(Align.top), noThanksButton.getY(Align.top) + 10, Align.bottom, panel.getWidth(), contentLabel.getY() - noThanksButton.getY(Align.top), root);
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

        // The pack image sits 20 above the card center and is scaled 1.2 about its own center; it
        // ignores touch, so presses reach the card.
        Actor packImage = UiFactory.newImageFromSize(pack, packPopup.getWidth() / 2, packPopup.getHeight() / 2 + 20, Align.center, packPopup);
        packImage.setOrigin(Align.center);
        packImage.setScale(1.2f);
        packImage.setTouchable(Touchable.disabled);
        Group buyButton = createPackButton(imgBuyText, packText, imgBuy, packPopup.getWidth() / 2, 0, Align.center, 180, 65, packPopup);
        TextureRegion boxRegion = GameAssets.getRegion("pack_box");
        Actor titleBox = UiFactory.newImageFromSize(boxRegion, buyButton.getX(Align.top), buyButton.getY(Align.top), Align.bottom, packPopup);

        UiFactory.newFontLabelAt(title, Color.WHITE, 0.5f, titleBox.getX(Align.center), titleBox.getY(Align.center), Align.center, packPopup);
        choiceTable.add(packPopup);
        // An empty cell follows each card; with the row's 100 spacing set in the constructor, it
        // keeps the cards apart.
        choiceTable.add();
        if (!active) {
            for (Actor a : packPopup.getChildren()) a.setColor(Color.GRAY);
            for (Actor a : buyButton.getChildren()) a.setColor(Color.GRAY);
            packPopup.setTouchable(Touchable.disabled);
        }
        // Child 2 of the buy button is the black offset text made in createPackButton; it is set
        // back to black after any grey pass, so the shadow stays dark.
        buyButton.getChildren().get(2).setColor(Color.BLACK);
        return packPopup;
    }

    public final Group createPackButton(String text, String packText, TextureRegion icon, float x, float y, int alignment, float width, float height, Group parent) {
        // The background is made without a parent and then added to the button, so it is child 0
        // and the group takes its size.
        Actor background = UiFactory.newImageWithListener(GameAssets.getRegion("button"), 0, 0, Align.bottomLeft, width, height, null);
        Group button = UiFactory.newActor(x, y, alignment, background.getWidth(), background.getHeight(), parent);
        button.addActor(background);
        // The 56 by 50 icon is right-aligned on the background's right edge; the text area uses
        // the width to its left, less 6.
        Actor iconImage = UiFactory.newPlacedImage(icon, background.getX(Align.right), background.getY(Align.right), Align.right, 56, 50, button);
        // The text is drawn twice: a black copy shifted 2 right and 2 down, then the default-font
        // copy on top, giving it a shadow.
        UiFactory.newCenteredFontLabel(text, Color.BLACK, 0.6f, iconImage.getX(Align.left) + 3 + 2, iconImage.getY(Align.left) + 3 - 2, Align.right, iconImage.getX() - 6, background.getHeight() - 6, button);
        UiFactory.newLabelDefaultFont(text, 0.6f, iconImage.getX(Align.left) + 3, iconImage.getY(Align.left) + 3, Align.right, iconImage.getX() - 6, background.getHeight() - 6, button);
        // packText must not be null; an empty string skips the extra label.
        if (!packText.equals("")) {
            UiFactory.newLabelDefaultFontAt(packText, 0.6f, iconImage.getX(Align.center) + 10, iconImage.getY(Align.center) + 6, Align.topLeft, button);
        }

        return button;
    }
}
