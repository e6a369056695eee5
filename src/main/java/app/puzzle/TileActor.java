package app.puzzle;

import app.ui.AudioManager;
import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.UiFactory;

import app.board.BoardLayout;
import app.board.Piece;

import k.e.a.v.f_2;
import k.e.a.v.m_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.j.n_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.l.i_2;

/**
 * A visible tile that pairs with a {@link Piece}.
 * 封装棋盘上某个格子的方块视图。
 * Handles the flip-cover animation and movement animation driven by {@link #cell}.
 */
public class TileActor extends e_2 {
	public BoardLayout level;
	public Piece cell;
	public d_2 frontCover;
	public d_2 backCover;

	/**
	 * 创建一个tile，显示的位置由cell的坐标确定
	 * @param level 棋盘布局，用于计算单元的实际像素尺寸和坐标点
	 * @param cell 该平铺物所对应的棋盘格子位置（逻辑坐标）
	 */
	public TileActor(BoardLayout level, Piece cell) {
		this.level = level;
		this.cell = cell;
		m0(level.cellWidth, level.cellHeight);
		frontCover = UiFactory.newImageAligned(GameAssets.getRegion("cover"), F(), v(), this);
		backCover = UiFactory.newImageAligned(GameAssets.getRegion("cover"), F(), v(), this);
		backCover.p0(false);
		// 根据Piece所在的逻辑坐标设置平铺物的位置
		m_2 pixPos = level.cellPosition(cell.row, cell.col);
		h0(pixPos.d, pixPos.e);
	}

	/** 播放破碎音效和特效，然后执行遮罩动画。 */
	public void showGlass() {
		AudioManager.playSound("glass");
		new EffectActor(GameAssets.getParticleEffect("ef_normal"),
				F() / 2f, v() / 2f,this).startEffect(true);
		animateCover();
	}

	/** 隐藏背面遮罩，将正面遮罩缩小至消失，结束时调用V() */
	public void animateCover() {
		backCover.p0(false);
		n_2 flip = a.u(0f, 0f, 0.2f, f_2.e);
		k.e.a.y.a.j.m_2 onEnd = a.s(() -> {
			V();
		});
		frontCover.i(a.v(flip, onEnd));
	}

	/** 以给定时长滑向目标格子。 */
	public void moveToCell(float delay) {
		m_2 pixPos = level.cellPosition(cell.row, cell.col);
		k.e.a.y.a.j.g move = a.m(pixPos.d, pixPos.e, delay, f_2.e);
		l();
		i(move);
	}
	/** 显示方块对应的图案 */
	public void showLabel() {
		setCoverRegion(GameAssets.getRegion("" + cell.player));
	}

	public final void setCoverRegion(k.e.a.u.s.m_2 region) {
		frontCover.m0(level.cellWidth + level.scaledOffsetX ,level.cellHeight + level.scaledOffsetY);
		frontCover.z0(new i_2(region));
		frontCover.f0(1);
	}

	public m_2 getPixelSize(){
		return new m_2(H(1), J(1));
	}
}
