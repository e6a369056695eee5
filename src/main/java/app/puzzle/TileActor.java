/*
 * The visual for one Piece: two images start with the "cover" region and the back one is hidden.
 * showPicture swaps the front one to the piece's own region, enlarged by the layout's scaled
 * offsets. Position always comes from layout.cellPosition(row, col), so moveToCell re-reads the
 * piece and slides wherever the model has moved it. showGlass and markCleared shrink the front
 * image and then detach the whole actor.
 */
package app.puzzle;

import app.ui.AudioManager;
import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import app.board.BoardLayout;
import app.board.Piece;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * A visible tile that pairs with a {@link Piece}.
 * 封装棋盘上某个格子的方块视图。
 * Handles the flip-cover animation and movement animation driven by {@link #cell}.
 */
public class TileActor extends Group {
	public BoardLayout layout;
	public Piece cell;
	public Image frontCover;
	public Image backCover;

	/**
	 * 创建一个tile，显示的位置由cell的坐标确定
	 * @param layout 棋盘布局，用于计算单元的实际像素尺寸和坐标点
	 * @param cell 该平铺物所对应的棋盘格子位置（逻辑坐标）
	 */
	public TileActor(BoardLayout layout, Piece cell) {
		this.layout = layout;
		this.cell = cell;
		setSize(layout.cellWidth, layout.cellHeight);
		frontCover = UiFactory.newImageAligned(GameAssets.getRegion("cover"), getWidth(), getHeight(), this);
		// backCover gets the same region and size but starts hidden, and markCleared hides it
		// again.
		backCover = UiFactory.newImageAligned(GameAssets.getRegion("cover"), getWidth(), getHeight(), this);
		backCover.setVisible(false);
		// 根据Piece所在的逻辑坐标设置平铺物的位置
		Vector2 pixPos = layout.cellPosition(cell.row, cell.col);
		setPosition(pixPos.x, pixPos.y);
	}

	/** 播放破碎音效和特效，然后执行遮罩动画。 */
	public void showGlass() {
		AudioManager.playSound("glass");
		new EffectActor(GameAssets.getParticleEffect("ef_normal"),
				getWidth() / 2f, getHeight() / 2f,this).startEffect(true);
		markCleared();
	}

	/** 隐藏背面遮罩，将正面遮罩缩小至消失，结束时调用remove() */
	public void markCleared() {
		backCover.setVisible(false);
		// The front image shrinks around its origin, which setCoverRegion sets to the center;
		// without it, the shrink centers on the image's default origin.
		ScaleToAction flip = Actions.scaleTo(0f, 0f, 0.2f, Interpolation.fade);
		RunnableAction onEnd = Actions.run(() -> {
			// Detaches the whole TileActor from its parent, not just the image.
			remove();
		});
		frontCover.addAction(Actions.sequence(flip, onEnd));
	}

	/** 以给定时长滑向目标格子。 */
	public void moveToCell(float duration) {
		Vector2 pixPos = layout.cellPosition(cell.row, cell.col);
		MoveToAction move = Actions.moveTo(pixPos.x, pixPos.y, duration, Interpolation.fade);
		// Cancels any move still running so the latest target wins; it also cancels other actions
		// on this actor, but not those on frontCover.
		clearActions();
		addAction(move);
	}
	/** 显示方块对应的图案 */
	public void showPicture() {
		// The region name is the value as text, so value 7 loads region "7".
		setCoverRegion(GameAssets.getRegion("" + cell.value));
	}

	public final void setCoverRegion(TextureRegion region) {
		// Only the front image is enlarged by the scaled offsets; backCover keeps the plain cell
		// size.
		frontCover.setSize(layout.cellWidth + layout.scaledOffsetX ,layout.cellHeight + layout.scaledOffsetY);
		frontCover.setDrawable(new TextureRegionDrawable(region));
		frontCover.setOrigin(Align.center);
	}

	public Vector2 getCenter(){
		// The center is in parent coordinates, and a new vector is returned on each call.
		return new Vector2(getX(Align.center), getY(Align.center));
	}
}
