/*
 * Shows the level-complete panel. onWin fills the labels from a LevelState and shows the screen,
 * and buildShowAction hides or offsets the ribbon, stats table, best-score badge and next-level
 * button. When the show finishes, the ribbon scales in and the stats table slides back from the
 * left. finishWin then counts the total up from 0 while the score, time, swap and hint rows count
 * down to 0 one after another, runs onComplete and slides the next-level button up. For a new best
 * score, the best-score badge bounces in after the last row has counted down.
 */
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

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

public class WinScreen extends BaseScreen {
    public static WinScreen instance;
    /**
     * Result on display; set by onWin and read by showResult and countScores.
     */
    public LevelState winState;
    /**
     * Only when true does animateTotal reveal bestGroup.
     */
    public boolean newBest;
    /**
     * Optional callback run by finishWin right after counting starts.
     */
    public Runnable onComplete;
    public Group winGroup, nextLvlBtn;
    // Labels
    public Label timeLabel, swapLabel, hintLabel;
    public Label levelValue, scoreValue, timeValue, swapValue, hintValue;
    public Label totalValue;
    public Table statsTable;
    public ProgressPanel progressPanel;
    public Group bestGroup;
    public EffectActor winEffect;

    public WinScreen() {
        instance = this;
        Label levelLabel = createLabel(
                TranslationManager.translate("LEVEL") + ":");
        Label scoreLabel = createLabel(
                TranslationManager.translate("SCORE") + ":");
        // Placeholder texts such as 9999 and 22 give the labels their starting widths, which
        // addLabelPair fixes as column widths; showResult sets the real texts.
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
        totalValue = UiFactory.newFontStyledLabel("999999", Color.YELLOW, 1);
        (totalValue).setAlignment(Align.center);
        Actor bg = UiFactory.newImageFromSize(
                GameAssets.getRegion("panel"),
                GameContext.worldWidth / 2,
                GameContext.worldHeight / 2,
                Align.center, root);
        // The ribbon is created without a parent and added to winGroup, which is sized to it and
        // scales from its bottom edge.
        Actor ribbon = UiFactory.newImageFromSize(
                GameAssets.getRegion("ribbon_red"),
                0, 0,
                Align.bottomLeft, null);
        winGroup = UiFactory.newActor(bg.getX(Align.top),
                bg.getY(Align.top) + 20,
                Align.center,
                ribbon.getWidth(),
                ribbon.getHeight(),
                root);
        (winGroup).addActor(ribbon);
        (winGroup).setOrigin(Align.bottom);
        UiFactory.newImageFromSize(
                GameAssets.getRegion("txt_win"),
                ribbon.getX(Align.center),
                ribbon.getY(Align.center) + 6,
                Align.center, winGroup);
        // Stars spread over the ribbon area less 60 in width and 100 in height, centred on
        // winGroup.
        addStars(winGroup.getX(Align.center), winGroup.getY(Align.center),
                ribbon.getWidth() - 60,
                ribbon.getHeight() - 100);
        Actor panel = UiFactory.newImageFromSize(
                GameAssets.getRegion("panel_total"),
                bg.getX(Align.bottom), bg.getY(Align.bottom), Align.bottom, root);
        progressPanel = new ProgressPanel(
                winGroup.getX(Align.bottom), winGroup.getY(Align.bottom) - 20,
                Align.bottom, root);
        // The table spans the full width, from the top of the total panel up to the bottom of
        // progressPanel.
        statsTable = UiFactory.newContainer(
                panel.getX(Align.top), panel.getY(Align.top), Align.bottom,
                GameContext.worldWidth,
                progressPanel.getY() - panel.getY(Align.top),
                root);
        addLabelPair(levelLabel, levelValue);
        addLabelPair(scoreLabel, scoreValue);
        addLabelPair(timeLabel, timeValue);
        addLabelPair(swapLabel, swapValue);
        addLabelPair(hintLabel, hintValue);
        (totalValue).setPosition(panel.getX(Align.center), panel.getY(Align.center), Align.center);
        root.addActor(totalValue);
        statsTable.validate();
        statsTable.add();
        bestGroup = UiFactory.newActor(0, 0, Align.bottomLeft,
                50, 50, root);
        UiFactory.newFontLabelAt(
                "(" + TranslationManager.translate("BEST SCORE") + ")",
                Color.GREEN, 0.9f,
                0, bestGroup.getHeight() / 2, Align.left, bestGroup);
        nextLvlBtn = UiFactory.newLabelPanelSized(
                TranslationManager.translate("NEXT LEVEL"),
                Color.WHITE, 0.8f,
                GameAssets.getRegion("button"),
                GameContext.worldWidth / 2,
                bg.getY(Align.bottom) - 40,
                Align.top, root);
        winEffect = new EffectActor(
                GameAssets.getParticleEffect("EFF_GBox_Down"),
                winGroup.getX(Align.center), winGroup.getY(Align.center), root);
    }

