package app.screens;

import com.badlogic.gdx.utils.Align;

import app.board.LevelState;
import app.puzzle.LevelTitle;
import app.puzzle.ProgressBar2;
import app.puzzle.TutorialHelper;
import app.main.GameApp;
import app.scene.TranslationManager;
import app.ui.AudioManager;
import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.OverlayScreen;

import k.e.a.v.m_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.i_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.g;
import k.e.a.y.a.k.o_2;

public class GameScreen extends OverlayScreen {
    public e_2 board;
    public ProgressBar2 progressBar;

    public d_2 swapButton, hintButton;
    public d_2 removeButton;
    public g hintLabel, swapLabel;
    public d_2 swapBadge, hintBadge;
    public d_2 heartIcon, pauseButton;
    public g heartLabel;
    public g scoreLabel, levelLabel;
    public static GameScreen instance;
    public e_2 autoButton, nextButton;
    public static e_2 backLayer;
    public static e_2 frontLayer;
    private void hideRemoveButton() {
        removeButton.p0(true);
    }

    private void showCloudExplosion() {
        m_2 pos = GameContext.unprojectTouch(removeButton, Align.center);
        EffectActor effect = new EffectActor(GameAssets.getParticleEffect("cloudExplosion"), pos.d, pos.e, layerFront);
        effect.k0(.6f);
        effect.startEffect(true);
        AudioManager.playSound("bubble");
        runAfterDelay(() -> hideRemoveButton(), .2f);
    }

    private void onBoardTouched(m_2 position) {
        board.i0(position.d, position.e, Align.center);
    }

    public void updateButtons(LevelState levelState, boolean isRemoving) {
        setButtonEnabled(isRemoving, removeButton);
        setButtonEnabled(levelState.hint > 0 || isRemoving, hintButton);
        setButtonEnabled(levelState.swap > 0 || isRemoving, swapButton);
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        try {
            if (GameApp.bridge.isActive() && TutorialHelper.isHintQueueEmpty()) {
                TutorialHelper.disableInput();
            }
        } catch (Exception e) {
            // errors from the platform bridge are ignored
        }
    }

    public GameScreen() {
        instance = this;
        UiFactory.newCenteredImage(GameAssets.getRegion("bgGameplay"), layerBack);

        initLayers();
        b barPanel = UiFactory.newImageFromSize(GameAssets.getRegion("progress bar_v02"), GameContext.worldWidth / 2, GameContext.worldHeight - 16, Align.top, layerFront);
        progressBar = new ProgressBar2(GameAssets.getRegion("progress bar_v01"), barPanel.H(Align.center), barPanel.J(Align.center) - 2, Align.center, layerFront);
        progressBar.setProgress(1);
        UiFactory.newImageFromSize(GameAssets.getRegion("progress bar_v00"), barPanel.H(Align.center), barPanel.J(Align.center) - 4, Align.center, layerFront);
        board = UiFactory.newActor(progressBar.H(Align.right), progressBar.J(Align.right), Align.center, 50, 50, layerFront);
        progressBar.onChange = this::onBoardTouched;
        float barWidth = 56;
        float stackWidth = GameContext.worldWidth - barPanel.H(Align.right) - barWidth;
        o_2 bottomTable = UiFactory.newContainer(barPanel.H(Align.right) + 28, barPanel.J(Align.right), Align.left, stackWidth, 70, layerFront);
        int gap = 4;
        bottomTable.a1(gap);
        bottomTable.l1().k((stackWidth - barWidth * 5) / (gap + 1)).i(barWidth, barWidth);
        e_2 hintGroup = createIconPanel(GameAssets.getRegion("hint"), 56);
        hintButton = (d_2) hintGroup.L0().get(0);
        hintLabel = (g) hintGroup.L0().get(2);
        hintBadge = (d_2) hintGroup.L0().get(3);
        e_2 swapGroup = createIconPanel(GameAssets.getRegion("swap"), 56);
        swapButton = (d_2) swapGroup.L0().get(0);
        swapLabel = (g) swapGroup.L0().get(2);
        swapBadge = (d_2) swapGroup.L0().get(3);
        e_2 heartGroup = createIconPanel(GameAssets.getRegion("heart"), 56);
        heartIcon = (d_2) heartGroup.L0().get(0);
        heartLabel = (g) heartGroup.L0().get(2);
        pauseButton = UiFactory.newImageAtSize(GameAssets.getRegion("pause"), 0, 0, Align.bottomLeft, null);
        removeButton = UiFactory.newImageAtSize(GameAssets.getRegion("remove"), 0, 0, Align.bottomLeft, null);

        bottomTable.X0(removeButton, heartGroup, swapGroup, hintGroup, pauseButton);

        bottomTable.validate();
        bottomTable.V0();
        k.e.a.u.b color = k.e.a.u.b.a;
        levelLabel = UiFactory.newFontLabelAt("CẤP ĐỘ 1235", color, 0.8f, 10, progressBar.J(Align.center), Align.left, layerFront);
        levelLabel.C0(Align.center);
        setLevelText(1);
        scoreLabel = UiFactory.newFontLabelAt("ĐIỂM 9999999", color, 0.8f, levelLabel.H(Align.right) + 10, levelLabel.J(Align.right), Align.left, layerFront);
        scoreLabel.C0(Align.center);
        setScoreText(0);
        nextButton = UiFactory.newLabelPanel("next", color, .5f, GameAssets.getRegion("btYellowCircle"), 0, 0, Align.bottomLeft, 50, 50, root);
        autoButton = UiFactory.newLabelPanel("auto", color, .5f, GameAssets.getRegion("btYellowCircle"), GameContext.worldWidth, 0, Align.bottomRight, 50, 50, root);
        setBoosterVisible(false);
    }

