/*
 * Shows cross-promotion cards built from a remote JSON string, each linking to a store URL.
 * showMoreGames loads the item list, shuffles it and builds up to number_moreGame cards stacked
 * upward in the popup layer. setGame fills a card and slides it in, and dismissAll slides each
 * card back and removes it. The static moreGames list and trackingEvent are shared by all cards,
 * so a click reports the event set by the latest showMoreGames call.
 */
package app.puzzle;

import app.lanvitec.LanviTecData;
import app.lanvitec.LanviTecItem;

import app.main.GameApp;

import app.scene.TranslationManager;

import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class MoreGameCard extends Group {
    public Label nameLabel;
    public Image icon;
    public String url = "";

    public static String trackingEvent = "";
    public static List<MoreGameCard> moreGames = new ArrayList<>();

    public MoreGameCard(float x, float y, int align, Group parent) {
        TextureRegion frame = GameAssets.getRegion("popinout");
        this.setSize(frame.getRegionWidth(), frame.getRegionHeight());
        this.setPosition(x, y, align);

        parent.addActor(this);

        Actor banner = UiFactory.newImageCenter(frame, this);
        icon = UiFactory.newColoredImage(Color.WHITE, banner.getX(Align.left) + 50, banner.getY(Align.center), Align.left, 80, 80, this);

        Actor button = UiFactory.newLabelPanel(TranslationManager.translate("PLAY NOW!"), Color.WHITE, 0.6f, GameAssets.getRegion("button"),
                banner.getX(Align.center) - 20,
                banner.getY(Align.bottom) + 30,
                Align.bottomLeft, 150, 50,
                this
        );

        nameLabel = UiFactory.newFontLabelAt("Game Name", Color.WHITE, 0.8f, button.getX(Align.top), button.getY(Align.top) + 6, Align.bottom, this);
        this.setVisible(false);

        // The whole card is clickable, so a tap anywhere on it tracks the event and opens the
        // store URL.
        UiFactory.addClickListener(this, () -> onBannerClicked());
    }

    public static void dismissAll() {
        for (MoreGameCard card : moreGames) {
            card.slideOut();
        }
        moreGames.clear();
    }

    public static void loadCrossData() {
        // Nothing loads unless the isShowMoreGame flag is non-zero, and the remote string is not
        // parsed again while the item list already holds items.
        int showMore = GameApp.bridge.getInt("isShowMoreGame", 0);
        if (showMore == 0) return;

        if (LanviTecData.items.size() > 0) return;

        String crossData = GameApp.bridge.getRemoteString("crossData", "");
        if (!crossData.equals("")) {
            try {
                // A malformed string is ignored; if the list stays empty, showMoreGames then shows
                // nothing.
                LanviTecData.loadItems(Platform.parseJson(crossData));
            } catch (Exception ignored) {
            }
        }
    }

    public static void showMoreGames(String event) {
        trackingEvent = event;
        moreGames.clear();

        loadCrossData();
        List<LanviTecItem> items = LanviTecData.items;
        if (items.size() <= 0) return;

        // Shuffles the shared item list in place, so later reads of LanviTecData.items see the new
        // order.
        Collections.shuffle(items);

        int total = GameApp.bridge.getInt("number_moreGame", 1);
        float h = GameAssets.getRegion("popinout").getRegionHeight();

        // Caps the card count at the item count: number_moreGame 5 with 3 items gives 3 cards.
        // Card i sits at y = i * h, so with h = 100 they start at 0, 100 and 200.
        if (total > items.size()) total = items.size();
        for (int i = 0; i < total; i++) {
            MoreGameCard card = new MoreGameCard(0, i * h, Align.bottomRight, GameContext.popupLayer);
            card.setGame(items.get(i));
            moreGames.add(card);
        }
    }

    private void closeCard() {
        this.remove();
    }

    private void setIcon(Texture frame) {
        this.icon.setDrawable(new TextureRegionDrawable(new TextureRegion(frame)));
    }

    private void onPlayClicked() {
        GameApp.bridge.trackEvent(trackingEvent);
        GameApp.bridge.openStoreUrl(this.url);
    }

    private void onBannerClicked() {
        GameApp.bridge.trackEvent(trackingEvent);
        GameApp.bridge.openStoreUrl(this.url);
    }

    public void slideOut() {
        // Moves the card back so its right edge is at x = 0, where it was created, and then
        // removes it from its parent.
        addAction(Actions.sequence(Actions.moveToAligned(0, getY(), Align.bottomRight, 0.6f), Actions.run(() -> closeCard())));
    }

    public void setGame(LanviTecItem game) {
        UiFactory.fitLabelText(nameLabel, game.name, 0.8f, true);
        this.url = game.packageUrl;

        // The icon is replaced when the loader hands back a texture; until then the plain white
        // image stays.
        GameApp.bridge.loadAsset(game.iconUrl, texture -> setIcon(texture));
        AudioManager.playSound("message");
        setVisible(true);

        // Cards are created with their right edge at x = 0; this slides the left edge to x = 0
        // over 0.6 seconds.
        addAction(Actions.moveToAligned(0, getY(), Align.bottomLeft, 0.6f));
    }
}