    /**
     * Does nothing unless newBest. It shrinks totalValue to its preferred size so its right edge
     * follows the text, places bestGroup 10 to its right, and bounces the badge from the scale 3
     * set in buildShowAction down to 1 while fading it in.
     */
    public final void animateTotal() {
        if (!newBest)
            return;
        UiFactory.resizeKeepingAlignment(totalValue,
                (totalValue).getPrefWidth(),
                (totalValue).getPrefHeight());
        (bestGroup).setPosition(
                (totalValue).getX(Align.right) + 10,
                (totalValue).getY(Align.right),
                Align.left);
        ScaleToAction bounce = Actions.scaleTo(1, 1, 0.4f,
                Interpolation.bounceOut);
        AlphaAction fadeIn = Actions.fadeIn(0.4f);
        (bestGroup).addAction(
                Actions.parallel(bounce, fadeIn));
    }

    private void startWinEffect(Vector2 pos) {
        animateWinEffect(pos);
    }

    private void countHint(ValueInterpolationAction hintCount) {
        hintCount.start(() -> {
            animateTotal();
        });
    }

    private void countSwap(ValueInterpolationAction swapCount, ValueInterpolationAction hintCount) {
        swapCount.start(() -> {
            countHint(hintCount);
        });
    }

    /**
     * Each countdown starts the next when it ends: time, then swap, then hint, then animateTotal.
     */
    private void countTime(ValueInterpolationAction timeCount, ValueInterpolationAction swapCount, ValueInterpolationAction hintCount) {
        timeCount.start(() -> {
            countSwap(swapCount, hintCount);
        });
    }

    /**
     * The next-level button rises after 0.4 to y 20 from below y 0, where buildShowAction placed
     * it.
     */
    private void finishWin() {
        countScores();
        progressPanel.progressSlider.start(null);
        if (onComplete != null)
            onComplete.run();
        DelayAction delay = Actions.delay(0.4f);
        MoveToAction move = Actions.moveToAligned(
                GameContext.worldWidth / 2,
                20,
                Align.bottom,
                0.4f,
                Interpolation.fade);
        (nextLvlBtn).addAction(Actions.sequence(delay, move));
    }

