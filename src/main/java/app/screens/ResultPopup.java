/*
 * A popup with a title, a close button, an ad-watch button and a table of signed-amount rows. The
 * close button hides the popup. The watch button gets no listener here. The static instance points
 * to the most recently constructed popup.
 */
package app.screens;

import com.badlogic.gdx.utils.Align;

import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.Color;

public class ResultPopup extends PopupScreen {

    public Group watchButton;
    public Table rowTable;
    public Actor closeButton;

    public ResultPopup(String title) {
        instance = this;
        Actor background = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);
        // The title is centred 60 units above the panel centre, in a box 80% of the panel's
        // height.
        Actor titleLabel = UiFactory.newFontLabel(title, Align.center, Color.WHITE, 1.2f, background.getX(Align.center), background.getY(Align.center) + 60, Align.center, background.getWidth(), background.getHeight() * .8f, root);

        // The close button is centred on the panel's top-right corner.
        closeButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), background.getX(Align.topRight), background.getY(Align.topRight), Align.center, root);

        // The watch button is centred on the panel's bottom edge.
        watchButton = UiFactory.newLabelPanelSized(TranslationManager.translate("watch"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, background.getY(Align.bottom), Align.center, root);

        // Moves the button's second and third children 20 units right, which leaves room for the
        // ad icon added at (30, 30).
        Actor label = watchButton.getChild(1);
        label.setX(label.getX() + 20);
        label = watchButton.getChild(2);
        label.setX(label.getX() + 20);
        UiFactory.newImageFromSize(GameAssets.getRegion("icon_Ad"), 30, 30, Align.bottomLeft, watchButton);

        // The table's top edge is 200 units above the title box's bottom edge. The table is 260
        // tall and as wide as the panel.
        rowTable = UiFactory.newContainer(
                titleLabel.getX(Align.bottom),
                titleLabel.getY(Align.bottom) + 200,
                Align.top,
                background.getWidth(), 260, root
        );

        UiFactory.addPopListener(closeButton, this::hideScreen);
    }

    public void addEntry(int delta, String iconName) {
        // Each entry starts a new row followed by an empty cell.
        rowTable.row();
        rowTable.add(createEntryRow(delta, iconName));
        rowTable.add();
    }

    public final Group createEntryRow(int delta, String iconName) {
        Group row = new Group();
        // The sign is written explicitly: -12 becomes "-12" and 0 becomes "+0".
        String deltaText = delta < 0 ? "-" : "+";
        deltaText += Math.abs(delta);
        Actor label = UiFactory.newFontLabelAt(deltaText, Color.WHITE, 1, 0, 0, Align.bottomLeft, row);
        // The icon starts 20 units right of the label. The row's size then spans label and icon so
        // the table can lay it out.
        Actor icon = UiFactory.newPlacedImage(GameAssets.getRegion(iconName), label.getX(Align.right) + 20, label.getY(Align.right), Align.left, 50, 50, row);
        row.setSize(icon.getX(Align.right), label.getHeight());
        return row;
    }

    public static ResultPopup instance;
}
