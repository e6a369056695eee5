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

import k.e.a.u.b;
import k.e.a.v.l_2;
import k.e.a.v.m_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.j.c;
import k.e.a.y.a.j.f_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.g;

public class TutorialScreen extends PopupScreen {
    public static TutorialScreen instance;
    public d_2 dimmer;
    public e_2 boardLayer;
    public g title;
    public e_2 effectLayer;
    public e_2 closeButton;
    public TileBoard grid;
    public BoardActor board;
    public BoardLayout stage;
    public List<Piece> pendingPairs = new ArrayList<>();
    public List<String> messages = new ArrayList<>();
    public d_2 popup;
    public CardMatcher selector;

    public TutorialScreen() {
        instance = this;
        overlay.t().M = 0.9f;
        popup = UiFactory.newImageFromSize(
                GameAssets.getRegion("popupTut"),
                GameContext.worldWidth / 2,
                GameContext.worldHeight / 2,
                1, root);
        boardLayer = createLayer(root);
        dimmer = UiFactory.newColoredImageFor(
                new b(0, 0, 0, 0.7f), root);
        title = UiFactory.newFontLabelAt(
                "Title", b.a, 1,
                GameContext.worldWidth / 2,
                GameContext.worldHeight * 0.6f,
                1, root);
        effectLayer = createLayer(root);
        UiFactory.newFontLabelAt(
                TranslationManager.translate("HOW TO PLAY"),
                b.a, 1.6f,
                popup.H(2), popup.J(2), 4, root);
        TutorialScreen tutorial = this;
        closeButton = UiFactory.newLabelPanelSized(TranslationManager.translate("CLOSE"),
                b.a, 1,
                GameAssets.getRegion("button"),
                GameContext.worldWidth / 2, 0,
                4, root);
        UiFactory.addPopListener(closeButton, () -> tutorial.exitTutorial());
        (closeButton).f0(1);
        (closeButton).k0(0.8f);
        (closeButton).p0(false);
        runAfterDelay(() -> enableCloseButton(), 3);
        setupLevel();
    }

    @Override
    public void runDismissed() {
        if (closeButton.N())
            exitTutorial();
    }

    public final void startPairAnimation(Piece first, Piece second, Runnable done) {
        String msg = messages.get(0);
        messages.remove(msg);
        c fade = a.c(new b(0, 0, 0, 0.7f), 0.2f);
        dimmer.i(fade);
        TileActor from = board.getCell(first);
        TileActor to = board.getCell(second);
        effectLayer.x0(from);
        effectLayer.x0(to);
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
        levelState.boardData = "3,2,3,-1,1,6,4,2,4,1,-1,1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,6,2,-1,1,3,4,6,4,6,2,3,-1";
        return new TileBoard(levelState);
    }

    public void animateCardsTogether(TileActor animCard, TileActor cardB, Runnable done) {
        HandCursor cursor = new HandCursor(stage,
                GameContext.worldWidth / 2, GameContext.worldHeight / 2,
                1, effectLayer);
        cursor.moveTo(animCard.getCenter(),
                0.6f,
                () -> {
                    selectAndMove(cursor, animCard, cardB, done);
                });
    }

    public final boolean isStraightLine(m_2[] points) {
        m_2 m1 = MathUtils.add(points[0], points[1]);
        m_2 m2 = MathUtils.add(points[0], points[2]);
        m_2 m3 = MathUtils.add(points[0], points[3]);
        return m1.h(m2) && m1.h(m3);
    }

    private void advanceStep() {
        nextPair();
    }

    private void applyMatch(TileActor a, TileActor b, m_2[] pathPoints, Runnable done) {
        board.addToConnected(a);
        board.addToConnected(b);
        effectLayer.E0();
        board.connectPath(a, b, pathPoints);
        runAfterDelay(done, 1);
    }

    private void onPairDone() {
        nextPair();
    }

    private void enableCloseButton() {
        closeButton.p0(true);
    }

    public final void setupLevel() {
        boardLayer.k();
        effectLayer.k();
        dimmer.t().M = 0;
        title.t().M = 0;
        grid = createLevel();
        stage = GameState.createBoardView(new l_2(
                        popup.G() + 20,
                        popup.I() - 40,
                        popup.F() - 40,
                        popup.v()),
                grid.getSettings());
        board = new BoardActor(stage, grid, boardLayer);
        board.skipPredicate = GameState::isTarget;
        board.hintPredicate = GameState::isSpecialType;
        board.matchPredicate = GameState::isFive;
        selector = new CardMatcher(stage, boardLayer);
        selector.matcher = (a, b) -> {
            return grid.findPath(a, b);
        };
        board.buildCells(null);
        HolidayEffects hEffect = new HolidayEffects(board.removedGroup);
        board.pairListener = hEffect::playAttackEffect;
        pendingPairs.add(grid.getTileAt(2, 3));
        pendingPairs.add(grid.getTileAt(7, 3));
        pendingPairs.add(grid.getTileAt(1, 3));
        pendingPairs.add(grid.getTileAt(7, 1));
        pendingPairs.add(grid.getTileAt(0, 2));
        pendingPairs.add(grid.getTileAt(9, 2));

        String tt = TranslationManager.translate("PAIR MATCHING BY % LINE");
        messages.add(tt.replace("%", "1"));
        messages.add(tt.replace("%", "2"));
        messages.add(tt.replace("%", "3"));
        runAfterDelay(() -> advanceStep(), 0.6f);
    }

