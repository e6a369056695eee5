/*
 * A hand pointer, sized from the "hand" region times layout.scale, that can glide to a point and
 * play a tap. moveTo runs its action when it arrives. tap runs pressAction at once, shows the
 * pressed image, and 0.2 seconds later restores the normal image and runs releaseAction, so
 * callers can chain steps through these runnables.
 */
package app.puzzle;

import app.board.BoardLayout;

import app.ui.GameAssets;
import app.ui.UiFactory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class HandCursor extends Group {
	public TextureRegion handRegion, pressedRegion;
	public Image handImage;

	public HandCursor(BoardLayout layout, float x, float y, int align, Group parent) {
		handRegion = GameAssets.getRegion("hand");
		pressedRegion = GameAssets.getRegion("pressedHand");
		setSize(handRegion.getRegionWidth() * layout.scale, handRegion.getRegionHeight() * layout.scale);
		setPosition(x, y, align);
		parent.addActor(this);
		// The image's bottom is placed at minus half the height, so half of it hangs below the
		// group's origin.
		handImage = UiFactory.newPlacedImage(handRegion, 0, -getHeight() / 2, Align.bottomLeft, getWidth(), getHeight(), this);
	}

	/**
	 * Restores the normal hand image before running the release step.
	 */
	private void setHandDrawable(Runnable action) {
		handImage.setDrawable(new TextureRegionDrawable(handRegion));
		action.run();
	}

	/**
	 * Centers the group on the point. Each call adds its own sequence, so overlapping calls run at
	 * the same time rather than in turn.
	 */
	public void moveTo(Vector2 point, float duration, Runnable action) {
		addAction(Actions.sequence(
				Actions.moveToAligned(point.x, point.y, Align.center, duration, Interpolation.fade),
				Actions.run(action)
		));
	}

	public void tap(Runnable pressAction, Runnable releaseAction) {
		pressAction.run();
		handImage.setDrawable(new TextureRegionDrawable(pressedRegion));
		addAction(Actions.sequence(
				Actions.delay(0.2f),
				Actions.run(() -> setHandDrawable(releaseAction))));
	}
}
