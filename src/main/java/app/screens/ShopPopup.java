/*
 * Builds the shop popup: a nine-patch panel with header, a ribbon title with star particles, a
 * quit button that hides the popup, a restore purchase button, and a table of shop items. addItem
 * fills that table in rows of itemsPerRow.
 */
package app.screens;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import app.scene.TranslationManager;

import ui.screens.PopupScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class ShopPopup extends PopupScreen {
    public static ShopPopup instance;
    public Image quitButton;
    public Group restoreButton;
    public Table itemList;

    public int itemsPerRow = 4;

    public ShopPopup() {
        instance = this;

        // The panel's top is 200 above the world center; the header, ribbon and quit button hang
        // off that edge.
        Actor bg = UiFactory.newImageFromNinePatch(new NinePatch(GameAssets.getRegion("popup"), 10, 10, 10, 10), GameContext.worldWidth / 2, GameContext.worldHeight / 2 + 200, Align.top, 930, 500, root);
        Actor header = UiFactory.newImageFromSize(GameAssets.getRegion("shop_header"), bg.getX(Align.top), bg.getY(Align.top), Align.top, root);
        UiFactory.newImageFromSize(GameAssets.getRegion("header_rocket"), bg.getX(Align.top), bg.getY(Align.top), Align.center, root);

        Actor ribbon = UiFactory.newPlacedImage(GameAssets.getRegion("ribbon_red"), bg.getX(Align.top), bg.getY(Align.top), Align.center, 440, 198, root);
        UiFactory.newLabelDefaultFontAt(TranslationManager.translate("shop"), 1.4f, ribbon.getX(Align.center), ribbon.getY(Align.center) + 10, Align.center, root);
        // The stars fill the ribbon area, less 40 in height, centered on the ribbon.
        addStars(ribbon.getX(Align.center), ribbon.getY(Align.center), ribbon.getWidth(), ribbon.getHeight() - 40);
        quitButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), bg.getX(Align.topRight), bg.getY(Align.topRight), Align.center, root);
        UiFactory.addPopListener(quitButton, this::hideScreen);

        restoreButton = UiFactory.newLabelPanel(TranslationManager.translate("restore_purchase"), Color.WHITE, 0.6f, GameAssets.getRegion("btRed"), bg.getX(Align.left), bg.getY(), Align.bottomLeft, 200, 80, root);
        // The list's height is the space between the restore button and the header's bottom, less
        // 40.
        itemList = UiFactory.newContainer(bg.getX(Align.center), bg.getY(Align.center), Align.center, bg.getWidth(), header.getY() - restoreButton.getY() - 40, root);

    }

    public void addItem(Group item) {
        // Empty cells hold no actor, so the child count equals the items added; with 4 per row,
        // the 1st, 5th and 9th items open new rows.
        if (itemList.getChildren().size % itemsPerRow == 0) itemList.row().spaceLeft(20).spaceBottom(30);
        itemList.add(item);
        itemList.add();
    }

    public final void addStars(float x, float y, float width, float height) {
        EffectActor particle = new EffectActor(GameAssets.getParticleEffect("stars"), x, y, root);
        // Setting both ends of the low offset range spreads spawn points over a width by height
        // box centered on (x, y).
        particle.getEmitter(0).getXOffsetValue().setLow(-width / 2, width / 2);
        particle.getEmitter(0).getYOffsetValue().setLow(-height / 2, height / 2);
        particle.startEffect(false);

    }
}
