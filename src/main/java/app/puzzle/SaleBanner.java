package app.puzzle;

import app.scene.DelayedCallbackAction;
import app.scene.TimeUnit2;
import app.scene.TranslationManager;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import k.e.a.u.s.m_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.i_2;
import k.e.a.y.a.k.g;

public class SaleBanner extends e_2 {
    public g saleLabel;
    public g countdownLabel;
    public b buyButton;
    public b picture;

    public SaleBanner(m_2 bannerRegion, m_2 pictureRegion, String countdownText, String priceText) {
        UiFactory.setSizeAndPosition(this, GameContext.worldWidth/2, GameContext.worldHeight/2 - 20, 1, bannerRegion.c(), bannerRegion.b());

        picture = UiFactory.newImageCenter(bannerRegion, this);
        b rocket = UiFactory.newImageCenter(pictureRegion, this);
        rocket.t0(rocket.I() + 10);

        b banner = UiFactory.newImageFromSize(GameAssets.getRegion("banner_purple"), -14, this.v() + 20, 10, this);
        e_2 saleBadge = createLabelBadge("Sale 70%", k.e.a.u.b.t, 0.9f, banner.H(1), banner.J(1) - 6, 1, this);
        saleBadge.f0(1);
        saleBadge.j0(30);
        saleLabel = (g) saleBadge.L0().get(0);

        b banner2 = createFramedBadge(priceText, k.e.a.u.b.u, 1f, rocket.H(2), rocket.J(2) - 10, 12, 160, 80, this);
        banner2.f0(4);
        banner2.j0(-20);

        b countdownBanner = UiFactory.newImageFromSize(GameAssets.getRegion("banner_red"), this.F() / 2, this.v(), 1, this);
        UiFactory.fitLabelText(UiFactory.newFontLabelAt("Th\u1eddi gian gi\u1edbi h\u1ea1n", k.e.a.u.b.t, 0.66f, countdownBanner.H(1), countdownBanner.J(1) + 10, 1, this), countdownText, 0.6f, false);

        buyButton = UiFactory.newLabelPanel(TranslationManager.translate("buy_now"), k.e.a.u.b.a, 0.7f, GameAssets.getRegion("button"), this.F() / 2, 20, 4, 210, 80, this);

        k.e.a.u.b c = k.e.a.u.b.d;
        c.M = 0.4f;
        b countdownBox = UiFactory.newColoredImage(c, buyButton.H(2), buyButton.J(2) + 5, 4, this.F(), 100, this);
        countdownBox.o0(i_2.disabled);
        countdownLabel = UiFactory.newCenteredFontLabel("10:30:29", k.e.a.u.b.a, 0.8f, countdownBox.H(1), countdownBox.J(1), 1, countdownBox.F() - 20, countdownBox.v(), this);

        new EffectActor(GameAssets.getParticleEffect("stars2"), this.F() / 2, this.v() / 2, this).start();
    }

    private void updateCountdown(long second) {
        UiFactory.fitLabelText(countdownLabel, TranslationManager.translate("countdown_text") + " " + TimeUnit2.SecondToHHMMSS(second), 0.8f, true);
    }

    private void onCountdownEnd() {
        picture.b0(k.e.a.u.b.c);
        this.o0(i_2.disabled);
    }

    public final e_2 createFramedBadge(String text, k.e.a.u.b color, float scale, float x, float y, int align, float w, float h, e_2 parent) {
        g label1 = UiFactory.newCenteredFontLabel(text, color, scale, 0, 0, 12, w, h, null);
        e_2 frame = UiFactory.newActor(x, y, align, w, h, parent);

        // offset copy added first so it is drawn behind the main label
        UiFactory.newCenteredFontLabel(text, k.e.a.u.b.e, scale, 2, -2, 12, w, h, frame);
        frame.x0(label1);
        frame.o0(i_2.disabled);
        return frame;
    }

    public final e_2 createLabelBadge(String text, k.e.a.u.b color, float scale, float x, float y, int align, e_2 parent) {
        b label1 = UiFactory.newFontStyledLabel(text, color, scale);
        e_2 frame = UiFactory.newActor(x, y, align, label1.F(), label1.v(), parent);
        frame.x0(label1);
        frame.o0(i_2.disabled);
        return frame;
    }

    public void startCountdown(String saleText, long second, Runnable callback) {
        UiFactory.fitLabelText(saleLabel, saleText, 0.9f, false);

        UiFactory.addPopListener(picture, callback);
        UiFactory.addPopListener(buyButton, callback);

        DelayedCallbackAction action = new DelayedCallbackAction(
                (s) -> updateCountdown(s),
                second,
                this,
                () -> onCountdownEnd()
        );
        action.start();
    }
}
