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

import k.e.a.u.s.m_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.g;
import k.e.a.y.a.l.i_2;

public class MoreGameCard extends e_2 {
    public g nameLabel;
    public d_2 icon;
    public String url = "";

    public static String cacheKey = "";
    public static List<MoreGameCard> moreGames = new ArrayList<>();

    public MoreGameCard(float x, float y, int align, e_2 parent) {
        m_2 frame = GameAssets.getRegion("popinout");
        this.m0(frame.c(), frame.b());
        this.i0(x, y, align);

        parent.x0(this);

        b banner = UiFactory.newImageCenter(frame, this);
        icon = UiFactory.newColoredImage(k.e.a.u.b.a, banner.H(8) + 50, banner.J(1), 8, 80, 80, this);

        b button = UiFactory.newLabelPanel(TranslationManager.translate("PLAY NOW!"), k.e.a.u.b.a, 0.6f, GameAssets.getRegion("button"),
                banner.H(1) - 20,
                banner.J(4) + 30,
                12, 150, 50,
                this
        );

        nameLabel = UiFactory.newFontLabelAt("Game Name", k.e.a.u.b.a, 0.8f, button.H(2), button.J(2) + 6, 4, this);
        this.p0(false);

        UiFactory.addClickListener(button, () -> onPlayClicked());
        UiFactory.addClickListener(this, () -> onBannerClicked());
    }

    public static void dismissAll() {
        for (MoreGameCard card : moreGames) {
            card.slideOut();
        }
        moreGames.clear();
    }

    public static void loadCrossData() {
        int showmore = GameApp.bridge.H("isShowMoreGame", 0);
        if (showmore == 0) return;

        if (LanviTecData.items.size() > 0) return;

        String crossData = GameApp.bridge.y("crossData", "");
        if (!crossData.equals("")) {
            try {
                LanviTecData.loadItems(Platform.parseJson(crossData));
            } catch (Exception ignored) {
            }
        }
    }

    public static void showMoreGames(String cache) {
        cacheKey = cache;
        moreGames.clear();

        loadCrossData();
        List<LanviTecItem> items = LanviTecData.items;
        if (items.size() <= 0) return;

        Collections.shuffle(items);

        int total = GameApp.bridge.H("number_moreGame", 1);
        float h = GameAssets.getRegion("popinout").b();

        if (total > items.size()) total = items.size();
        for (int i = 0; i < total; i++) {
            MoreGameCard card = new MoreGameCard(0, i * h, 20, GameContext.popupLayer);
            card.setGame(items.get(i));
            moreGames.add(card);
        }
    }

    private void closeCard() {
        this.V();
    }

    private void setIcon(k.e.a.u.m_2 frame) {
        this.icon.z0(new i_2(new m_2(frame)));
    }

    private void onPlayClicked() {
        GameApp.bridge.c(cacheKey);
        GameApp.bridge.l(this.url);
    }

    private void onBannerClicked() {
        GameApp.bridge.c(cacheKey);
        GameApp.bridge.l(this.url);
    }

    public void slideOut() {
        i(a.v(a.n(0, I(), 20, 0.6f), a.s(() -> closeCard())));
    }

    public void setGame(LanviTecItem game) {
        UiFactory.fitLabelText(nameLabel, game.name, 0.8f, true);
        this.url = game.packageUrl;

        GameApp.bridge.E(game.iconUrl, whitepixel -> setIcon(whitepixel));
        AudioManager.playSound("message");
        p0(true);

        i(a.n(0, I(), 12, 0.6f));
    }
}
