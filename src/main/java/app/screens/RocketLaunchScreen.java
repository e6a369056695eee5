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

import k.e.a.v.f_2;
import k.e.a.v.m_2;
import k.e.a.y.a.i_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.j.d_2;
import k.e.a.y.a.j.h_2;
import k.e.a.y.a.j.n_2;

public class RocketLaunchScreen extends BaseScreen {

    public static RocketFactory factory; // creates the rockets used by launchRocket
    public Runnable onFinished;

    public int pendingLaunches = 0; // rockets still flying to their tiles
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
            root.x0(t);
        }
        finishers.clear();
        int items = tiles.size();
        pendingLaunches = items;
        pendingBoardRockets = items;
        float cx = (GameContext.worldWidth / 2);
        int y = 50;
        int i = 0;
        float delayStep = 0.1f; // ~6 frames stagger

        float offsetStep = 40;
        float startX = offsetStep;

        // Special case: odd number -> center rocket in the middle
        if (items % 2 != 0) {
            spawnRocket(0, cx, 50, 1, tiles.get(0), 1 * delayStep);
            i = 1;
            startX = 0; // center column consumed
        }

        // symmetric pattern around center
        for (int k = 1; k <= items / 2; k++) {
            int delayIndexLeft = i++;
            int delayIndexRight = i++;

            float offset = ((float) (80 * k));

            // right
            spawnRocket(delayIndexLeft, cx + offset - startX, y, 1, tiles.get(delayIndexLeft), (delayIndexLeft + 1) * delayStep);

            // left
            spawnRocket(delayIndexRight, cx - offset + startX, y, 1, tiles.get(delayIndexRight), (delayIndexRight + 1) * delayStep);
        }

        showScreen();
    }

    public final void spawnRocket(int i, float x, float y, int row, TileActor tile, float delay) {
        m_2 startRocket = new m_2(x, y);
        m_2 targetRocket = new m_2(MathUtils.randomFloat(-300, 300) + x, GameContext.worldHeight + 400);
        m_2 targetTile = new m_2(tile.H(1), tile.J(1));
        m_2 dir = new m_2(targetRocket);
        dir.r(startRocket);
        RocketTrail rocket = new RocketTrail("rocket", x, 0, 2, root);

        rocket.j0(dir.c() - 90);
        rocket.f0(1);
        // started once every rocket has left the board
        finishers.add(() -> scheduleLaunch(tile, rocket, startRocket, targetRocket, targetTile, i));
        rocket.i(a.y(a.e(delay),
                a.s(() -> AudioManager.playSound("rocketonboard")),
                a.o(x, y, row, 0.2f, f_2.M),
                a.e(1),
                a.s(() -> onBoardRocketDone(rocket))
        ));

    }

    // After explosion + movement completes
    private void onPlayerRocketDone(RocketTrail rocket, TileActor tile) {
        rocket.V();
        tile.U0();
        pendingLaunches--;
        if (pendingLaunches <= 0) {
            hideScreen();
            onFinished.run();
        }
    }

    private void onBoardRocketDone(RocketTrail rocket) {
        rocket.V0();
        pendingBoardRockets--;
        // All rockets have left the board: start their flights to the tiles
        if (pendingBoardRockets <= 0) {
            for (Runnable r : finishers) r.run();
        }
    }

    // ------------------------------------------
    // LAUNCH ANIMATION
    // ------------------------------------------
    private void scheduleLaunch(final TileActor tile,
                                final RocketTrail rocket,
                                m_2 startRocket,
                                m_2 targetRocket,
                                m_2 targetTile,
                                int i) {

        float delay = i * 0.1f; // ~6 frames stagger
        animateRocketExit(tile, rocket, startRocket, targetRocket, targetTile, delay);
    }

    // --------------------------------------------------
    // SHOOTING PATH MOVEMENT
    // --------------------------------------------------
    public final void animateRocketExit(final TileActor tile, RocketTrail rocket, m_2 startRocket, m_2 targetRocket, m_2 targetTile, float delay) {

        d_2 delayAction = a.e(delay);

        m_2 targetRocketCeiling = ArcMoveAction.arcPoint(startRocket, targetRocket, MathUtils.randomInt(0, 1) == 0, MathUtils.randomFloat(0.2f, 0.5f));

        ArcMoveAction rocketMove = ArcMoveAction.create(
                targetRocket.d, targetRocket.e,
                targetRocketCeiling.d, targetRocketCeiling.e,
                0.2f, f_2.a
        );

        n_2 rocketMoveING = a.t(2, 2, 0.2f);
        m_2 rocketLand = ArcMoveAction.arcPoint(targetRocket, targetTile, MathUtils.randomInt(0, 1) == 0, MathUtils.randomFloat(0.2f, 0.5f));
        rocket.i(a.z(delayAction, a.s(() -> AudioManager.playSound("rocketlaunch")),
                a.p(rocketMove, rocketMoveING),
                a.e(0.8f),
                a.p(
                        ArcMoveAction.create(
                                targetTile.d, targetTile.e,
                                rocketLand.d, rocketLand.e,
                                0.3f, f_2.a
                        )
                        , a.t(0.4f, 0.4f, 0.3f))
                , a.s(() -> onPlayerRocketDone(rocket, tile))));
    }

    /**
     * launch flying rockets using curve systems
     */
    public void launchPair(final m_2 start, final TileActor startRocket,
                           final m_2 target, final TileActor targetRocket,
                           final Runnable onFinished) {
        overlay.o0(i_2.disabled);
        root.o0(i_2.disabled);
        overlay.p0(false);
        launchRocket(start, startRocket, onFinished);
        launchRocket(target, targetRocket, null);
        showScreen();
    }

    // Flies a rocket from the factory to the tile and returns it to its pool afterwards
    public final void launchRocket(final m_2 start, final TileActor tile, final Runnable onFinished) {
        final m_2 target = new m_2(tile.H(1), tile.J(1));
        final RocketTrail rocket = factory.createRocket(start.d, start.e, 1, root);

        rocket.k0(0);
        m_2 dir = new m_2(target);
        dir.r(start);
        rocket.j0(dir.c() - 90);

        h_2 actionExplosion = a.p(
                a.u(0.6f, 0.6f, 0.5f, f_2.M),
                a.v(a.e(0.2f), a.s(() -> rocket.V0()))
        );
        m_2 curvePoint = ArcMoveAction.arcPoint(start, target, MathUtils.randomInt(0, 1) == 0, MathUtils.randomFloat(0.05f, 0.2f));
        rocket.i(a.w(actionExplosion,
                a.v(a.s(() -> AudioManager.playSound("rocketlaunch")),
                        ArcMoveAction.create(
                                target.d, target.e,
                                curvePoint.d, curvePoint.e,
                                0.3f, f_2.a)
                ),
                a.s(() -> releaseRocket(rocket, onFinished))
        ));
    }
    private void releaseRocket(RocketTrail rocket, Runnable onFinished) {
        rocket.V();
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
         * @param rotations passed on to the rocket
         * @param parent    group the rocket is added to
         * @return the rocket
         */
        RocketTrail createRocket(final float x, final float y, final int rotations, final k.e.a.y.a.e_2 parent);
    }
}
