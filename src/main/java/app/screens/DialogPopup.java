package app.screens;

import com.badlogic.gdx.utils.Align;

import app.scene.TranslationManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.k.o_2;

public class DialogPopup extends PopupScreen {
    public DialogPopup(String message) {
        instance = this;
        overlay.t().M = 0.8f;

        b background = UiFactory.newImageFromSize(GameAssets.getRegion("panel"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);

        b titleLabel = UiFactory.newFontLabel(message, Align.center, k.e.a.u.b.a, 1, background.H(Align.top), background.J(Align.top), Align.top, background.F(), background.v() * .4f, root);

        rowTable = UiFactory.newContainer(
                titleLabel.H(Align.bottom),
                titleLabel.J(Align.bottom),
                Align.top,
                background.F(), 160, root
        );
        noButton = UiFactory.newLabelPanelSized(TranslationManager.translate("NO"), k.e.a.u.b.a, 0.8f, GameAssets.getRegion("btRed"), GameContext.worldWidth / 2, 100, Align.bottomRight, root);
        yesButton = UiFactory.newLabelPanelSized(TranslationManager.translate("YES"), k.e.a.u.b.a, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, 100, Align.bottomLeft, root);
        okButton = UiFactory.newLabelPanelSized("OK", k.e.a.u.b.a, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, background.J(Align.bottom), Align.top, root);

        UiFactory.addPopListener(okButton, this::hideScreen);
    }

    public void addEntry(int delta, String iconName) {
        rowTable.l1();
        rowTable.W0(createEntryRow(delta, iconName));
        rowTable.V0();
    }

    public final e_2 createEntryRow(int delta, String iconName) {
        e_2 row = new e_2();
        String deltaText = delta < 0 ? "-" : "+";
        deltaText += Math.abs(delta);
        b label = UiFactory.newFontLabelAt(deltaText, k.e.a.u.b.a, 1, 0, 0, Align.bottomLeft, row);
        b delta_image = UiFactory.newPlacedImage(GameAssets.getRegion(iconName), label.H(Align.right) + 20, label.J(Align.right), Align.left, 50, 50, row);
        row.m0(delta_image.H(Align.right), label.v());
        return row;
    }

    public o_2 rowTable;
    public e_2 noButton, yesButton, okButton;

    public static DialogPopup instance;
}