    public final List<m_2> simplifyPath(m_2[] arr) {
        if (arr == null)
            return null;
        List<m_2> list = new ArrayList<>();
        if (isStraightLine(arr)) {
            list.add(arr[0]);
            list.add(arr[arr.length - 1]);
        } else {
            for (m_2 v2 : arr) {
                if (list.size() <= 0)
                    list.add(v2);
                else if (!list.get(list.size() - 1).f(v2))
                    list.add(v2);
            }
        }
        return list;
    }

    public final void addLineLabel(m_2 p1, m_2 p2, String text, LineDrawer line, Runnable done, float time) {
        m_2 mid = MathUtils.midpoint(p1, p2);
        m_2 off = MathUtils.add(p1, p2);
        int align = (off.d == 0) ?
                16 : 4;
        b textColor = b.a;
        float fontScale = 0.8f;
        k.e.a.y.a.b lbl = UiFactory.newFontLabelAt(
                text, textColor, fontScale,
                mid.d - 6, mid.e,
                align, effectLayer);
        (lbl).t().M = 0;
        lbl.i(a.v(a.e(0.2f), a.g(0.2f)));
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

    private m_2[] findPath(Piece a, Piece b) {
        return grid.findPath(a, b);
    }

    private void finishMove(HandCursor cursor, Runnable done) {
        title.t().M = 0;
        cursor.V();
        done.run();
    }

    private void startPairMatch(Piece a, Piece b, Runnable done) {
        matchPair(a, b, done);
    }

    public final void showTitleText(String text, Runnable done) {
        title.H0(text);
        title.t().M = 0;
        title.i0(GameContext.worldWidth / 2,
                GameContext.worldHeight * 0.6f,
                1);
        k.e.a.y.a.j.b fadeIn = a.g(0.4f);
        f_2 move = a.l(0, 100,
                0.4f, k.e.a.v.f_2.e);
        k.e.a.y.a.j.m_2 run = a.s(done);
        title.i(a.v(a.p(fadeIn, move), run));
    }

    private void showLine(m_2[] pts, int i, LineDrawer line, Runnable[] actions, Runnable done) {
        String label = TranslationManager.translate("LINE")
                + " " + i;
        m_2 p1 = pts[i - 1];
        m_2 p2 = pts[i];
        Runnable act = (i < pts.length - 1) ?
                actions[i] : done;
        addLineLabel(p1, p2, label, line, act, 0.6f);
    }

    private void playMatchAnimation(TileActor a, TileActor b, Piece p1, Piece p2, Runnable done) {
        animateCardsTogether(a, b, () -> startPairMatch(p1, p2, done));
    }

    public final void fadeDimmerThen(Runnable done) {
        k.e.a.y.a.j.b fade = a.i(0.8f);
        k.e.a.y.a.j.m_2 run = a.s(done);
        dimmer.i(a.v(fade, run));
    }

    private void selectCard(TileActor a) {
        selector.select(a);
    }

    public final void animatePath(m_2[] pts, LineDrawer line, Runnable done) {
        line.addPoint(pts[0]);
        Runnable[] actions = new Runnable[pts.length - 1];
        int i = pts.length - 1;
        while (i >= 1) {
            final int ii = i;
            actions[ii - 1] = () -> {
                showLine(pts, ii, line, actions, done);
            };
            --i;
        }
        runAfterDelay(actions[0], 0.4f);
    }

    private void applyMatchAfterSlide(TileActor a, TileActor b, m_2[] pathPoints, Runnable done) {
        title.t().M = 0;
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

    private void selectWithSound(TileActor cardA) {
        AudioManager.playSound("select");
        selector.select(cardA);
    }

    public final void matchPair(Piece p1, Piece p2, Runnable done) {
        TileActor from = board.getCell(p1);
        TileActor to = board.getCell(p2);
        m_2[] arr = findPath(p1, p2);
        if (arr == null)
            return;
        LineDrawer line = new LineDrawer(b.o, 10, effectLayer);
        List<m_2> pts = simplifyPath(arr);
        m_2[] points = pts.toArray(new m_2[0]);
        m_2[] cells = board.toScreenPoints(points);
        animatePath(cells, line,
                () -> applyMatchAfterSlide(from, to, arr, done));
    }

    public final void nextPair() {
        // all demo pairs shown: rebuild the board and start over
        if (pendingPairs.size() <= 0) {
            setupLevel();
            return;
        }
        Piece p1 = pendingPairs.get(0);
        Piece p2 = pendingPairs.get(1);
        pendingPairs.remove(p1);
        pendingPairs.remove(p2);
        title.t().M = 0;
        title.i0(GameContext.worldWidth / 2,
                GameContext.worldHeight * 0.6f,
                1);
        startPairAnimation(p1, p2, () -> onPairDone());
    }

    public static e_2 createLayer(e_2 parent) {
        e_2 layer = new e_2();
        layer.m0(parent.F(), parent.v());
        parent.x0(layer);
        return layer;
    }
}