    public final void initLayers() {
        backLayer = new e_2();
        frontLayer = new e_2();
        layerMid.x0(backLayer);
        layerMid.x0(frontLayer);
    }

    public final k.e.a.y.a.k.g createBadge(float cx, float cy, int align, e_2 parent) {
        b bg = UiFactory.newImageFromSize(GameAssets.getRegion("circle"), cx, cy, align, parent);
        bg.o0(i_2.disabled);
        bg.b0(k.e.a.u.b.A);
        g value = UiFactory.newCenteredFontLabel("1", k.e.a.u.b.a, 0.5f, bg.H(Align.center), bg.J(Align.center), Align.center, bg.F() * 2, bg.v() * 2, parent);

        b arrow = UiFactory.newImageFromSize(GameAssets.getRegion("triangle"), cx, cy, align, parent);
        arrow.p0(false);
        return value;
    }

    public final e_2 createIconPanel(k.e.a.u.s.m_2 region, int size) {
        e_2 group = UiFactory.newActor(0, 0, Align.bottomLeft, size, size, null);

        b base = UiFactory.newImageWithListener(region, 0, 0, Align.bottomLeft, group.F(), group.v(), group);
        createBadge(base.H(Align.topRight) - 4, base.J(Align.topRight) - 8, Align.center, group);
        return group;
    }

    public void resetLevel(int levelNum) {
        autoButton.m();
        hintButton.m();
        swapButton.m();
        removeButton.m();
        backLayer.k();
        frontLayer.k();
        levelLabel.r0(10);
        scoreLabel.r0(levelLabel.H(Align.right) + 10);
        setLevelText(levelNum);
    }

    public final void setButtonEnabled(boolean enabled, b button) {
        if (enabled)
            button.b0(k.e.a.u.b.a);
        else
            button.b0(k.e.a.u.b.c);
    }

    public final void refreshCountColor(g label, int value) {
        if (label.equals(swapLabel)) {
            swapBadge.p0(value > 0 ? false : true);
        }
        if (label.equals(hintLabel)) {
            hintBadge.p0(value > 0 ? false : true);
        }
    }

    public final void setCountLabel(g label, int value) {
        label.H0(value <= 0 ? "AD" : value + "");
        refreshCountColor(label, value);
    }

    public void setHeartCount(int value) {
        setCountLabel(heartLabel, value);
    }

    public final void setLevelText(int level) {
        String prefix = TranslationManager.translate("LEVEL") + " ";
        prefix += level;
        UiFactory.fitLabelText(levelLabel, prefix, .8f, false);
    }

    public final void setScoreText(int score) {
        String prefix = TranslationManager.translate("SCORE") + ":";
        prefix += score;
        UiFactory.fitLabelText(scoreLabel, prefix, .8f, false);
    }

    public void setBoosterVisible(boolean visible) {
        autoButton.p0(visible);
        nextButton.p0(visible);
    }

    public void updateCounts(int hint, int swap, int score) {
        setCountLabel(hintLabel, hint);
        setCountLabel(swapLabel, swap);
        setScoreText(score);
    }

    public void startRemoveCooldown() {
        removeButton.p0(false);
        float delay = GameApp.bridge.getConfigValue("coolDown_removeKind", 20);
        runAfterDelay(()->showCloudExplosion(),delay);
    }

    public void showCheckpoint(int levelNo) {
        levelLabel.r0(60);
        scoreLabel.r0(levelLabel.H(Align.right) + 10);
        LevelTitle level = new LevelTitle(levelNo, 0, scoreLabel.J(Align.right), Align.left, frontLayer);
        String msg = TranslationManager.translate("checkpoint_info").replace("%", levelNo + "");
        UiFactory.addPopListener(level, () -> new MessageDialog().showMessage(msg));
    }
}
