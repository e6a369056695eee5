package app.screens;

import app.board.LevelState;
import app.puzzle.ProgressPanel;
import app.scene.TranslationManager;
import app.scene.ValueInterpolationAction;
import app.ui.AudioManager;
import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import k.e.a.u.b;
import k.e.a.v.f_2;
import k.e.a.v.m_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.j.d_2;
import k.e.a.y.a.j.n_2;
import k.e.a.y.a.k.g;
import k.e.a.y.a.k.o_2;

public class WinScreen extends BaseScreen {
    public static WinScreen instance;
    public LevelState winState;
    public boolean showWin;
    public Runnable onComplete;
    public e_2 winGroup, nextLvlBtn;
    // Labels
    public g timeLabel, swapLabel, hintLabel;
    public g levelValue, scoreValue, timeValue, swapValue, hintValue;
    public g totalValue;
    public o_2 statsTable;
    public ProgressPanel progressPanel;
    public e_2 bestGroup;
    public EffectActor winEffect;

    public WinScreen() {
        instance = this;
        g levelLabel = createLabel(
                TranslationManager.translate("LEVEL") + ":");
        g scoreLabel = createLabel(
                TranslationManager.translate("SCORE") + ":");
        timeLabel = createLabel(
                TranslationManager.translate("TIME REMAIN x%") + ":9999");
        swapLabel = createLabel(
                TranslationManager.translate("SWAP ITEM x%") + ":22");
        hintLabel = createLabel(
                TranslationManager.translate("HINT ITEM x%") + ":22");
        levelValue = createLabel("99");
        scoreValue = createLabel("9999");
        timeValue = createLabel("99");
        swapValue = createLabel("99");
        hintValue = createLabel("99");
        totalValue = UiFactory.newFontStyledLabel("999999", b.t, 1);
        (totalValue).C0(1);
        k.e.a.y.a.b bg = UiFactory.newImageFromSize(
                GameAssets.getRegion("panel"),
                GameContext.worldWidth / 2,
                GameContext.worldHeight / 2,
                1, root);
        k.e.a.y.a.b winRegion = UiFactory.newImageFromSize(
                GameAssets.getRegion("ribbon_red"),
                0, 0,
                12, null);
        winGroup = UiFactory.newActor(bg.H(2),
                bg.J(2) + 20,
                1,
                winRegion.F(),
                winRegion.v(),
                root);
        (winGroup).x0(winRegion);
        (winGroup).f0(4);
        UiFactory.newImageFromSize(
                GameAssets.getRegion("txt_win"),
                winRegion.H(1),
                winRegion.J(1) + 6,
                1, winGroup);
        addStars(winGroup.H(1), winGroup.J(1),
                winRegion.F() - 60,
                winRegion.v() - 100);
        k.e.a.y.a.b panel = UiFactory.newImageFromSize(
                GameAssets.getRegion("panel_total"),
                bg.H(4), bg.J(4), 4, root);
        progressPanel = new ProgressPanel(
                winGroup.H(4), winGroup.J(4) - 20,
                4, root);
        statsTable = UiFactory.newContainer(
                panel.H(2), panel.J(2), 4,
                GameContext.worldWidth,
                progressPanel.I() - panel.J(2),
                root);
        addLabelPair(levelLabel, levelValue);
        addLabelPair(scoreLabel, scoreValue);
        addLabelPair(timeLabel, timeValue);
        addLabelPair(swapLabel, swapValue);
        addLabelPair(hintLabel, hintValue);
        (totalValue).i0(panel.H(1), panel.J(1), 1);
        root.x0(totalValue);
        statsTable.validate();
        statsTable.V0();
        bestGroup = UiFactory.newActor(0, 0, 12,
                50, 50, root);
        UiFactory.newFontLabelAt(
                "(" + TranslationManager.translate("BEST SCORE") + ")",
                b.o, 0.9f,
                0, bestGroup.v() / 2, 8, bestGroup);
        nextLvlBtn = UiFactory.newLabelPanelSized(
                TranslationManager.translate("NEXT LEVEL"),
                b.a, 0.8f,
                GameAssets.getRegion("button"),
                GameContext.worldWidth / 2,
                bg.J(4) - 40,
                2, root);
        winEffect = new EffectActor(
                GameAssets.getParticleEffect("EFF_GBox_Down"),
                winGroup.H(1), winGroup.J(1), root);
    }

    public final void animateTotal() {
        if (!showWin)
            return;
        UiFactory.resizeKeepingAlignment(totalValue,
                (totalValue).c(),
                (totalValue).e());
        (bestGroup).i0(
                (totalValue).H(16) + 10,
                (totalValue).J(16),
                8);
        n_2 bounce = a.u(1, 1, 0.4f,
                f_2.R);
        k.e.a.y.a.j.b fadeIn = a.g(0.4f);
        (bestGroup).i(
                a.p(bounce, fadeIn));
    }

    private void startWinEffect(m_2 pos) {
        animateWinEffect(pos);
    }

    private void onScoreCounted(ValueInterpolationAction othter) {
        othter.start(() -> {
            animateTotal();
        });
    }

    private void onTimeCounted(ValueInterpolationAction othter, ValueInterpolationAction othter2) {
        othter.start(() -> {
            onScoreCounted(othter2);
        });
    }

