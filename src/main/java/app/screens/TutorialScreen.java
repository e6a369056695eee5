/*
 * Runs a self-playing how-to-play demo inside a popup: a fixed level is built, then three preset
 * tile pairs are matched one after another by an animated hand cursor, with each connecting path
 * drawn segment by segment and labelled. Each pair runs as a chain of callbacks. nextPair pops two
 * pieces and startPairAnimation pops a caption, dims the board and lifts the two tiles above the
 * dimmer. The cursor then taps both tiles, matchPair draws the path, and applyMatch hands the
 * tiles back to the board before nextPair runs again. When the pairs run out, setupLevel rebuilds
 * everything, so the demo loops until the delayed close button ends it.
 */
package app.screens;

import app.board.BoardLayout;
import app.board.LevelState;
import app.board.Piece;
import app.board.TileBoard;
import game.core.GameState;
import game.core.HolidayEffects;
import app.puzzle.BoardActor;
import app.puzzle.CardMatcher;
import app.puzzle.HandCursor;
import app.puzzle.LineDrawer;
import app.puzzle.TileActor;
import app.scene.MathUtils;
import app.scene.TranslationManager;
import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

public class TutorialScreen extends PopupScreen {
    public static TutorialScreen instance;
    /**
     * Black overlay added above boardLayer but below effectLayer, so tiles moved into effectLayer
     * stay bright while the rest of the board is darkened.
     */
    public Image dimmer;
    public Group boardLayer;
    public Label title;
    public Group effectLayer;
    public Group closeButton;
    public TileBoard grid;
    public BoardActor board;
    public BoardLayout layout;
    /**
     * Pieces consumed two at a time, entries 2k and 2k+1 forming one demo pair; filled by
     * setupLevel and drained by nextPair.
     */
    public List<Piece> pendingPairs = new ArrayList<>();
    /**
     * Captions consumed one per pair by startPairAnimation in the same order as pendingPairs; it
     * must hold an entry for every remaining pair or get(0) fails.
     */
    public List<String> messages = new ArrayList<>();
    public Image popup;
    public CardMatcher selector;

    public TutorialScreen() {
        instance = this;
        overlay.getColor().a = 0.9f;
        popup = UiFactory.newImageFromSize(
                GameAssets.getRegion("popupTut"),
                GameContext.worldWidth / 2,
                GameContext.worldHeight / 2,
                Align.center, root);
        boardLayer = createLayer(root);
        dimmer = UiFactory.newColoredImageFor(
                new Color(0, 0, 0, 0.7f), root);
        title = UiFactory.newFontLabelAt(
                "Title", Color.WHITE, 1,
                GameContext.worldWidth / 2,
                GameContext.worldHeight * 0.6f,
                Align.center, root);
        effectLayer = createLayer(root);
        UiFactory.newFontLabelAt(
                TranslationManager.translate("HOW TO PLAY"),
                Color.WHITE, 1.6f,
                popup.getX(Align.top), popup.getY(Align.top), Align.bottom, root);
        closeButton = UiFactory.newLabelPanelSized(TranslationManager.translate("CLOSE"),
                Color.WHITE, 1,
                GameAssets.getRegion("button"),
                GameContext.worldWidth / 2, 0,
                Align.bottom, root);
        UiFactory.addPopListener(closeButton, () -> exitTutorial());
        (closeButton).setOrigin(Align.center);
        (closeButton).setScale(0.8f);
        (closeButton).setVisible(false);
        // The close button appears only after a delay of 3, and runDismissed ignores dismissal
        // until then.
        runAfterDelay(() -> enableCloseButton(), 3);
        setupLevel();
    }

    @Override
    public void runDismissed() {
        // Dismissal does nothing until enableCloseButton has run.
        if (closeButton.isVisible())
            exitTutorial();
    }

