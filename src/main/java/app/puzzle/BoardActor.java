/*
 * Shows a TileBoard on screen and keeps it the source of truth for positions and removal.
 * buildCells makes one TileActor per non-null piece, keyed by that piece. A tap passes
 * skipPredicate, then goes to the supplied callback. Matches run through matchPair or
 * connectCells: the tiles move into removedGroup, the model removes them and applies moves, the
 * combo advances, and the survivors are restacked and slid to their new cells. pairListener,
 * connector, matcher and matchPredicate are called without null checks, so they must be assigned
 * before those paths run; updateListener and onFinished are optional.
 */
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

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * 基于{@link TileBoard}的可视棋盘。管理布局、平铺显示集合和激光效果
 */
public class BoardActor extends Group {
	public TileBoard board;
	/**
	 * connectedGroup holds the live tiles in draw order. removedGroup is added after it, so
	 * removed tiles, the laser and the combo label draw on top.
	 */
	public Group connectedGroup, removedGroup;
	/**
	 * moveToCell, resetCell and clearConnected look tiles up here, so every piece still on the
	 * board must have an actor created by buildCells.
	 */
	public Map<Piece, TileActor> cells = new HashMap<>();
	public PathAnimator laser;
	public int cols, rows;
	public ComboLabel comboLabel;
	public BoardLayout layout;
	public Runnable onFinished;
	public PairCallback pairListener;
	public ConnectCallback connector;
	public MatchCallback matcher;
	/**
	 * Receives a piece value; true makes touchDown return false, so the tap is ignored and not
	 * consumed.
	 */
	public IndexPredicate skipPredicate;
	/**
	 * True for the matched value makes matchPair start one more random pair through
	 * connectAvailable.
	 */
	public IndexPredicate matchPredicate;
	public IndexPredicate hintPredicate;
	public Platform.Callback<Float> updateListener;

	public BoardActor(BoardLayout layout, TileBoard board, Group parent) {
		cols = board.getSettings().width;
		this.rows = board.getSettings().height;
		this.layout = layout;
		this.board = board;
		parent.addActor(this);
		connectedGroup = new Group();
		removedGroup = new Group();
		addActor(connectedGroup);
		addActor(removedGroup);
		laser = new PathAnimator(GameAssets.getRegion("laser1"), GameAssets.getRegion("laser1_v2"), removedGroup);
		comboLabel = new ComboLabel(GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, removedGroup);
	}

	/**
	 * Slides over 0.4 seconds to the cell the piece reports now, after the model has applied its
	 * moves.
	 */
	private void moveToCell(Piece p) {
		TileActor cellActor = cells.get(p);
		cellActor.moveToCell(0.4f);
	}

	private void resetCell(Piece p) {
		TileActor cellActor = cells.get(p);
		cellActor.showPicture();
	}

	private void finishPair(TileActor a, TileActor b) {
		clearConnected();
		connectPair(a, b);
	}

	/**
	 * Serves as the connector's completion, so it applies moves and advances the combo before
	 * restacking, as matchPair does straight away.
	 */
	private void finishConnectedPair(TileActor a, TileActor b) {
		clearBoard();
		comboLabel.onCellDestroyed();
		clearConnected();
		connectPair(a, b);
	}

	public void addToConnected(TileActor tileActor) {
		connectedGroup.addActor(tileActor);
	}

	public void moveAllToCells() {
		board.forEachTile(this::moveToCell);
	}