    /**
     * target is the table's laid-out bottom-left position saved in buildShowAction. The table
     * becomes visible and slides back over 0.8 while the ribbon scales from 0 to 1, and finishWin
     * runs 0.2 later.
     */
    public final void animateWinEffect(Vector2 target) {
        ScaleToAction scale = Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut);
        (winGroup).addAction(scale);
        (winEffect).startEffect(false);
        MoveToAction move = Actions.moveToAligned(target.x, target.y, Align.bottomLeft, 0.8f, Interpolation.fade);
        DelayAction delay = Actions.delay(0.2f);
        RunnableAction run = Actions.run(() -> {
            finishWin();
        });
        (statsTable).setVisible(true);
        (statsTable).addAction(Actions.sequence(move, delay, run));
    }

    public final Label createLabel(String text) {
        return createStyledLabel(text, Color.WHITE);
    }

    /**
     * Each row keeps the label's and value's current widths and a height of 46, so later text
     * changes don't resize the columns.
     */
    public final void addLabelPair(Label label, Label value) {
        statsTable.row().align(Align.left);
        statsTable.add(label).width(label.getWidth()).height(46);
        statsTable.add(value).width(value.getWidth()).height(46);
    }

    public final Label createStyledLabel(String text, Color color) {
        return UiFactory.newFontStyledLabel(text, color, 0.7f);
    }

    public void onWin(boolean newBest, LevelState state) {
        AudioManager.playSound("win");
        winState = state;
        this.newBest = newBest;
        showResult(winState);
        showScreen();
    }

    /**
     * Spreads emitter 0's spawn offsets over ±width/2 and ±height/2 around (x, y).
     */
    public final void addStars(float x, float y, float width, float height) {
        EffectActor effect = new EffectActor(
                GameAssets.getParticleEffect("stars"), x, y, root);
        (effect).getEmitter(0).getXOffsetValue().setLow(
                -width / 2, width / 2);
        (effect).getEmitter(0).getYOffsetValue().setLow(
                -height / 2, height / 2);
        (effect).startEffect(false);
    }

    /**
     * Translates the key, appends a colon and replaces % with the count; key "TIME REMAIN x%" with
     * 45 gives "TIME REMAIN x45:" if the translation keeps the key's form.
     */
    public final void setFormattedLabel(String text, int time, Label label) {
        text = TranslationManager.translate(text) + ":";
        text = text.replace("%", "" + time);
        label.setText(text);
    }

    public final void showResult(LevelState state) {
        // The cast truncates, e.g. 45.7 becomes 45, shown as 450 points; countScores applies the
        // same truncation.
        int time = (int) state.leftDuration;
        setFormattedLabel("TIME REMAIN x%", time, timeLabel);
        setFormattedLabel("SWAP ITEM x%", state.swap, swapLabel);
        setFormattedLabel("HINT ITEM x%", state.hint, hintLabel);
        levelValue.setText(state.level + "");
        scoreValue.setText(state.score + "");
        timeValue.setText((time * 10) + "");
        swapValue.setText((state.swap * 300) + "");
        hintValue.setText((state.hint * 100) + "");
        // The total starts at 0 and is counted up by countScores.
        totalValue.setText(
                TranslationManager.translate("TOTAL SCORE") + ": 0");
    }

    private void showScoreText(float value) {
        scoreValue.setText((int) value + "");
    }

    private void showTimeText(float value) {
        timeValue.setText((int) value + "");
    }

    private void showSwapText(float value) {
        swapValue.setText((int) value + "");
    }

    private void showHintText(float value) {
        hintValue.setText((int) value + "");
    }

    private void showTotalScore(float value) {
        totalValue.setText(
                TranslationManager.translate("TOTAL SCORE") + ": " + (int) value);
    }

    public final void countScores() {
        // The cast applies before the multiplication. Score 1200, 45.7 remaining, 2 swaps and 1
        // hint give 1200 + 450 + 600 + 100 = 2350.
        int score = winState.score + (int) winState.leftDuration * 10
                + winState.swap * 300 + winState.hint * 100;
        // The total counts up over 1.6, the same span as the four chained 0.4 countdowns, so the
        // total finishes as the hint row reaches 0.
        new ValueInterpolationAction(
                (value) -> {
                    showTotalScore(value);
                },
                0, score,
                1.6f, root).start(null);
        ValueInterpolationAction scoreCount = new ValueInterpolationAction(
                (value) -> {
                    showScoreText(value);
                },
                winState.score, 0, 0.4f, root);
        ValueInterpolationAction timeCount = new ValueInterpolationAction(
                (value) -> {
                    showTimeText(value);
                },
                (int) winState.leftDuration * 10, 0, 0.4f, root);
        ValueInterpolationAction swapCount = new ValueInterpolationAction(
                (value) -> {
                    showSwapText(value);
                },
                winState.swap * 300, 0, 0.4f, root);
        ValueInterpolationAction hintCount = new ValueInterpolationAction(
                (value) -> {
                    showHintText(value);
                },
                winState.hint * 100, 0, 0.4f, root);
        Runnable run = () -> {
            countTime(timeCount, swapCount, hintCount);
        };
        // The score row counts down first and then starts the time, swap and hint chain.
        scoreCount.start(run);
    }

    @Override
    public void buildShowAction() {
        (winGroup).setScale(0);
        (nextLvlBtn).setY(0, Align.top);
        (bestGroup).setOrigin(Align.center);
        (bestGroup).setScale(3);
        (bestGroup).getColor().a = 0;
        Vector2 pos = new Vector2(
                statsTable.getX(),
                statsTable.getY());
        (statsTable).setX(0, Align.right);
        (statsTable).setVisible(false);
        onShowDone = () -> {
            startWinEffect(pos);
        };
        super.buildShowAction();
    }
}
