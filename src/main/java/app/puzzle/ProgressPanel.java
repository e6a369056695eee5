package app.puzzle;

import app.scene.TranslationManager;
import app.scene.ValueInterpolationAction;

import app.screens.MessageDialog;

import app.ui.GameAssets;
import app.ui.UiFactory;

import k.e.a.v.f_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.g;

public class ProgressPanel extends e_2 {

	public d_2 barImage;
	public ProgressBar2 barGauge;
	public g barLabel;
	public ValueInterpolationAction progressSlider;

	public ProgressPanel(float x, float y, int align, e_2 parent) {
		barImage = UiFactory.newImageFromSize(GameAssets.getRegion("bar_3"), 0, 0, 12, this);
		float width = barImage.F();
		float height = barImage.v();
		UiFactory.placeInto(this, x, y, align, width, height, parent);
		barGauge = new ProgressBar2(GameAssets.getRegion("bar_2"),
				barImage.H(1), barImage.J(1), 1, this);
		UiFactory.newImageFromSize(GameAssets.getRegion("bar_1"), barImage.H(1), barImage.J(1), 1, this);

		b circle = UiFactory.newSizedImage(GameAssets.getRegion("bar_circle"));
		e_2 circleGauge = UiFactory.newActor(barGauge.G(), barGauge.J(8), 1, circle.F(), circle.v(), this);
		circleGauge.x0(circle);
		barLabel = UiFactory.newFontLabelAt("1", k.e.a.u.b.a, 0.6f,
				circle.H(1), circle.J( 1), 1, circleGauge);

		barGauge.onChange = p -> circleGauge.i0(p.d, p.e + 6, 1);
	}

	private void onProgress(int phase, e_2 barWrapper, int checkpoint, float progress){
		barGauge.B0(progress / 110f);
		if(phase > 0)
			return;
		if(progress >= 100){
			d_2 back = (d_2)barWrapper.L0().get(0);
			UiFactory.setBackground(back, GameAssets.getRegion("progress_green"));
			f_2 interpolator  = f_2.e;
			barWrapper.i(a.v(
					a.u(1.2f, 1.2f, 0.2f, interpolator),
					a.u(1f, 1f, 0.2f,interpolator))
			);
			String text = TranslationManager.translate("checkpoint_info").replace("%", "" + checkpoint);
			UiFactory.addPopListener(barWrapper, () -> new MessageDialog().showMessage(text));
		}
	}

	public final e_2 createBar(int offset, float posX){
		b backImage = UiFactory.newSizedImage(GameAssets.getRegion("progress_grey"));
		e_2 wrapper = UiFactory.newActor(posX, v() - 26, 4, backImage.F(), backImage.v(), this);
		wrapper.f0(4);
		wrapper.x0(backImage);
		UiFactory.newFontLabelAt(""+offset, k.e.a.u.b.e, 0.5f,
				backImage.H(1) + 2, backImage.J(1) + 8, 4, wrapper);
		UiFactory.newFontLabelAt(""+offset, k.e.a.u.b.a, 0.5f,
				backImage.H(1), backImage.J(1) + 10, 4, wrapper);
		return wrapper;
	}

	public void showCheckpoint(int level, boolean isSpecial, int checkpoint, int phase){
		barLabel.H0(""+level);
		int logical = level;
		int gap = 10;
		int base = logical / gap * gap;
		if(logical % gap == 0)
			base = logical - gap;
		int startBar = base + gap;
		int from = base;
		float start = (from * 1f);
		float progressStart = (level - 1f - start) / gap * 100;
		float progressEnd = (level - start) / gap * 100;
		float bar2Start = 483.1818f;
		var barWrapper2 = createBar(startBar, bar2Start);
		barWrapper2.p0(isSpecial);
		if(level > checkpoint && checkpoint > 0 && phase == 0){
			var barWrapper1 = createBar(from, barImage.G() + 10);
			barWrapper1.p0(isSpecial);
			// Change the bar to green
			d_2 barBackground = (d_2)barWrapper1.L0().get(0);
			UiFactory.setBackground(barBackground, GameAssets.getRegion("progress_green"));
			String text = TranslationManager.translate("checkpoint_info").replace("%", ""+checkpoint);
			UiFactory.addPopListener(barWrapper1, () -> new MessageDialog().showMessage(text));
		}
		// Slide the bar to proper position.
		progressSlider = new ValueInterpolationAction(p -> onProgress(phase, barWrapper2, checkpoint,p),
				progressStart, progressEnd,1, this);
	}
}
