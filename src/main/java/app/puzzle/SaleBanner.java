/*
 * Builds a timed sale popup centered in the world, with banner and picture images, a rotated sale
 * badge, a rotated shadowed price badge, a countdown strip and a buy button. startCountdown wires
 * one callback to both the banner image and the buy button, then runs a countdown that rewrites
 * countdownLabel on each tick. When the countdown ends the banner turns gray and the whole group
 * stops taking touches, so neither listener fires again.
 */
package app.puzzle;

import app.scene.DelayedCallbackAction;
import app.scene.TimeUnit2;
import app.scene.TranslationManager;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class SaleBanner extends Group {
    public Label saleLabel;
    public Label countdownLabel;
    public Actor buyButton;
    public Actor bannerImage;

    public SaleBanner(TextureRegion bannerRegion, TextureRegion pictureRegion, String countdownText, String priceText) {
        // Centered 20 units below the middle of the world and sized to the banner texture.
        UiFactory.setSizeAndPosition(this, GameContext.worldWidth/2, GameContext.worldHeight/2 - 20, Align.center, bannerRegion.getRegionWidth(), bannerRegion.getRegionHeight());

        bannerImage = UiFactory.newImageCenter(bannerRegion, this);
        Actor pictureImage = UiFactory.newImageCenter(pictureRegion, this);
        pictureImage.setY(pictureImage.getY() + 10);

        // Anchored by its top-left corner 14 to the left of and 20 above the group's top-left
        // corner, so it overhangs that corner.
        Actor banner = UiFactory.newImageFromSize(GameAssets.getRegion("banner_purple"), -14, this.getHeight() + 20, Align.topLeft, this);
        Group saleBadge = createLabelBadge("Sale 70%", Color.YELLOW, 0.9f, banner.getX(Align.center), banner.getY(Align.center) - 6, Align.center, this);
        saleBadge.setOrigin(Align.center);
        saleBadge.setRotation(30);
        // createLabelBadge adds only the label to the badge, so child 0 is that label.
        saleLabel = (Label) saleBadge.getChildren().get(0);

        Actor priceBadge = createFramedBadge(priceText, Color.GOLD, 1f, pictureImage.getX(Align.top), pictureImage.getY(Align.top) - 10, Align.bottomLeft, 160, 80, this);
        priceBadge.setOrigin(Align.bottom);
        priceBadge.setRotation(-20);

        Actor countdownBanner = UiFactory.newImageFromSize(GameAssets.getRegion("banner_red"), this.getWidth() / 2, this.getHeight(), Align.center, this);
        // countdownText replaces the label's first text at once.
        UiFactory.fitLabelText(UiFactory.newFontLabelAt("Th\u1eddi gian gi\u1edbi h\u1ea1n", Color.YELLOW, 0.66f, countdownBanner.getX(Align.center), countdownBanner.getY(Align.center) + 10, Align.center, this), countdownText, 0.6f, false);

        buyButton = UiFactory.newLabelPanel(TranslationManager.translate("buy_now"), Color.WHITE, 0.7f, GameAssets.getRegion("button"), this.getWidth() / 2, 20, Align.bottom, 210, 80, this);

        Color dimColor = new Color(Color.DARK_GRAY);
        dimColor.a = 0.4f;
        // A 40% opaque dark strip, as wide as the banner and 100 tall, placed 5 above the buy
        // button. It ignores touches.
        Actor countdownBox = UiFactory.newColoredImage(dimColor, buyButton.getX(Align.top), buyButton.getY(Align.top) + 5, Align.bottom, this.getWidth(), 100, this);
        countdownBox.setTouchable(Touchable.disabled);
        // updateCountdown overwrites the placeholder time on each tick.
        countdownLabel = UiFactory.newCenteredFontLabel("10:30:29", Color.WHITE, 0.8f, countdownBox.getX(Align.center), countdownBox.getY(Align.center), Align.center, countdownBox.getWidth() - 20, countdownBox.getHeight(), this);

        new EffectActor(GameAssets.getParticleEffect("stars2"), this.getWidth() / 2, this.getHeight() / 2, this).start();
    }

    private void updateCountdown(long seconds) {
        // Shows the translated prefix followed by the time in hours, minutes and seconds.
        UiFactory.fitLabelText(countdownLabel, TranslationManager.translate("countdown_text") + " " + TimeUnit2.SecondToHHMMSS(seconds), 0.8f, true);
    }

    private void onCountdownEnd() {
        bannerImage.setColor(Color.GRAY);
        // Disabling touch on the group also blocks hits on all its children, so both pop listeners
        // stop responding.
        this.setTouchable(Touchable.disabled);
    }

    public final Group createFramedBadge(String text, Color color, float scale, float x, float y, int align, float w, float h, Group parent) {
        // Built without a parent so it can be attached after its shadow.
        Label label = UiFactory.newCenteredFontLabel(text, color, scale, 0, 0, Align.bottomLeft, w, h, null);
        Group frame = UiFactory.newActor(x, y, align, w, h, parent);

        // offset copy added first so it is drawn behind the main label
        UiFactory.newCenteredFontLabel(text, Color.BLACK, scale, 2, -2, Align.bottomLeft, w, h, frame);
        frame.addActor(label);
        frame.setTouchable(Touchable.disabled);
        return frame;
    }

    public final Group createLabelBadge(String text, Color color, float scale, float x, float y, int align, Group parent) {
        Actor label = UiFactory.newFontStyledLabel(text, color, scale);
        // The frame takes the label's own size, so rotating around the frame's center turns the
        // text about its middle.
        Group frame = UiFactory.newActor(x, y, align, label.getWidth(), label.getHeight(), parent);
        frame.addActor(label);
        frame.setTouchable(Touchable.disabled);
        return frame;
    }

    public void startCountdown(String saleText, long seconds, Runnable callback) {
        UiFactory.fitLabelText(saleLabel, saleText, 0.9f, false);

        UiFactory.addPopListener(bannerImage, callback);
        UiFactory.addPopListener(buyButton, callback);

        // Each tick passes a seconds value to updateCountdown. onCountdownEnd is the finishing
        // callback, and this group is the action's target.
        DelayedCallbackAction action = new DelayedCallbackAction(
                (s) -> updateCountdown(s),
                seconds,
                this,
                () -> onCountdownEnd()
        );
        action.start();
    }
}
