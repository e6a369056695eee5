package app.puzzle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.board.BoardLayout;
import app.board.Piece;
import app.board.TileBoard;

import app.scene.line.PathAnimator;

import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.Platform;

import k.e.a.v.m_2;
import k.e.a.y.a.f_2;
import k.e.a.y.a.j.a;

/**
 * 基于{@link TileBoard}的可视棋盘。管理布局、平铺显示集合和激光效果
 */
public class BoardActor extends k.e.a.y.a.e_2 {
	public TileBoard board;
	public k.e.a.y.a.e_2 connectedGroup, removedGroup;
	public Map<Piece, TileActor> cells = new HashMap<>();
	public PathAnimator laser;
	public int cols, rows;
	public ComboLabel comboLabel;
	public BoardLayout level;
	public Runnable onFinished;
	public PairCallback pairListener;
	public ConnectCallback connector;
	public MatchCallback matcher;
	public IndexPredicate skipPredicate;
	public IndexPredicate matchPredicate;
	public IndexPredicate hintPredicate;
	public Platform.Callback<Float> updateListener;

	public BoardActor(BoardLayout level, TileBoard board, k.e.a.y.a.e_2 parent) {
		cols = board.getSettings().f;
		this.rows = board.getSettings().g;
		this.level = level;
		this.board = board;
		parent.x0(this);
		connectedGroup = new k.e.a.y.a.e_2();
		removedGroup = new k.e.a.y.a.e_2();
		x0(connectedGroup);
		x0(removedGroup);
		laser = new PathAnimator(GameAssets.getRegion("laser1"), GameAssets.getRegion("laser1_v2"), removedGroup);
		comboLabel = new ComboLabel(GameContext.worldWidth / 2, GameContext.worldHeight / 2, 1, removedGroup);
	}

	private void shakeCell(Piece p) {
		TileActor cellActor = cells.get(p);
		cellActor.moveToCell(0.4f);
	}

	private void resetCell(Piece p) {
		TileActor cellActor = cells.get(p);
		cellActor.showLabel();
	}

	private void finishPair(TileActor a, TileActor b) {
		clearConnected();
		connectPair(a, b);
	}

	private void failPair(TileActor a, TileActor b) {
		clearBoard();
		comboLabel.onCellDestroyed();
		clearConnected();
		connectPair(a, b);
	}

	public void addToConnected(TileActor tileActor) {
		connectedGroup.x0(tileActor);
	}

	public void shakeAll() {
		board.h(this::shakeCell);
	}

	public void buildCells(Platform.Callback<TileActor> tileCallBack) {
		for(int col = 0; col < cols; col++)
			for(int row = 0; row < rows; row++) {
				Piece p = board.j(col, row);
				if(p != null) {
					TileActor cellActor = new TileActor(level, p);
					cellActor.j(new k.e.a.y.a.l.b() {
						@Override
						public boolean i(f_2 event, float x, float y, int pointer, int button) {
							if(skipPredicate.test(p.player))
								return false;
							if (tileCallBack != null)
								tileCallBack.accept(cellActor);
							return true;
						}
					});
					cells.put(cellActor.cell, cellActor);
				}
			}
		clearConnected();
	}

	public final void connectPair(TileActor a, TileActor b) {
		shakeAll();
		pairListener.onPair(a, b);
	}
	public TileActor getCell(Piece piece){
		return cells.get(piece);
	}

	public void showConnectHint(m_2 hintPoint) {
		connectCells(hintPoint, hintPoint, board.v());
		AudioManager.playSound("showhint");
	}

	public m_2[] toScreenPoints(m_2[] points) {
		m_2[] screenPoints = new m_2[points.length];
		for(int i = 0; i < points.length; i++) {
			m_2 p = points[i];
			screenPoints[i] = level.cellCenter((int) p.d, (int) p.e);
		}
		return screenPoints;
	}

	public void clearConnected() {
		connectedGroup.E0();
		for(int row = rows - 1; row >= 0; row--)
			for(int col = 0; col < cols; col++) {
				Piece p = board.j(col, row);
				if(p != null) {
					TileActor cellActor = cells.get(p);
					connectedGroup.x0(cellActor);
				}
			}
		board.h(this::resetCell);
	}

	public final void removeCell(TileActor cellActor) {
		removedGroup.x0(cellActor);
		cellActor.m();
		board.B(cellActor.cell);
	}

	public final void removeCellPair(TileActor a, TileActor b) {
		removeCell(a);
		removeCell(b);
	}

	public void clearBoard() {
		board.y();
		if(onFinished != null)
			onFinished.run();
	}

	public final void matchPair(TileActor a, TileActor b) {
		removeCellPair(a, b);
		clearBoard();
		comboLabel.onCellDestroyed();
		runAfterDelay(() -> finishPair(a, b), 0.2f);
		if(matchPredicate.test(a.cell.player))
			connectAvailable(a.getPixelSize(), b.getPixelSize());
	}

	public void connectPath(TileActor a, TileActor b, m_2[] path) {
		laser.animatePath(toScreenPoints(path));
		matchPair(a, b);
	}

	@Override
	public void h(float delta) {
		if(updateListener != null)
			updateListener.accept(delta);
		super.h(delta);
	}

	public final void connectCells(m_2 a, m_2 b, Piece[] pair) {
		if(pair == null)
			return;
		TileActor acActor = cells.get(pair[0]);
		TileActor tbActor = cells.get(pair[1]);
		removeCellPair(acActor, tbActor);
		connector.onConnect(a, acActor, b, tbActor, () -> failPair(acActor, tbActor));
	}

	public void connectAvailable(m_2 a, m_2 b) {
		connectCells(a, b, board.t());
	}

	public void removeAll(Platform.Callback<Integer> callback) {
		List<TileActor> oldActors = new ArrayList<>();
		List<Piece> changed = board.s();
		if(changed.size() <= 0)
			return;
		for(Piece p: changed) {
			TileActor tile = cells.get(p);
			tile.m();
			oldActors.add(tile);
			board.B(p);
		}
		board.y();
		matcher.onMatch(oldActors, () -> callback.accept(changed.size()));
	}

	public final void runAfterDelay(Runnable action, float delay) {
		i(a.v(a.e(delay), a.s(action)));
	}
	/**
	 * 通知棋盘展示新生成的关卡数据
	 * */
	public void newGame() {
		board.E();
		clearConnected();
		AudioManager.playSound("makenew");
	}

	public interface PairCallback{
		void onPair(TileActor tileA, TileActor tileB);
	}

	public interface MatchCallback {
		void onMatch(List<TileActor> changed, Runnable onFinished);
	}
	public interface ConnectCallback {
		void onConnect(m_2 himPoint, TileActor a, m_2 himPoint2, TileActor b, Runnable tryAgainAction);
	}

	public interface IndexPredicate {

		boolean test(int index);
	}
}
