/*
 * Shows level progress as a framed gauge (bar_3 frame, ProgressBar2 on bar_2, bar_1 overlay) with
 * a circle showing the level number, which follows the gauge's tip through onChange.
 * showCheckpoint finds the block of 10 levels the level falls in, places checkpoint markers, and
 * starts a ValueInterpolationAction from the previous level's percent to the current one.
 * onProgress maps each value onto the gauge and, in phase 0, turns the next marker green once 100
 * is reached.
 */
package app.puzzle;

import app.scene.TranslationManager;
import app.scene.ValueInterpolationAction;

import app.screens.MessageDialog;

import app.ui.GameAssets;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ProgressPanel extends Group {

	public Image barImage;
	public ProgressBar2 barGauge;
	public Label barLabel;
	public ValueInterpolationAction progressSlider;

	public ProgressPanel(float x, float y, int align, Group parent) {
		barImage = UiFactory.newImageFromSize(GameAssets.getRegion("bar_3"), 0, 0, Align.bottomLeft, this);
		float width = barImage.getWidth();
		float height = barImage.getHeight();
		// The panel is sized and placed only after the frame image gives its dimensions.
		UiFactory.placeInto(this, x, y, align, width, height, parent);
		barGauge = new ProgressBar2(GameAssets.getRegion("bar_2"),
				barImage.getX(Align.center), barImage.getY(Align.center), Align.center, this);
		UiFactory.newImageFromSize(GameAssets.getRegion("bar_1"), barImage.getX(Align.center), barImage.getY(Align.center), Align.center, this);

		Actor circle = UiFactory.newSizedImage(GameAssets.getRegion("bar_circle"));
		Group circleGauge = UiFactory.newActor(barGauge.getX(), barGauge.getY(Align.left), Align.center, circle.getWidth(), circle.getHeight(), this);
		circleGauge.addActor(circle);
		barLabel = UiFactory.newFontLabelAt("1", Color.WHITE, 0.6f,
				circle.getX(Align.center), circle.getY( Align.center), Align.center, circleGauge);

		// The circle follows the gauge point, 6 units above it.
		barGauge.onChange = point -> circleGauge.setPosition(point.x, point.y + 6, Align.center);
	}

	private void onProgress(int phase, Group barWrapper, int checkpoint, float progress){
		// Dividing by 110 means 100 percent fills about 0.909 of the gauge. A phase above 0 only
		// moves the gauge.
		barGauge.setProgress(progress / 110f);
		if(phase > 0)
			return;
		if(progress >= 100){
			// Child 0 is the background image, because createBar adds it first.
			Image back = (Image)barWrapper.getChildren().get(0);
			UiFactory.setBackground(back, GameAssets.getRegion("progress_green"));
			Interpolation interpolator  = Interpolation.fade;
			barWrapper.addAction(Actions.sequence(
					Actions.scaleTo(1.2f, 1.2f, 0.2f, interpolator),
					Actions.scaleTo(1f, 1f, 0.2f,interpolator))
			);
			String text = TranslationManager.translate("checkpoint_info").replace("%", "" + checkpoint);
			UiFactory.addPopListener(barWrapper, () -> new MessageDialog().showMessage(text));
		}
	}

	public final Group createBar(int level, float posX){
		// The wrapper is placed with its bottom at 26 units below the panel's top. The bottom
		// origin makes the pulse in onProgress grow upward.
		Actor backImage = UiFactory.newSizedImage(GameAssets.getRegion("progress_grey"));
		Group wrapper = UiFactory.newActor(posX, getHeight() - 26, Align.bottom, backImage.getWidth(), backImage.getHeight(), this);
		wrapper.setOrigin(Align.bottom);
		wrapper.addActor(backImage);
		// The black copy sits 2 right and 2 lower than the white one, which gives the number a
		// shadow.
		UiFactory.newFontLabelAt(""+level, Color.BLACK, 0.5f,
				backImage.getX(Align.center) + 2, backImage.getY(Align.center) + 8, Align.bottom, wrapper);
		UiFactory.newFontLabelAt(""+level, Color.WHITE, 0.5f,
				backImage.getX(Align.center), backImage.getY(Align.center) + 10, Align.bottom, wrapper);
		return wrapper;
	}

	/**
	 * Example: level 23 gives base 20, next marker 30, progress 20 to 30. Level 30 is a multiple
	 * of 10, so base becomes 20 and progress runs 90 to 100, which turns marker 30 green. Level 1
	 * gives base 0 and progress 0 to 10.
	 */
	public void showCheckpoint(int level, boolean isSpecial, int checkpoint, int phase){
		barLabel.setText(""+level);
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
		barWrapper2.setVisible(isSpecial);
		// A green marker for the block start is shown only in phase 0, when checkpoint is positive
		// and the level is past it. It sits 10 units inside the frame's left edge.
		if(level > checkpoint && checkpoint > 0 && phase == 0){
			var barWrapper1 = createBar(from, barImage.getX() + 10);
			barWrapper1.setVisible(isSpecial);
			// Change the bar to green
			Image barBackground = (Image)barWrapper1.getChildren().get(0);
			UiFactory.setBackground(barBackground, GameAssets.getRegion("progress_green"));
			String text = TranslationManager.translate("checkpoint_info").replace("%", ""+checkpoint);
			UiFactory.addPopListener(barWrapper1, () -> new MessageDialog().showMessage(text));
		}
		// Slide the bar to proper position.
		progressSlider = new ValueInterpolationAction(progress -> onProgress(phase, barWrapper2, checkpoint,progress),
				progressStart, progressEnd,1, this);
	}
}