    public final void startPairAnimation(Piece first, Piece second, Runnable done) {
        String msg = messages.get(0);
        messages.remove(msg);
        // The dimmer starts at alpha 0 in setupLevel and fades up to 0.7 here; fadeDimmerThen
        // fades it out again after the path is drawn.
        ColorAction fade = Actions.color(new Color(0, 0, 0, 0.7f), 0.2f);
        dimmer.addAction(fade);
        TileActor from = board.getCell(first);
        TileActor to = board.getCell(second);
        // Reparenting the two tile actors into effectLayer draws them above the dimmer; scene2d's
        // addActor first takes an actor out of its previous parent.
        effectLayer.addActor(from);
        effectLayer.addActor(to);
        showTitleText(msg, () -> {
            playMatchAnimation(from, to, first, second, done);
        });
    }

    public final void exitTutorial() {
        hideScreen();
        Platform.saveBoolean(GameState.tutorialKey, true);
        GameState.showBanner(false, 0, 0);
    }

    public final TileBoard createLevel() {
        LevelState levelState = new LevelState();
        // Fixed demo board; the grid coordinates queued in setupLevel refer to tiles of this
        // layout.
        levelState.boardData = "3,2,3,-1,1,6,4,2,4,1,-1,1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,6,2,-1,1,3,4,6,4,6,2,3,-1";
        return new TileBoard(levelState);
    }

    public void animateCardsTogether(TileActor from, TileActor to, Runnable done) {
        HandCursor cursor = new HandCursor(layout,
                GameContext.worldWidth / 2, GameContext.worldHeight / 2,
                Align.center, effectLayer);
        // The cursor moves to the first tile over 0.6, taps it to select it, moves to the second
        // tile, taps it with a sound, and finishMove then removes the cursor and runs done.
        cursor.moveTo(from.getCenter(),
                0.6f,
                () -> {
                    selectAndMove(cursor, from, to, done);
                });
    }

    /**
     * Needs at least four points. It compares the offsets of points[1], points[2] and points[3]
     * from points[0] with libGDX isOnLine (zero cross product within tolerance); a zero offset
     * counts as lying on any line.
     */
    public final boolean isStraightLine(Vector2[] points) {
        Vector2 m1 = MathUtils.offset(points[0], points[1]);
        Vector2 m2 = MathUtils.offset(points[0], points[2]);
        Vector2 m3 = MathUtils.offset(points[0], points[3]);
        return m3.isOnLine(m1) && m3.isOnLine(m2);
    }

    private void advanceStep() {
        nextPair();
    }

    /**
     * a and b go to the board's connected set before effectLayer is cleared of this pair's line
     * and labels. The board then draws its own connection from the unsimplified pathPoints, and
     * done runs after a delay of 1.
     */
    private void applyMatch(TileActor a, TileActor b, Vector2[] pathPoints, Runnable done) {
        board.addToConnected(a);
        board.addToConnected(b);
        effectLayer.clearChildren();
        board.connectPath(a, b, pathPoints);
        runAfterDelay(done, 1);
    }

    private void onPairDone() {
        nextPair();
    }

    private void enableCloseButton() {
        closeButton.setVisible(true);
    }

    /**
     * Rebuilds the whole demo. Both queues are appended to, not reset, so this relies on nextPair
     * having drained pendingPairs and on each pair having consumed its caption.
     */
    public final void setupLevel() {
        boardLayer.clear();
        effectLayer.clear();
        dimmer.getColor().a = 0;
        title.getColor().a = 0;
        grid = createLevel();
        // Board area is the popup inset by 20 on each side horizontally and shifted down 40.
        layout = GameState.createBoardLayout(new Rectangle(
                        popup.getX() + 20,
                        popup.getY() - 40,
                        popup.getWidth() - 40,
                        popup.getHeight()),
                grid.getSettings());
        board = new BoardActor(layout, grid, boardLayer);
        board.skipPredicate = GameState::isBlocked;
        board.hintPredicate = GameState::isSpecialType;
        board.matchPredicate = GameState::isRocketType;
        selector = new CardMatcher(layout, boardLayer);
        // Selection uses the grid's own path search, the same one matchPair uses for drawing.
        selector.matcher = (a, b) -> {
            return grid.findPath(a, b);
        };
        board.buildCells(null);
        HolidayEffects effects = new HolidayEffects(board.removedGroup);
        board.pairListener = effects::playPairEffect;
        // Three pairs taken in order by nextPair, (2,3)-(7,3), (1,3)-(7,1) and (0,2)-(9,2), shown
        // with captions 1, 2 and 3 respectively.
        pendingPairs.add(grid.getTileAt(2, 3));
        pendingPairs.add(grid.getTileAt(7, 3));
        pendingPairs.add(grid.getTileAt(1, 3));
        pendingPairs.add(grid.getTileAt(7, 1));
        pendingPairs.add(grid.getTileAt(0, 2));
        pendingPairs.add(grid.getTileAt(9, 2));

        String lineText = TranslationManager.translate("PAIR MATCHING BY % LINE");
        messages.add(lineText.replace("%", "1"));
        messages.add(lineText.replace("%", "2"));
        messages.add(lineText.replace("%", "3"));
        runAfterDelay(() -> advanceStep(), 0.6f);
    }

