package app.puzzle;

import app.scene.DelayedCallbackAction;
import app.scene.TimeUnit2;
import app.scene.TranslationManager;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import k.e.a.u.s.m_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.i_2;
import k.e.a.y.a.k.g;

public class PackDialog extends e_2 {
	public g titleLabel;
	public b packImage;
	public b buyButton;

	public PackDialog(m_2 background, m_2 title, String titleText,
					  String buyText, String rewardText) {
		m0(background.c(), background.b());
		packImage = UiFactory.newImageCenteredIn(background, this);
		b titlePanel = UiFactory.newImageFromSize(GameAssets.getRegion("pack_banner"), 0, v() - 10, 10, this);
		titlePanel.o0(i_2.disabled);
		titleLabel = UiFactory.newLabelDefaultFontAt(titleText, 0.6f,
				10f + titlePanel.H(8), titlePanel.J(8), 8, this);
		b titleImage = UiFactory.newImageFromSize(title, F() / 2, v() / 2 + 20, 1, this);
		titleImage.o0(i_2.disabled);
		buyButton = UiFactory.newLabelPanel(buyText, k.e.a.u.b.a, 0.6f,
				GameAssets.getRegion("button"), F() / 2, 0, 1, 180, 65, this);
		b rewardTicket = UiFactory.newImageFromSize(GameAssets.getRegion("pack_box"), buyButton.H(2), buyButton.J(2), 4, this);
		UiFactory.newLabelDefaultFontAt(rewardText, 0.6f,
				rewardTicket.H(1), rewardTicket.J(1), 1, this);
	}

	private void hideButtons() {
		packImage.b0(k.e.a.u.b.c);
		packImage.m();
		buyButton.m();
	}

	public void addClickHandler(Runnable action) {
		UiFactory.addClickListener(packImage, action);
		UiFactory.addClickListener(buyButton, action);
	}

	public void showBorderStars() {
		EffectActor borderStars = new EffectActor(GameAssets.getParticleEffect("border_stars"),
				F() / 2, v() / 2);
		borderStars.play();
		y0(packImage, borderStars);
	}

	public void showBanner(String packName) {
		g label = UiFactory.newFontLabelAt(packName, k.e.a.u.b.t, 0.6f,
				0f, 0f, 12, null);
		e_2 l = UiFactory.newActor(0, v() - 30, 12, label.F(), label.v(), this);
		UiFactory.addColorBackground(new k.e.a.u.b(0.6f, 0.6f, 0.6f, 0.6f), l);
		l.x0(label);
		l.j0(10);
	}

	public void showCountdown(long millis) {
		k.e.a.u.b dimColor = k.e.a.u.b.d;
		dimColor.M = 0.4f;
		UiFactory.newColoredImage(dimColor, F() / 2, v() / 2,
				1, F(), 80, this).o0(i_2.disabled);
		g counter = UiFactory.newCenteredFontLabel("offer ends in 36:12:20", k.e.a.u.b.a, 0.6f,
				F() / 2, v() / 2, 1, F(), 80, this);
		new DelayedCallbackAction(l -> {
			String text = TranslationManager.translate("countdown_text") + " " + TimeUnit2.SecondToHHMMSS(l);
			UiFactory.fitLabelText(counter, text, 0.6f, true);
		}, millis, this, this::hideButtons).start();
	}

	public void setTitle(String name){
		titleLabel.H0(name);
	}
}
