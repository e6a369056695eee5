/*
 * Builds a modal message box: a panel, a title label across the panel's top 40%, a table below it
 * for signed-amount rows, and NO, YES and OK buttons. Only OK gets a listener here, and it hides
 * the popup. The static instance always points to the most recently constructed dialog.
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

public class DialogPopup extends PopupScreen {
    public DialogPopup(String message) {
        instance = this;
        // Makes the backdrop 80% opaque.
        overlay.getColor().a = 0.8f;

        Actor background = UiFactory.newImageFromSize(GameAssets.getRegion("panel"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);

        Actor titleLabel = UiFactory.newFontLabel(message, Align.center, Color.WHITE, 1, background.getX(Align.top), background.getY(Align.top), Align.top, background.getWidth(), background.getHeight() * .4f, root);

        // The table's top edge sits at the title label's bottom edge. The table is as wide as the
        // panel and 160 tall.
        rowTable = UiFactory.newContainer(
                titleLabel.getX(Align.bottom),
                titleLabel.getY(Align.bottom),
                Align.top,
                background.getWidth(), 160, root
        );
        // NO is aligned bottom-right and YES bottom-left on the same centre point at y 100, so the
        // two sit side by side and meet at the screen's centre line.
        noButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NO"), Color.WHITE, 0.8f, GameAssets.getRegion("btRed"), GameContext.worldWidth / 2, 100, Align.bottomRight, root);
        yesButton = UiFactory.newLabelPanelSized(TranslationManager.translate("YES"), Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, 100, Align.bottomLeft, root);
        // OK is top-aligned to the panel's bottom edge, so it hangs just below the panel.
        okButton = UiFactory.newLabelPanelSized("OK", Color.WHITE, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, background.getY(Align.bottom), Align.top, root);

        UiFactory.addPopListener(okButton, this::hideScreen);
    }

    public void addEntry(int delta, String iconName) {
        // Each entry starts a new row and is followed by an empty cell.
        rowTable.row();
        rowTable.add(createEntryRow(delta, iconName));
        rowTable.add();
    }

    public final Group createEntryRow(int delta, String iconName) {
        Group row = new Group();
        // The sign is written explicitly: -5 becomes "-5", 3 becomes "+3", and 0 becomes "+0".
        String deltaText = delta < 0 ? "-" : "+";
        deltaText += Math.abs(delta);
        Actor label = UiFactory.newFontLabelAt(deltaText, Color.WHITE, 1, 0, 0, Align.bottomLeft, row);
        // The 50x50 icon starts 20 units right of the label and is centred on the label's
        // right-middle point.
        Actor icon = UiFactory.newPlacedImage(GameAssets.getRegion(iconName), label.getX(Align.right) + 20, label.getY(Align.right), Align.left, 50, 50, row);
        // The row is sized to span from x 0 to the icon's right edge at the label's height,
        // because a plain Group does not size itself from its children and the table needs a size
        // to lay it out.
        row.setSize(icon.getX(Align.right), label.getHeight());
        return row;
    }

    public Table rowTable;
    public Group noButton, yesButton, okButton;

    public static DialogPopup instance;
}
