/*
 * Builds an offer card from a background image (packImage), a banner with a title label, a title
 * image, and a buy button with a reward ticket above it. addClickHandler wires the same action to
 * the background and the button. showCountdown lays a dim strip and a label over the card and
 * updates the label with the remaining time; when the countdown completes, disableButtons greys
 * the card and strips both listeners. showBanner and showBorderStars add optional decorations.
 */
package app.puzzle;

import app.scene.DelayedCallbackAction;
import app.scene.TimeUnit2;
import app.scene.TranslationManager;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class PackDialog extends Group {
	public Label titleLabel;
	public Actor packImage;
	public Actor buyButton;

	public PackDialog(TextureRegion background, TextureRegion title, String titleText,
					  String buyText, String rewardText) {
		setSize(background.getRegionWidth(), background.getRegionHeight());
		packImage = UiFactory.newImageCenteredIn(background, this);
		Actor titlePanel = UiFactory.newImageFromSize(GameAssets.getRegion("pack_banner"), 0, getHeight() - 10, Align.topLeft, this);
		// Not touchable, so taps on the banner reach packImage underneath.
		titlePanel.setTouchable(Touchable.disabled);
		// Align.left gives the panel's left edge at its vertical middle, so the label sits 10
		// units inside, centered on the banner's height.
		titleLabel = UiFactory.newLabelDefaultFontAt(titleText, 0.6f,
				10f + titlePanel.getX(Align.left), titlePanel.getY(Align.left), Align.left, this);
		Actor titleImage = UiFactory.newImageFromSize(title, getWidth() / 2, getHeight() / 2 + 20, Align.center, this);
		titleImage.setTouchable(Touchable.disabled);
		buyButton = UiFactory.newLabelPanel(buyText, Color.WHITE, 0.6f,
				GameAssets.getRegion("button"), getWidth() / 2, 0, Align.center, 180, 65, this);
		// The ticket's bottom center sits on the buy button's top center.
		Actor rewardTicket = UiFactory.newImageFromSize(GameAssets.getRegion("pack_box"), buyButton.getX(Align.top), buyButton.getY(Align.top), Align.bottom, this);
		UiFactory.newLabelDefaultFontAt(rewardText, 0.6f,
				rewardTicket.getX(Align.center), rewardTicket.getY(Align.center), Align.center, this);
	}

	private void disableButtons() {
		packImage.setColor(Color.GRAY);
		packImage.clearListeners();
		buyButton.clearListeners();
	}

	public void addClickHandler(Runnable action) {
		UiFactory.addClickListener(packImage, action);
		UiFactory.addClickListener(buyButton, action);
	}

	public void showBorderStars() {
		EffectActor borderStars = new EffectActor(GameAssets.getParticleEffect("border_stars"),
				getWidth() / 2, getHeight() / 2);
		borderStars.start();
		// Inserted right after packImage in the child order, so it draws above the background but
		// below everything added after it.
		addActorAfter(packImage, borderStars);
	}

	public void showBanner(String packName) {
		// The label is made without a parent so its size can set the banner's size. The gray fill
		// is added before the label so the text draws on top.
		Label label = UiFactory.newFontLabelAt(packName, Color.YELLOW, 0.6f,
				0f, 0f, Align.bottomLeft, null);
		Group banner = UiFactory.newActor(0, getHeight() - 30, Align.bottomLeft, label.getWidth(), label.getHeight(), this);
		UiFactory.newColoredImageFor(new Color(0.6f, 0.6f, 0.6f, 0.6f), banner);
		banner.addActor(label);
		banner.setRotation(10);
	}

	public void showCountdown(long seconds) {
		Color dimColor = new Color(Color.DARK_GRAY);
		dimColor.a = 0.4f;
		// The initial label text is replaced by the first countdown callback. Each tick shows the
		// translated "countdown_text" prefix plus HH:MM:SS fitted to the label; disableButtons is
		// passed in as the finishing callback.
		UiFactory.newColoredImage(dimColor, getWidth() / 2, getHeight() / 2,
				Align.center, getWidth(), 80, this).setTouchable(Touchable.disabled);
		Label counter = UiFactory.newCenteredFontLabel("offer ends in 36:12:20", Color.WHITE, 0.6f,
				getWidth() / 2, getHeight() / 2, Align.center, getWidth(), 80, this);
		new DelayedCallbackAction(secondsLeft -> {
			String text = TranslationManager.translate("countdown_text") + " " + TimeUnit2.SecondToHHMMSS(secondsLeft);
			UiFactory.fitLabelText(counter, text, 0.6f, true);
		}, seconds, this, this::disableButtons).start();
	}

	public void setTag(String tag) {
		// Uses the actor name, so the dialog can be found with Group.findActor.
		setName(tag);
	}

	public void setTitle(String name){
		titleLabel.setText(name);
	}
}
