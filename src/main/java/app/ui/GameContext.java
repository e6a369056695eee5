/*
 * Builds the single stage with an ExtendViewport and five layer groups stacked back to front, and
 * publishes the layers, sizes and scale ratios as statics for other code. It takes input, closes
 * the top screen on Escape or Back, and steps, draws and resizes the stage when its methods are
 * called.
 */
package app.ui;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

import ui.screens.BaseScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class GameContext {

    public Stage stage;

    public static float viewportWidth;
    public static float viewportHeight;
    public static float scaleX, scaleY, scale;
    public static int worldWidth;
    public static int worldHeight;
    public static Group backLayer;
    public static Group midLayer;
    public static Group frontLayer;
    public static Group popupLayer;
    public static Group topLayer;

    public static GameContext instance;

    public GameContext(float width, float height) {
        GameContext.instance = this;
        viewportWidth = width;
        viewportHeight = height;
        initStage();
        computeScale();
    }

    public final void initStage() {
        backLayer = new Group();
        midLayer = new Group();
        // Two empty child groups are created inside midLayer, ahead of anything added later.
        midLayer.addActor(new Group());
        midLayer.addActor(new Group());
        frontLayer = new Group();
        popupLayer = new Group();
        topLayer = new Group();

        // Layers are added in this order, so later ones draw above and receive touches first.
        stage = new Stage(new ExtendViewport(viewportWidth, viewportHeight));
        stage.addActor(backLayer);
        stage.addActor(midLayer);
        stage.addActor(frontLayer);
        stage.addActor(popupLayer);
        stage.addActor(topLayer);

        Gdx.input.setInputProcessor(stage);
        // Catching Back keeps the Android back key from leaving the app, so the listener below can
        // handle it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    BaseScreen.closeTop();
                }
                return super.keyDown(event, keycode);
            }
        });
    }

    public final void computeScale() {
        worldWidth = (int) stage.getViewport().getWorldWidth();
        worldHeight = (int) stage.getViewport().getWorldHeight();
        // These are ratios of the extended world to the base size: base 720x1280 on a world of
        // 900x1280 gives scaleX 1.25, scaleY 1 and scale 1.25. resize does not recompute them.
        scaleX = worldWidth / viewportWidth;
        scaleY = worldHeight / viewportHeight;
        scale = Math.max(scaleX, scaleY);
    }

    public static Vector2 stagePosition(Actor owner, int align) {
        Vector2 coords = new Vector2(owner.getX(align), owner.getY(align));
        // The owner must have a parent; the result is in stage coordinates.
        owner.getParent().localToStageCoordinates(coords);
        return coords;
    }

    public void updateStage() {
        stage.act(Platform.clampedDelta());
    }

    public Camera getCamera() {
        return stage.getCamera();
    }

    public void renderStage() {
        stage.draw();
    }

    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }
}
