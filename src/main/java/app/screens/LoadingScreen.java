/*
 * A loading screen with a looping particle effect, a percent label and a "Loading" label whose
 * dots cycle every 0.4 seconds. setProgress turns a 0-to-1 fraction into a whole percent.
 */
package app.screens;

import com.badlogic.gdx.utils.Align;

import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LoadingScreen extends BaseScreen {
    public Label percentLabel, dotsLabel;
    public int dotCount = 1;
    public float elapsed = 0;
    public float interval = 0.4f;
    public static LoadingScreen instance;

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        if (elapsed > interval) {
            // Resetting to zero instead of subtracting interval drops any leftover time.
            elapsed = 0;
            advanceDots();
        }
    }

    public final void advanceDots() {
        // dotCount cycles 2, 3, 1, 2, and so on. The constructor shows three dots, so the first
        // tick drops to two.
        ++dotCount;
        if (dotCount >= 4) {
            dotCount = 1;
        }
        String text;
        if (dotCount == 3) {
            text = "Loading...";
        } else if (dotCount == 2) {
            text = "Loading..";
        } else {
            text = "Loading.";
        }
        dotsLabel.setText(text);
    }

    public LoadingScreen() {
        instance = this;
        EffectActor loader = new EffectActor(GameAssets.getParticleEffect("loading"), GameContext.worldWidth / 2, GameContext.worldHeight / 2, root);
        loader.startEffect(false);
        Color color = Color.WHITE;
        percentLabel = UiFactory.newFontLabelAt("0%", color,
                0.7f, GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, root);
        // Sits 120 units below the centred percent label.
        dotsLabel = UiFactory.newFontLabelAt("Loading...", color,
                1f, GameContext.worldWidth / 2, GameContext.worldHeight / 2 - 120, Align.center, root);
    }

    public void setProgress(float progress) {
        // Truncates rather than rounds: 0.999 shows 99%.
        percentLabel.setText((int) (progress * 100) + "%");
    }

}