    private void onSwapCounted(ValueInterpolationAction othter, ValueInterpolationAction othter2, ValueInterpolationAction othter3) {
        othter.start(() -> {
            onTimeCounted(othter2, othter3);
        });
    }

    private void finishWin() {
        countScores();
        progressPanel.counter.start(null);
        if (onComplete != null)
            onComplete.run();
        d_2 delay = a.e(0.4f);
        k.e.a.y.a.j.g move = a.o(
                GameContext.worldWidth / 2,
                20,
                4,
                0.4f,
                f_2.e);
        (nextLvlBtn).i(a.v(delay, move));
    }

    public final void animateWinEffect(m_2 cell) {
        n_2 scale = a.u(1, 1, 0.4f, f_2.O);
        (winGroup).i(scale);
        (winEffect).startEffect(false);
        k.e.a.y.a.j.g move = a.o(cell.d, cell.e, 12, 0.8f, f_2.e);
        d_2 delay = a.e(0.2f);
        k.e.a.y.a.j.m_2 run = a.s(() -> {
            finishWin();
        });
        (statsTable).p0(true);
        (statsTable).i(a.w(move, delay, run));
    }

    public final g createLabel(String str) {
        return createStyledLabel(str, b.a);
    }

    public final void addLabelPair(g label, g value) {
        statsTable.l1().a(8);
        statsTable.W0(label).o(label.F()).d(46);
        statsTable.W0(value).o(value.F()).d(46);
    }

    public final g createStyledLabel(String str, b col) {
        return UiFactory.newFontStyledLabel(str, col, 0.7f);
    }

    public void onWin(boolean showWin, LevelState ls) {
        AudioManager.playSound("win");
        winState = ls;
        this.showWin = showWin;
        showResult(winState);
        showScreen();
    }

    public final void addStars(float x, float y, float width, float height) {
        EffectActor effect = new EffectActor(
                GameAssets.getParticleEffect("stars"), x, y, root);
        (effect).getEmitter(0).l().i(
                -width / 2, width / 2);
        (effect).getEmitter(0).p().i(
                -height / 2, height / 2);
        (effect).startEffect(false);
    }

    public final void setFormattedLabel(String str, int time, g lbl) {
        str = TranslationManager.translate(str) + ":";
        str = str.replace("%", "" + time);
        lbl.H0(str);
    }

    public final void showResult(LevelState ls) {
        int time = (int) ls.timeRemaining;
        setFormattedLabel("TIME REMAIN x%", time, timeLabel);
        setFormattedLabel("SWAP ITEM x%", ls.swapItems, swapLabel);
        setFormattedLabel("HINT ITEM x%", ls.hintItems, hintLabel);
        levelValue.H0(ls.level + "");
        scoreValue.H0(ls.score + "");
        timeValue.H0((time * 10) + "");
        swapValue.H0((ls.swapItems * 300) + "");
        hintValue.H0((ls.hintItems * 100) + "");
        totalValue.H0(
                TranslationManager.translate("TOTAL SCORE") + ": 0");
    }

    private void showScoreText(float i) {
        scoreValue.H0((int) i + "");
    }

    private void showTimeText(float f1) {
        timeValue.H0((int) f1 + "");
    }

    private void showSwapText(float f) {
        swapValue.H0((int) f + "");
    }

    private void showHintText(float f) {
        hintValue.H0((int) f + "");
    }

    private void showTotalScore(float value) {
        totalValue.H0(
                TranslationManager.translate("TOTAL SCORE") + ": " + (int) value);
    }

    public final void countScores() {
        LevelState state = winState;
        int score = state.score + (int) state.timeRemaining * 10
                + state.swapItems * 300 + state.hintItems * 100;
        new ValueInterpolationAction(
                (f) -> {
                    showTotalScore(f);
                },
                0, score,
                1.6f, root).start(null);
        ValueInterpolationAction action = new ValueInterpolationAction(
                (f) -> {
                    showScoreText(f);
                },
                winState.score, 0, 0.4f, root);
        ValueInterpolationAction action2 = new ValueInterpolationAction(
                (f1) -> {
                    showTimeText(f1);
                },
                (int) winState.timeRemaining * 10, 0, 0.4f, root);
        ValueInterpolationAction action3 = new ValueInterpolationAction(
                (f) -> {
                    showSwapText(f);
                },
                winState.swapItems * 300, 0, 0.4f, root);
        ValueInterpolationAction action4 = new ValueInterpolationAction(
                (f) -> {
                    showHintText(f);
                },
                winState.hintItems * 100, 0, 0.4f, root);
        Runnable run = () -> {
            onSwapCounted(action2, action3, action4);
        };
        action.start(run);
    }

    @Override
    public void buildShowAction() {
        (winGroup).k0(0);
        (nextLvlBtn).u0(0, 2);
        (bestGroup).f0(1);
        (bestGroup).k0(3);
        (bestGroup).t().M = 0;
        m_2 pos = new m_2(
                statsTable.G(),
                statsTable.I());
        (statsTable).s0(0, 16);
        (statsTable).p0(false);
        noop = () -> {
            startWinEffect(pos);
        };
        super.buildShowAction();
    }
}
