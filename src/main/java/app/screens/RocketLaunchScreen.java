/*
 * Plays rocket animations over the game. launchAll sends one rocket per tile up from the bottom of
 * the screen; launchPair flies two pooled rockets straight from given points to two tiles. In
 * launchAll each rocket first rises onto the board. pendingBoardRockets holds back every flight
 * until the last rocket is up; then all queued finishers run, and each rocket leaves past the top
 * of the screen and arcs down to its tile. pendingLaunches then counts landings, and the last
 * landing hides the screen and runs onFinished.
 */
package app.screens;

import com.badlogic.gdx.utils.Pools;

import app.scene.ArcMoveAction;
import app.scene.MathUtils;

import app.ui.AudioManager;
import app.ui.GameContext;

import app.puzzle.RocketTrail;
import app.puzzle.TileActor;

import ui.screens.BaseScreen;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class RocketLaunchScreen extends BaseScreen {

    public static RocketFactory factory; // creates the rockets used by launchRocket
    /**
     * Run by onRocketLanded after the last landing of a launchAll; launchPair leaves it alone.
     */
    public Runnable onFinished;

    public int pendingLaunches = 0; // rockets still flying to their tiles
    /**
     * One deferred flight start per spawned rocket, in spawn order; cleared by each launchAll.
     */
    public List<Runnable> finishers = new ArrayList<>();
    public int pendingBoardRockets = 0; // rockets still on the board

    /**
     * launch one rocket per tile from the bottom of the screen
     *
     * @param tiles      tiles the rockets fly to
     * @param onFinished run once every rocket has reached its tile
     */
    public void launchAll(List<TileActor> tiles, Runnable onFinished) {
        this.onFinished = onFinished;
        for (TileActor t : tiles) {
            // Adding a tile to root moves it out of its previous parent, so the tiles draw on this
            // screen.
            root.addActor(t);
        }
        finishers.clear();
        int count = tiles.size();
        pendingLaunches = count;
        pendingBoardRockets = count;
        float centerX = (GameContext.worldWidth / 2);
        int y = 50;
        int i = 0;
        float delayStep = 0.1f; // ~6 frames stagger

        // For an even count, startX pulls each pair 40 inwards: 4 tiles sit at centerX +40, -40,
        // +120 and -120.
        float offsetStep = 40;
        float startX = offsetStep;

        // Special case: odd number -> center rocket in the middle
        if (count % 2 != 0) {
            // With 3 tiles, tile 0 takes centerX with a 0.1 s delay, and tiles 1 and 2 take
            // centerX plus and minus 80.
            spawnRocket(0, centerX, 50, 1, tiles.get(0), 1 * delayStep);
            i = 1;
            startX = 0; // center column consumed
        }

        // symmetric pattern around center
        for (int k = 1; k <= count / 2; k++) {
            // The delay is (index + 1) * 0.1 s, so tile 0 rises at 0.1 s and tile 3 at 0.4 s.
            int delayIndexLeft = i++;
            int delayIndexRight = i++;

            float offset = 80 * k;

            // right
            spawnRocket(delayIndexLeft, centerX + offset - startX, y, 1, tiles.get(delayIndexLeft), (delayIndexLeft + 1) * delayStep);

            // left
            spawnRocket(delayIndexRight, centerX - offset + startX, y, 1, tiles.get(delayIndexRight), (delayIndexRight + 1) * delayStep);
        }

        showScreen();
    }

    public final void spawnRocket(int i, float x, float y, int align, TileActor tile, float delay) {
        Vector2 startRocket = new Vector2(x, y);
        // The exit point lies 400 above the top of the world, shifted at random by up to 300
        // either way.
        Vector2 targetRocket = new Vector2(MathUtils.randomFloat(-300, 300) + x, GameContext.worldHeight + 400);
        Vector2 targetTile = new Vector2(tile.getX(Align.center), tile.getY(Align.center));
        Vector2 dir = new Vector2(targetRocket);
        dir.sub(startRocket);
        // Top-aligned at y 0, the rocket starts just below the screen.
        RocketTrail rocket = new RocketTrail("rocket", x, 0, Align.top, root);

        // Vector2.angle() measures degrees from the x axis, so subtracting 90 leaves a rocket
        // flying straight up at rotation 0.
        rocket.setRotation(dir.angle() - 90);
        rocket.setOrigin(Align.center);
        // started once every rocket has left the board
        finishers.add(() -> scheduleLaunch(tile, rocket, startRocket, targetRocket, targetTile, i));
        // After the delay and sound, it moves its center (align 1) to (x, y) in 0.2 s, holds 1 s,
        // then reports in.
        rocket.addAction(Actions.sequence(Actions.delay(delay),
                Actions.run(() -> AudioManager.playSound("rocketonboard")),
                Actions.moveToAligned(x, y, align, 0.2f, Interpolation.swing),
                Actions.delay(1),
                Actions.run(() -> onBoardRocketDone(rocket))
        ));

    }

    // After explosion + movement completes
    private void onRocketLanded(RocketTrail rocket, TileActor tile) {
        rocket.remove();
        tile.markCleared();
        // At zero this was the last landing, so the screen hides and the callback runs.
        pendingLaunches--;
        if (pendingLaunches <= 0) {
            hideScreen();
            onFinished.run();
        }
    }

    private void onBoardRocketDone(RocketTrail rocket) {
        rocket.startTrail();
        pendingBoardRockets--;
        // All rockets have left the board: start their flights to the tiles
        if (pendingBoardRockets <= 0) {
            // Each finisher only queues actions with its own delay, so all flights count from this
            // moment.
            for (Runnable r : finishers) r.run();
        }
    }

    // ------------------------------------------
    // LAUNCH ANIMATION
    // ------------------------------------------
    private void scheduleLaunch(final TileActor tile,
                                final RocketTrail rocket,
                                Vector2 startRocket,
                                Vector2 targetRocket,
                                Vector2 targetTile,
                                int i) {

        // Tile 0 leaves at once, tile 3 after 0.3 s.
        float delay = i * 0.1f; // ~6 frames stagger
        animateRocketExit(tile, rocket, startRocket, targetRocket, targetTile, delay);
    }

    // --------------------------------------------------
    // SHOOTING PATH MOVEMENT
    // --------------------------------------------------
    public final void animateRocketExit(final TileActor tile, RocketTrail rocket, Vector2 startRocket, Vector2 targetRocket, Vector2 targetTile, float delay) {

        DelayAction delayAction = Actions.delay(delay);

        // Each arc bends through a point from ArcMoveAction.arcPoint, given a random boolean and a
        // random factor, so rockets take differing curves.
        Vector2 exitArcPoint = ArcMoveAction.arcPoint(startRocket, targetRocket, MathUtils.randomInt(0, 1) == 0, MathUtils.randomFloat(0.2f, 0.5f));

        ArcMoveAction rocketMove = ArcMoveAction.create(
                targetRocket.x, targetRocket.y,
                exitArcPoint.x, exitArcPoint.y,
                0.2f, Interpolation.linear
        );

        ScaleToAction rocketGrow = Actions.scaleTo(2, 2, 0.2f);
        Vector2 landArcPoint = ArcMoveAction.arcPoint(targetRocket, targetTile, MathUtils.randomInt(0, 1) == 0, MathUtils.randomFloat(0.2f, 0.5f));
        // Timeline: delay, then sound, then a 0.2 s arc past the top while growing to 2x, then 0.8
        // s off screen, then a 0.3 s arc to the tile center while shrinking to 0.4, then
        // onRocketLanded.
        rocket.addAction(Actions.sequence(delayAction, Actions.run(() -> AudioManager.playSound("rocketlaunch")),
                Actions.parallel(rocketMove, rocketGrow),
                Actions.delay(0.8f),
                Actions.parallel(
                        ArcMoveAction.create(
                                targetTile.x, targetTile.y,
                                landArcPoint.x, landArcPoint.y,
                                0.3f, Interpolation.linear
                        )
                        , Actions.scaleTo(0.4f, 0.4f, 0.3f))
                , Actions.run(() -> onRocketLanded(rocket, tile))));
    }

    /**
     * launch flying rockets using curve systems
     */
    public void launchPair(final Vector2 start, final TileActor startTile,
                           final Vector2 target, final TileActor targetTile,
                           final Runnable onFinished) {
        overlay.setTouchable(Touchable.disabled);
        root.setTouchable(Touchable.disabled);
        overlay.setVisible(false);
        launchRocket(start, startTile, onFinished);
        // Only the first rocket carries the callback; releaseRocket skips the null passed for the
        // second.
        launchRocket(target, targetTile, null);
        showScreen();
    }

    // Flies a rocket from the factory to the tile and returns it to its pool afterwards
    public final void launchRocket(final Vector2 start, final TileActor tile, final Runnable onFinished) {
        final Vector2 target = new Vector2(tile.getX(Align.center), tile.getY(Align.center));
        // The static factory must be set before this call.
        final RocketTrail rocket = factory.createRocket(start.x, start.y, Align.center, root);

        rocket.setScale(0);
        Vector2 dir = new Vector2(target);
        dir.sub(start);
        rocket.setRotation(dir.angle() - 90);

        // The rocket grows from 0 to 0.6 in 0.5 s and starts its trail at 0.2 s; the flight begins
        // after both.
        ParallelAction actionExplosion = Actions.parallel(
                Actions.scaleTo(0.6f, 0.6f, 0.5f, Interpolation.swing),
                Actions.sequence(Actions.delay(0.2f), Actions.run(() -> rocket.startTrail()))
        );
        Vector2 curvePoint = ArcMoveAction.arcPoint(start, target, MathUtils.randomInt(0, 1) == 0, MathUtils.randomFloat(0.05f, 0.2f));
        rocket.addAction(Actions.sequence(actionExplosion,
                Actions.sequence(Actions.run(() -> AudioManager.playSound("rocketlaunch")),
                        ArcMoveAction.create(
                                target.x, target.y,
                                curvePoint.x, curvePoint.y,
                                0.3f, Interpolation.linear)
                ),
                Actions.run(() -> releaseRocket(rocket, onFinished))
        ));
    }
    private void releaseRocket(RocketTrail rocket, Runnable onFinished) {
        rocket.remove();
        // The rocket is removed from root first, then goes to the libGDX pool for its class.
        Pools.free(rocket);
        hideScreen();
        if (onFinished != null) onFinished.run();
    }
    /**
     * Creates the rockets used by launchRocket.
     */
    public interface RocketFactory {
        /**
         * creates a rocket inside the given parent
         *
         * @param x         start x
         * @param y         start y
         * @param align     alignment of (x, y) on the rocket
         * @param parent    group the rocket is added to
         * @return the rocket
         */
        RocketTrail createRocket(final float x, final float y, final int align, final Group parent);
    }
}
