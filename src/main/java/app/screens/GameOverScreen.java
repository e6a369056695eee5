/*
 * Game-over popup that counts the level, score and best score up from zero and then slides in its
 * button row. setResults stores the three values and calls showScreen. buildShowAction resets the
 * labels, parks the ribbon above the view and the button table below it, and puts onShown into the
 * inherited onShowDone slot. showResults then reveals both, drops the ribbon onto the panel,
 * chains the button slide after the drop, starts three 0.6-second counters and runs afterResults.
 * The static instance always points at the most recently constructed screen.
 */
package app.screens;

import app.scene.TranslationManager;
import app.scene.ValueInterpolationAction;
import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Align;

public class GameOverScreen extends PopupScreen {
    public static GameOverScreen instance;
    public Image panel;
    public Label levelLabel, scoreLabel, bestScoreLabel;
    public int level, score, bestScore;
    public Group continueButton;
    public Runnable afterResults;
    public Group ribbon;
    public Table buttonTable;

    public GameOverScreen() {
        instance = this;

        panel = UiFactory.newImageFromSize(GameAssets.getRegion("panel"), GameContext.worldWidth/2, GameContext.worldHeight/2 - 20 , Align.center, root);

        Actor ribbonImage = UiFactory.newImageFromSize(GameAssets.getRegion("ribbon_grey"), 0, 0, Align.bottomLeft, null);

        // The group is centered on the panel's top edge and sized to the ribbon art; showResults
        // animates it back to this same anchor, so the drop lands exactly here.
        ribbon = UiFactory.newActor(panel.getX(Align.top), panel.getY(Align.top), Align.center, ribbonImage.getWidth(), ribbonImage.getHeight(), root);
        ribbon.addActor(ribbonImage);

        UiFactory.newImageFromSize(GameAssets.getRegion("txt_lose"), ribbonImage.getX(Align.center), ribbonImage.getY(Align.center), Align.center, ribbon);

        // Its bottom edge is pinned to the panel's bottom edge, and bestScoreLabel is centered 6
        // units below this strip's center.
        Actor totalPanel = UiFactory.newImageFromSize(GameAssets.getRegion("panel_total"), panel.getX(Align.bottom), panel.getY(Align.bottom), Align.bottom, root);

        // buildShowAction overwrites this text, and the counters in showResults overwrite it
        // again.
        levelLabel = UiFactory.newFontLabelAt("LEVEL: 100", Color.WHITE, 1.2f, GameContext.worldWidth/2, GameContext.worldHeight * 0.6f, Align.center, root);
        scoreLabel = UiFactory.newFontLabelAt("ĐIỂM: 100", Color.WHITE, 1.2f, GameContext.worldWidth/2, GameContext.worldHeight * 0.44f, Align.center, root);
        bestScoreLabel = UiFactory.newFontLabelAt("TỐT NHẤT: 200", Color.YELLOW, 1, totalPanel.getX(Align.center), totalPanel.getY(Align.center) - 6, Align.center, root);

        // The top edge starts flush with the panel's bottom, 100 units tall and as wide as the
        // panel; buildShowAction moves it off screen before each show.
        buttonTable = UiFactory.newContainer(GameContext.worldWidth/2, panel.getY(Align.bottom), Align.top, panel.getWidth(), 100, root);
        buttonTable.row().space(20);
        continueButton = addButton(TranslationManager.translate("continue"), GameAssets.getRegion("button"));

        buttonTable.add();
    }

    private void slideInButtons() {
        // The final top edge is the panel bottom minus 10, so the row rests 10 units lower than
        // where the constructor placed it.
        buttonTable.addAction(Actions.moveToAligned(GameContext.worldWidth/2, panel.getY(Align.bottom) - 10, Align.top, 0.6f, Interpolation.fade));
    }

    private void updateScore(float value) {
        // The cast truncates the interpolated float, so 37.8 is shown as "SCORE: 37". The same
        // rule holds for the best-score and level counters.
        scoreLabel.setText(TranslationManager.translate("SCORE") + ": " + (int)value);
    }

    private void updateBestScore(float value) {
        bestScoreLabel.setText(TranslationManager.translate("BEST SCORE") + ": " + (int)value);
    }

    private void updateLevel(float value) {
        levelLabel.setText(TranslationManager.translate("LEVEL") + ": " + (int)value);
    }

    private void onShown() {
        showResults();
    }

    @Override
    public void buildShowAction() {
        scoreLabel.setText(TranslationManager.translate("SCORE") + ": 0");
        bestScoreLabel.setText(TranslationManager.translate("BEST SCORE") + ": 0");
        levelLabel.setText(TranslationManager.translate("LEVEL") + ": 0");

        // A bottom edge at the world height puts the ribbon just above the visible area for the
        // drop. The table's top edge at -50 keeps the buttons below the screen until
        // slideInButtons.
        ribbon.setY(GameContext.worldHeight, Align.bottom);
        buttonTable.setY(-50, Align.top);

        buttonTable.setVisible(false);
        ribbon.setVisible(false);

        // This is assigned before super.buildShowAction is called, so the callback is already in
        // place when the inherited method runs.
        onShowDone = () -> onShown();
        super.buildShowAction();
    }

    public final void showResults() {

        buttonTable.setVisible(true);
        ribbon.setVisible(true);

        AudioManager.playSound("lose");

        // It targets the panel's top point with center alignment, the same anchor the constructor
        // used, so the ribbon bounces back to its built position.
        MoveToAction moveToPanel = Actions.moveToAligned(panel.getX(Align.top), panel.getY(Align.top), Align.center, 0.4f, Interpolation.bounceOut);
        // This step runs only after the 0.4-second drop, so the buttons start sliding once the
        // ribbon has landed.
        RunnableAction afterMove = Actions.run(() -> {
            slideInButtons();
        });
        ribbon.addAction(Actions.sequence(moveToPanel, afterMove));

        // Each counter goes from 0 to its stored target over 0.6 seconds on root, and all three
        // start together. afterResults is called right after they start, and since it has no null
        // check it must be set beforehand.
        new ValueInterpolationAction(value -> updateScore(value), 0f, score, 0.6f, root).start(null);
        new ValueInterpolationAction(value -> updateBestScore(value), 0f, bestScore, 0.6f, root).start(null);
        new ValueInterpolationAction(value -> updateLevel(value), 0f, level, 0.6f, root).start(null);
        afterResults.run();
    }

    /**
     * The button is built with no parent, and buttonTable places it in the current row. It is
     * returned so the caller can keep a reference, as the constructor does with continueButton.
     */
    public final Group addButton(String text, TextureRegion region) {
        Group button = UiFactory.newLabelPanelSized(text, Color.WHITE, 1, region, 0, 0, Align.left, null);
        buttonTable.add(button);
        return button;
    }

    /**
     * The values are stored before showScreen, so the later showResults counts up to these
     * numbers.
     */
    public void setResults(int level, int score, int bestScore) {
        this.score = score;
        this.bestScore = bestScore;
        this.level = level;
        showScreen();
    }
}
