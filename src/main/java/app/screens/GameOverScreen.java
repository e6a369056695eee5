package app.screens;

import app.scene.TranslationManager;
import app.scene.ValueInterpolationAction;
import app.ui.AudioManager;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.PopupScreen;

import k.e.a.v.f_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.j.m_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.g;
import k.e.a.y.a.k.o_2;

public class GameOverScreen extends PopupScreen {
    public static GameOverScreen instance;
    public d_2 panel;
    public g levelLabel, scoreLabel, bestScoreLabel;
    public int level, score, bestScore;
    public e_2 continueButton;
    public Runnable onContinue;
    public e_2 ribbon;
    public o_2 buttonTable;

    public GameOverScreen() {
        instance = this;

        panel = UiFactory.newImageFromSize(GameAssets.getRegion("panel"), GameContext.worldWidth/2, GameContext.worldHeight/2 - 20 , 1, root);

        b image = UiFactory.newImageFromSize(GameAssets.getRegion("ribbon_grey"), 0, 0, 12, null);

        ribbon = UiFactory.newActor(panel.H(2), panel.J(2), 1, image.F(), image.v(), root);
        ribbon.x0(image);

        UiFactory.newImageFromSize(GameAssets.getRegion("txt_lose"), image.H(1), image.J(1), 1, ribbon);

        b table = UiFactory.newImageFromSize(GameAssets.getRegion("panel_total"), panel.H(4), panel.J(4), 4, root);

        levelLabel = UiFactory.newFontLabelAt("LEVEL: 100", k.e.a.u.b.a, 1.2f, GameContext.worldWidth/2, GameContext.worldHeight * 0.6f, 1, root);
        scoreLabel = UiFactory.newFontLabelAt("ĐIỂM: 100", k.e.a.u.b.a, 1.2f, GameContext.worldWidth/2, GameContext.worldHeight * 0.44f, 1, root);
        bestScoreLabel = UiFactory.newFontLabelAt("TỐT NHẤT: 200", k.e.a.u.b.t, 1, table.H(1), table.J(1) - 6, 1, root);

        buttonTable = UiFactory.newContainer(GameContext.worldWidth/2, panel.J(4), 2, panel.F(), 100, root);
        buttonTable.l1().k(20);
        continueButton = addButton(TranslationManager.translate("continue"), GameAssets.getRegion("button"));

        buttonTable.V0();
    }

    private void slideInButtons() {
        buttonTable.i(a.o(GameContext.worldWidth/2, panel.J(4) - 10, 2, 0.6f, f_2.e));
    }

    private void updateScore(float s) {
        scoreLabel.H0(TranslationManager.translate("SCORE") + ": " + (int)s);
    }

    private void updateBestScore(float s) {
        bestScoreLabel.H0(TranslationManager.translate("BEST SCORE") + ": " + (int)s);
    }

    private void updateLevel(float s) {
        levelLabel.H0(TranslationManager.translate("LEVEL") + ": " + (int)s);
    }

    private void onResultsShown() {
        showResults();
    }

    @Override
    public void buildShowAction() {
        scoreLabel.H0(TranslationManager.translate("SCORE") + ": 0");
        bestScoreLabel.H0(TranslationManager.translate("BEST SCORE") + ": 0");
        levelLabel.H0(TranslationManager.translate("LEVEL") + ": 0");

        ribbon.u0(GameContext.worldHeight, 4);
        buttonTable.u0(-50, 2);

        buttonTable.p0(false);
        ribbon.p0(false);

        noop = () -> onResultsShown();
        super.buildShowAction();
    }

    public final void showResults() {

        buttonTable.p0(true);
        ribbon.p0(true);

        AudioManager.playSound("lose");

        k.e.a.y.a.j.g moveToPanel = a.o(panel.H(2), panel.J(2), 1, 0.4f, f_2.R);
        m_2 afterMove = a.s(() -> {
            slideInButtons();
        });
        ribbon.i(a.v(moveToPanel, afterMove));

        new ValueInterpolationAction(s -> updateScore(s), 0f, score, 0.6f, root).start(null);
        new ValueInterpolationAction(s -> updateBestScore(s), 0f, bestScore, 0.6f, root).start(null);
        new ValueInterpolationAction(s -> updateLevel(s), 0f, level, 0.6f, root).start(null);
        onContinue.run();
    }

    public final e_2 addButton(String l, k.e.a.u.s.m_2 region) {
        e_2 button = UiFactory.newLabelPanelSized(l, k.e.a.u.b.a, 1, region, 0, 0, 8, null);
        buttonTable.W0(button);
        return button;
    }

    public void setResults(int level, int score, int bestScore) {
        this.score = score;
        this.bestScore = bestScore;
        this.level = level;
        showScreen();
    }
}
