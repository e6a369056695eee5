/*
 * Builds the in-game HUD. At the top are a progress bar with a marker that follows its end, plus
 * level and score labels. At the bottom is a row of remove, heart, swap, hint and pause buttons,
 * with next and auto buttons in the corners. Game logic calls the public setters to refresh
 * progress, counts, enabled tints and labels. resetLevel clears listeners and the shared static
 * layers between levels. Remove has a cooldown: startRemoveCooldown hides it, a delay read from
 * the bridge plays a cloud effect, and the button reappears 0.2 seconds after that.
 */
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

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GameScreen extends OverlayScreen {
    public Group progressMarker;
    public ProgressBar2 progressBar;

    public Image swapButton, hintButton;
    public Image removeButton;
    public Label hintLabel, swapLabel;
    public Image swapBadge, hintBadge;
    public Image heartIcon, pauseButton;
    public Label heartLabel;
    public Label scoreLabel, levelLabel;
    public static GameScreen instance;
    public Group autoButton, nextButton;
    /**
     * These static layers are recreated by initLayers and shared with other code. frontLayer is
     * added after backLayer, so it draws on top.
     */
    public static Group backLayer;
    public static Group frontLayer;
    private void showRemoveButton() {
        removeButton.setVisible(true);
    }

    private void showCloudExplosion() {
        // The stage position is used because the effect is added to layerFront, not to the
        // button's own parent.
        Vector2 pos = GameContext.stagePosition(removeButton, Align.center);
        EffectActor effect = new EffectActor(GameAssets.getParticleEffect("cloudExplosion"), pos.x, pos.y, layerFront);
        effect.setScale(.6f);
        effect.startEffect(true);
        AudioManager.playSound("bubble");
        runAfterDelay(() -> showRemoveButton(), .2f);
    }

    private void moveProgressMarker(Vector2 position) {
        progressMarker.setPosition(position.x, position.y, Align.center);
    }

    /**
     * Remove depends only on videoReady. Hint and swap are enabled while any count is left or a
     * video is ready. Example: hint 0 with no video turns the hint button gray.
     */
    public void updateButtons(LevelState levelState, boolean videoReady) {
        setButtonEnabled(videoReady, removeButton);
        setButtonEnabled(levelState.hint > 0 || videoReady, hintButton);
        setButtonEnabled(levelState.swap > 0 || videoReady, swapButton);
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Any exception from the bridge or the tutorial helper is caught, so a failure here never
        // stops act.
        try {
            // The pointer is hidden only when the banner is showing and no hints are queued.
            if (GameApp.bridge.isBannerVisible() && TutorialHelper.isHintQueueEmpty()) {
                TutorialHelper.hidePointer();
            }
        } catch (Exception e) {
            // errors from the platform bridge are ignored
        }
    }

    public GameScreen() {
        instance = this;
        UiFactory.newCenteredImage(GameAssets.getRegion("bgGameplay"), layerBack);

        initLayers();
        Actor barPanel = UiFactory.newImageFromSize(GameAssets.getRegion("progress bar_v02"), GameContext.worldWidth / 2, GameContext.worldHeight - 16, Align.top, layerFront);
        progressBar = new ProgressBar2(GameAssets.getRegion("progress bar_v01"), barPanel.getX(Align.center), barPanel.getY(Align.center) - 2, Align.center, layerFront);
        // The bar starts full.
        progressBar.setProgress(1);
        UiFactory.newImageFromSize(GameAssets.getRegion("progress bar_v00"), barPanel.getX(Align.center), barPanel.getY(Align.center) - 4, Align.center, layerFront);
        // The 50x50 marker starts at the bar's right-middle point. After that it follows onChange.
        progressMarker = UiFactory.newActor(progressBar.getX(Align.right), progressBar.getY(Align.right), Align.center, 50, 50, layerFront);
        progressBar.onChange = this::moveProgressMarker;
        float barWidth = 56;
        // The width left to the right of the bar panel, minus one button width.
        float stackWidth = GameContext.worldWidth - barPanel.getX(Align.right) - barWidth;
        // The table starts 28 units (half a button) right of the panel and is vertically centred
        // on it.
        Table bottomTable = UiFactory.newContainer(barPanel.getX(Align.right) + 28, barPanel.getY(Align.right), Align.left, stackWidth, 70, layerFront);
        int gap = 4;
        bottomTable.align(gap);
        // Five 56-unit cells share the width, with the rest split by gap + 1 = 5. Example:
        // stackWidth 400 gives spacing (400 - 280) / 5 = 24.
        bottomTable.row().space((stackWidth - barWidth * 5) / (gap + 1)).size(barWidth, barWidth);
        Group hintGroup = createIconPanel(GameAssets.getRegion("hint"), 56);
        // The indices follow createIconPanel: 0 is the button image, 1 the red circle, 2 the count
        // label, 3 the hidden triangle. So hintBadge and swapBadge are the triangle images.
        hintButton = (Image) hintGroup.getChildren().get(0);
        hintLabel = (Label) hintGroup.getChildren().get(2);
        hintBadge = (Image) hintGroup.getChildren().get(3);
        Group swapGroup = createIconPanel(GameAssets.getRegion("swap"), 56);
        swapButton = (Image) swapGroup.getChildren().get(0);
        swapLabel = (Label) swapGroup.getChildren().get(2);
        swapBadge = (Image) swapGroup.getChildren().get(3);
        Group heartGroup = createIconPanel(GameAssets.getRegion("heart"), 56);
        heartIcon = (Image) heartGroup.getChildren().get(0);
        heartLabel = (Label) heartGroup.getChildren().get(2);
        // Pause and remove are created without a parent because the table adopts them.
        pauseButton = UiFactory.newImageAtSize(GameAssets.getRegion("pause"), 0, 0, Align.bottomLeft, null);
        removeButton = UiFactory.newImageAtSize(GameAssets.getRegion("remove"), 0, 0, Align.bottomLeft, null);

        // Cells fill left to right in this order.
        bottomTable.add(removeButton, heartGroup, swapGroup, hintGroup, pauseButton);

        bottomTable.validate();
        bottomTable.add();
        Color color = Color.WHITE;
        // The placeholder text is replaced straight away by setLevelText. The label sits 10 units
        // from the left edge, level with the bar's centre.
        levelLabel = UiFactory.newFontLabelAt("CẤP ĐỘ 1235", color, 0.8f, 10, progressBar.getY(Align.center), Align.left, layerFront);
        levelLabel.setAlignment(Align.center);
        setLevelText(1);
        // The score label sits 10 units right of the level label.
        scoreLabel = UiFactory.newFontLabelAt("ĐIỂM 9999999", color, 0.8f, levelLabel.getX(Align.right) + 10, levelLabel.getY(Align.right), Align.left, layerFront);
        scoreLabel.setAlignment(Align.center);
        setScoreText(0);
        nextButton = UiFactory.newLabelPanel("next", color, .5f, GameAssets.getRegion("btYellowCircle"), 0, 0, Align.bottomLeft, 50, 50, root);
        autoButton = UiFactory.newLabelPanel("auto", color, .5f, GameAssets.getRegion("btYellowCircle"), GameContext.worldWidth, 0, Align.bottomRight, 50, 50, root);
        // Next and auto stay hidden until setBoosterVisible(true).
        setBoosterVisible(false);
    }

    public final void initLayers() {
        backLayer = new Group();
        frontLayer = new Group();
        layerMid.addActor(backLayer);
        layerMid.addActor(frontLayer);
    }

    /**
     * Adds three actors to parent in a fixed order (circle, label, triangle) and returns the
     * label. createIconPanel's callers rely on this child order.
     */
    public final Label createBadge(float cx, float cy, int align, Group parent) {
        Actor bg = UiFactory.newImageFromSize(GameAssets.getRegion("circle"), cx, cy, align, parent);
        // The circle is drawn over the button, so it ignores touches and taps reach the button
        // beneath it.
        bg.setTouchable(Touchable.disabled);
        bg.setColor(Color.RED);
        // The label box is twice the circle's size and centred on it.
        Label value = UiFactory.newCenteredFontLabel("1", Color.WHITE, 0.5f, bg.getX(Align.center), bg.getY(Align.center), Align.center, bg.getWidth() * 2, bg.getHeight() * 2, parent);

        Actor arrow = UiFactory.newImageFromSize(GameAssets.getRegion("triangle"), cx, cy, align, parent);
        arrow.setVisible(false);
        return value;
    }

    public final Group createIconPanel(TextureRegion region, int size) {
        Group group = UiFactory.newActor(0, 0, Align.bottomLeft, size, size, null);

        Actor base = UiFactory.newImageWithListener(region, 0, 0, Align.bottomLeft, group.getWidth(), group.getHeight(), group);
        // The badge is centred 4 units left of and 8 units below the button's top-right corner.
        createBadge(base.getX(Align.topRight) - 4, base.getY(Align.topRight) - 8, Align.center, group);
        return group;
    }

    public void resetLevel(int levelNum) {
        // Listeners are cleared so the next level's listeners do not pile up on the old ones.
        autoButton.clearListeners();
        hintButton.clearListeners();
        swapButton.clearListeners();
        removeButton.clearListeners();
        backLayer.clear();
        frontLayer.clear();
        // Undoes the shift made by showCheckpoint.
        levelLabel.setX(10);
        scoreLabel.setX(levelLabel.getX(Align.right) + 10);
        setLevelText(levelNum);
    }

    /**
     * Only changes the tint. It does not change touchability or listeners.
     */
    public final void setButtonEnabled(boolean enabled, Actor button) {
        if (enabled)
            button.setColor(Color.WHITE);
        else
            button.setColor(Color.GRAY);
    }

    public final void refreshBadge(Label label, int value) {
        // The triangle shows when the count is zero or less and hides otherwise. For the heart
        // label neither branch runs.
        if (label.equals(swapLabel)) {
            swapBadge.setVisible(value > 0 ? false : true);
        }
        if (label.equals(hintLabel)) {
            hintBadge.setVisible(value > 0 ? false : true);
        }
    }

    public final void setCountLabel(Label label, int value) {
        // A count of zero or less shows "AD" instead of a number.
        label.setText(value <= 0 ? "AD" : value + "");
        refreshBadge(label, value);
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
        autoButton.setVisible(visible);
        nextButton.setVisible(visible);
    }

    public void updateCounts(int hint, int swap, int score) {
        setCountLabel(hintLabel, hint);
        setCountLabel(swapLabel, swap);
        setScoreText(score);
    }

    public void startRemoveCooldown() {
        removeButton.setVisible(false);
        // Reads the cooldown from the bridge, with 20 as the default value.
        float delay = GameApp.bridge.getInt("coolDown_removeKind", 20);
        runAfterDelay(()->showCloudExplosion(),delay);
    }

    public void showCheckpoint(int levelNo) {
        // Moves the level label to x 60 to make room for the LevelTitle placed at x 0. resetLevel
        // moves it back to 10.
        levelLabel.setX(60);
        scoreLabel.setX(levelLabel.getX(Align.right) + 10);
        LevelTitle level = new LevelTitle(levelNo, 0, scoreLabel.getY(Align.right), Align.left, frontLayer);
        // Every '%' in the translated text is replaced by the level number.
        String msg = TranslationManager.translate("checkpoint_info").replace("%", levelNo + "");
        // Each tap opens a new MessageDialog.
        UiFactory.addPopListener(level, () -> new MessageDialog().showMessage(msg));
    }
}