    /**
     * Returns null for a null path. A straight path collapses to its two end points; otherwise
     * points that epsilonEquals their predecessor are dropped, e.g. (0,0),(0,0),(0,2),(3,2)
     * becomes (0,0),(0,2),(3,2).
     */
    public final List<Vector2> simplifyPath(Vector2[] path) {
        if (path == null)
            return null;
        List<Vector2> list = new ArrayList<>();
        if (isStraightLine(path)) {
            list.add(path[0]);
            list.add(path[path.length - 1]);
        } else {
            for (Vector2 point : path) {
                if (list.size() <= 0)
                    list.add(point);
                else if (!list.get(list.size() - 1).epsilonEquals(point))
                    list.add(point);
            }
        }
        return list;
    }

    /**
     * The label sits at the segment's midpoint nudged 6 left. When the offset's x is 0 it is
     * right-aligned, otherwise bottom-aligned. It fades in after 0.2, the line is extended to p2,
     * and done runs after time.
     */
    public final void addLineLabel(Vector2 p1, Vector2 p2, String text, LineDrawer line, Runnable done, float time) {
        Vector2 mid = MathUtils.midpoint(p1, p2);
        Vector2 off = MathUtils.offset(p1, p2);
        int align = (off.x == 0) ?
                Align.right : Align.bottom;
        Color textColor = Color.WHITE;
        float fontScale = 0.8f;
        Actor label = UiFactory.newFontLabelAt(
                text, textColor, fontScale,
                mid.x - 6, mid.y,
                align, effectLayer);
        (label).getColor().a = 0;
        label.addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(0.2f)));
        line.addPoint(p2);
        runAfterDelay(done, time);
    }

    private void selectAndMove(HandCursor cursor, TileActor a, TileActor b, Runnable done) {
        cursor.tap(
                () -> {
                    selectCard(a);
                },
                () -> {
                    moveCard(cursor, b, done);
                });
    }

    private Vector2[] findPath(Piece a, Piece b) {
        return grid.findPath(a, b);
    }

    private void finishMove(HandCursor cursor, Runnable done) {
        title.getColor().a = 0;
        cursor.remove();
        done.run();
    }

    private void startPairMatch(Piece a, Piece b, Runnable done) {
        matchPair(a, b, done);
    }

    /**
     * Resets the caption to transparent at 60% of screen height, then fades it in while raising it
     * 100 over 0.4 before running done.
     */
    public final void showTitleText(String text, Runnable done) {
        title.setText(text);
        title.getColor().a = 0;
        title.setPosition(GameContext.worldWidth / 2,
                GameContext.worldHeight * 0.6f,
                Align.center);
        AlphaAction fadeIn = Actions.fadeIn(0.4f);
        MoveByAction move = Actions.moveBy(0, 100,
                0.4f, Interpolation.fade);
        RunnableAction run = Actions.run(done);
        title.addAction(Actions.sequence(Actions.parallel(fadeIn, move), run));
    }

    /**
     * Draws segment i, from pts[i-1] to pts[i], labelled "LINE i". It continues with actions[i]
     * for the next segment, or with done when i is the last index.
     */
    private void showLine(Vector2[] pts, int i, LineDrawer line, Runnable[] actions, Runnable done) {
        String label = TranslationManager.translate("LINE")
                + " " + i;
        Vector2 p1 = pts[i - 1];
        Vector2 p2 = pts[i];
        Runnable act = (i < pts.length - 1) ?
                actions[i] : done;
        addLineLabel(p1, p2, label, line, act, 0.6f);
    }

    private void playMatchAnimation(TileActor a, TileActor b, Piece p1, Piece p2, Runnable done) {
        animateCardsTogether(a, b, () -> startPairMatch(p1, p2, done));
    }

    public final void fadeDimmerThen(Runnable done) {
        AlphaAction fade = Actions.fadeOut(0.8f);
        RunnableAction run = Actions.run(done);
        dimmer.addAction(Actions.sequence(fade, run));
    }

    private void selectCard(TileActor a) {
        selector.selectCard(a);
    }

    /**
     * Builds one runnable per segment, actions[k-1] drawing segment k, and starts the first after
     * 0.4; each segment schedules the next 0.6 later. Three points give two segments, and segment
     * 2 runs done. At least two points are needed so that actions[0] exists.
     */
    public final void animatePath(Vector2[] pts, LineDrawer line, Runnable done) {
        line.addPoint(pts[0]);
        Runnable[] actions = new Runnable[pts.length - 1];
        int i = pts.length - 1;
        while (i >= 1) {
            final int lineIndex = i;
            actions[lineIndex - 1] = () -> {
                showLine(pts, lineIndex, line, actions, done);
            };
            --i;
        }
        runAfterDelay(actions[0], 0.4f);
    }

    /**
     * Hides the caption and fades the dimmer out over 0.8, so the board is fully visible when the
     * match is applied.
     */
    private void applyMatchAfterSlide(TileActor a, TileActor b, Vector2[] pathPoints, Runnable done) {
        title.getColor().a = 0;
        fadeDimmerThen(() -> applyMatch(a, b, pathPoints, done));
    }

    private void selectAndFinish(HandCursor cursor, TileActor b, Runnable done) {
        cursor.tap(
                () -> {
                    selectWithSound(b);
                },
                () -> {
                    finishMove(cursor, done);
                });
    }

    private void moveCard(HandCursor cursor, TileActor b, Runnable done) {
        cursor.moveTo(b.getCenter(),
                0.6f,
                () -> {
                    selectAndFinish(cursor, b, done);
                });
    }

    private void selectWithSound(TileActor tile) {
        AudioManager.playSound("select");
        selector.selectCard(tile);
    }

    /**
     * The path is found in grid space, simplified and converted to screen points for drawing,
     * while applyMatch still receives the raw path. A null path returns here without running done.
     */
    public final void matchPair(Piece p1, Piece p2, Runnable done) {
        TileActor from = board.getCell(p1);
        TileActor to = board.getCell(p2);
        Vector2[] path = findPath(p1, p2);
        if (path == null)
            return;
        LineDrawer line = new LineDrawer(Color.GREEN, 10, effectLayer);
        List<Vector2> pts = simplifyPath(path);
        Vector2[] points = pts.toArray(new Vector2[0]);
        Vector2[] cells = board.toScreenPoints(points);
        animatePath(cells, line,
                () -> applyMatchAfterSlide(from, to, path, done));
    }

    public final void nextPair() {
        // all demo pairs shown: rebuild the board and start over
        if (pendingPairs.size() <= 0) {
            setupLevel();
            return;
        }
        // The front two pieces form one pair; remove(Object) drops each piece's first occurrence.
        Piece p1 = pendingPairs.get(0);
        Piece p2 = pendingPairs.get(1);
        pendingPairs.remove(p1);
        pendingPairs.remove(p2);
        title.getColor().a = 0;
        title.setPosition(GameContext.worldWidth / 2,
                GameContext.worldHeight * 0.6f,
                Align.center);
        // onPairDone calls nextPair again, so pairs play strictly one after another.
        startPairAnimation(p1, p2, () -> onPairDone());
    }

    /**
     * The new group covers parent's size and is drawn above parent's existing children, so the
     * constructor's call order sets the layer stacking.
     */
    public static Group createLayer(Group parent) {
        Group layer = new Group();
        layer.setSize(parent.getWidth(), parent.getHeight());
        parent.addActor(layer);
        return layer;
    }
}