	public void buildCells(Platform.Callback<TileActor> tileCallBack) {
		// The loop only creates actors; clearConnected at the end is what adds them to
		// connectedGroup.
		for(int col = 0; col < cols; col++)
			for(int row = 0; row < rows; row++) {
				Piece p = board.getTileAt(col, row);
				if(p != null) {
					TileActor cellActor = new TileActor(layout, p);
					cellActor.addListener(new ClickListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							if(skipPredicate.test(p.value))
								return false;
							// A null tileCallBack still consumes the tap.
							if (tileCallBack != null)
								tileCallBack.accept(cellActor);
							return true;
						}
					});
					// cellActor.cell is the same piece p, so the map key matches board.getTileAt
					// lookups.
					cells.put(cellActor.cell, cellActor);
				}
			}
		clearConnected();
	}

	public final void connectPair(TileActor a, TileActor b) {
		moveAllToCells();
		pairListener.onPair(a, b);
	}
	public TileActor getCell(Piece piece){
		return cells.get(piece);
	}

	public void showConnectHint(Vector2 hintPoint) {
		// Both ends use the same point. If findMatchingPair returns null, connectCells does
		// nothing, but the sound still plays.
		connectCells(hintPoint, hintPoint, board.findMatchingPair());
		AudioManager.playSound("showhint");
	}

	/**
	 * Each point is truncated to integer grid indices, so (2.7, 1.0) becomes layout.cellCenter(2,
	 * 1).
	 */
	public Vector2[] toScreenPoints(Vector2[] points) {
		Vector2[] screenPoints = new Vector2[points.length];
		for(int i = 0; i < points.length; i++) {
			Vector2 p = points[i];
			screenPoints[i] = layout.cellCenter((int) p.x, (int) p.y);
		}
		return screenPoints;
	}

	public void clearConnected() {
		// Tiles are re-added from the top row down, so lower rows are added last and draw over the
		// rows above them. Then each tile shows its picture again.
		connectedGroup.clearChildren();
		for(int row = rows - 1; row >= 0; row--)
			for(int col = 0; col < cols; col++) {
				Piece p = board.getTileAt(col, row);
				if(p != null) {
					TileActor cellActor = cells.get(p);
					connectedGroup.addActor(cellActor);
				}
			}
		board.forEachTile(this::resetCell);
	}

	/**
	 * Removes the tile from connectedGroup and its listeners so it can't be tapped again. The
	 * model drops the piece, but moves are applied only later through clearBoard.
	 */
	public final void removeCell(TileActor cellActor) {
		removedGroup.addActor(cellActor);
		cellActor.clearListeners();
		board.removeTile(cellActor.cell);
	}

	public final void removeCellPair(TileActor a, TileActor b) {
		removeCell(a);
		removeCell(b);
	}

	public void clearBoard() {
		// onFinished runs on every call, which means after every match and not just once.
		board.applyMoves();
		if(onFinished != null)
			onFinished.run();
	}

	/**
	 * Order matters: remove both, apply moves, count the combo, then restack and slide after 0.2
	 * seconds. a.cell still refers to the removed piece, so its value can be tested afterwards.
	 */
	public final void matchPair(TileActor a, TileActor b) {
		removeCellPair(a, b);
		clearBoard();
		comboLabel.onCellDestroyed();
		runAfterDelay(() -> finishPair(a, b), 0.2f);
		if(matchPredicate.test(a.cell.value))
			connectAvailable(a.getCenter(), b.getCenter());
	}

	/**
	 * The path is in grid coordinates and is converted for the laser before the pair is matched.
	 */
	public void connectPath(TileActor a, TileActor b, Vector2[] path) {
		laser.animatePath(toScreenPoints(path));
		matchPair(a, b);
	}

	@Override
	public void act(float delta) {
		if(updateListener != null)
			updateListener.accept(delta);
		super.act(delta);
	}

	/**
	 * A null pair means nothing can be connected. Otherwise both actors are removed at once, and
	 * the connector's animation calls finishConnectedPair when it ends.
	 */
	public final void connectCells(Vector2 a, Vector2 b, Piece[] pair) {
		if(pair == null)
			return;
		TileActor tileA = cells.get(pair[0]);
		TileActor tileB = cells.get(pair[1]);
		removeCellPair(tileA, tileB);
		connector.onConnect(a, tileA, b, tileB, () -> finishConnectedPair(tileA, tileB));
	}

	public void connectAvailable(Vector2 a, Vector2 b) {
		connectCells(a, b, board.pickRandomPair());
	}

	/**
	 * If the board returns no pieces, this returns early and callback is never called. Otherwise
	 * each piece is removed, moves are applied once after the loop, and callback gets the count
	 * once matcher finishes.
	 */
	public void removeAll(Platform.Callback<Integer> callback) {
		List<TileActor> oldActors = new ArrayList<>();
		List<Piece> changed = board.getTilesOfRandomValue();
		if(changed.size() <= 0)
			return;
		for(Piece p: changed) {
			TileActor tile = cells.get(p);
			tile.clearListeners();
			oldActors.add(tile);
			board.removeTile(p);
		}
		board.applyMoves();
		matcher.onMatch(oldActors, () -> callback.accept(changed.size()));
	}

	public final void runAfterDelay(Runnable action, float delay) {
		addAction(Actions.sequence(Actions.delay(delay), Actions.run(action)));
	}
	/**
	 * 通知棋盘展示新生成的关卡数据
	 * */
	public void newGame() {
		// Reshuffles the model, then rebuilds the draw order and pictures from it.
		board.shuffleTiles();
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
		void onConnect(Vector2 pointA, TileActor a, Vector2 pointB, TileActor b, Runnable onFinished);
	}

	public interface IndexPredicate {

		boolean test(int value);
	}
}
