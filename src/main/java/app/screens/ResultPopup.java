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

public class ResultPopup extends PopupScreen {

    public e_2 watchButton;
    public o_2 rowTable;
    public b closeButton;

    public ResultPopup(String title) {
        instance = this;
        b background = UiFactory.newImageFromSize(GameAssets.getRegion("popupTut"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);
        b titleLabel = UiFactory.newFontLabel(title, Align.center, k.e.a.u.b.a, 1.2f, background.H(Align.center), background.J(Align.center) + 60, Align.center, background.F(), background.v() * .8f, root);

        closeButton = UiFactory.newImageAtSize(GameAssets.getRegion("btQuit"), background.H(Align.topRight), background.J(Align.topRight), Align.center, root);

        watchButton = UiFactory.newLabelPanelSized(TranslationManager.translate("watch"), k.e.a.u.b.a, 0.8f, GameAssets.getRegion("button"), GameContext.worldWidth / 2, background.J(Align.bottom), Align.center, root);

        b watchPlay = watchButton.K0(1);
        watchPlay.r0(watchPlay.G() + 20);
        watchPlay = watchButton.K0(2);
        watchPlay.r0(watchPlay.G() + 20);
        UiFactory.newImageFromSize(GameAssets.getRegion("icon_Ad"), 30, 30, Align.bottomLeft, watchButton);

        rowTable = UiFactory.newContainer(
                titleLabel.H(Align.bottom),
                titleLabel.J(Align.bottom) + 200,
                Align.top,
                background.F(), 260, root
        );

        UiFactory.addPopListener(closeButton, this::hideScreen);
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

    public static ResultPopup instance;
}
