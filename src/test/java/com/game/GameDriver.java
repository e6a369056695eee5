package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.board.Piece;
import app.main.GameApp;
import app.puzzle.BoardActor;
import app.screens.GameScreen;
import app.screens.MainMenuScreen;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ui.AudioManager;
import app.ui.GameContext;
import platform.PlatformApi;
import ui.screens.BaseScreen;

// Runs the game from its launcher as the host would, and plays it with touches and keys on its view.
public class GameDriver {
    public final ActivityController<Launcher> controller;
    public final Launcher launcher;

    // The launcher, with the calls the game makes on its bridge counted and their arguments kept.
    public static class Launcher extends AndroidLauncher {
        public final Map<String, Integer> calls = new HashMap<>();
        public final Map<String, List<List<Object>>> arguments = new HashMap<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Calls made on the bridge during super.onCreate go uncounted, since the proxy is put
            // in after it.
            super.onCreate(savedInstanceState);
            PlatformApi real = GameApp.bridge;
            GameApp.bridge = (PlatformApi) Proxy.newProxyInstance(PlatformApi.class.getClassLoader(),
                    new Class<?>[]{PlatformApi.class}, (proxy, method, args) -> {
                        calls.merge(method.getName(), 1, Integer::sum);
                        // A no-argument method gets null args; an empty list keeps one entry per
                        // call.
                        arguments.computeIfAbsent(method.getName(), k -> new ArrayList<>()).add(args == null ? List.of() : Arrays.asList(args));
                        try {
                            return method.invoke(real, args);
                        } catch (InvocationTargetException e) {
                            // The bridge's own exception reaches the game, not the reflective
                            // wrapper.
                            throw e.getCause();
                        }
                    });
        }
    }

    private GameDriver(ActivityController<Launcher> controller) {
        this.controller = controller;
        this.launcher = controller.get();
    }

    public static GameDriver launch() {
        // setup() takes the activity through create, start and resume, as a launch would.
        return new GameDriver(Robolectric.buildActivity(Launcher.class).setup());
    }

    // Launches a test's own kind of launcher.
    @SuppressWarnings("unchecked")
    public static GameDriver launch(Class<? extends Launcher> kind) {
        // The cast through the wildcard is for the compiler only; generics are erased at run time.
        return new GameDriver((ActivityController<Launcher>) (ActivityController<?>) Robolectric.buildActivity(kind).setup());
    }

    // Launches and waits for the main menu.
    public static GameDriver toMenu() {
        GameDriver game = launch();
        if (!game.idleUntil(10, () -> game.top() instanceof MainMenuScreen)) throw new AssertionError("no main menu");
        return game;
    }

    // From the main menu, PLAY and wait for the level's board; the fullscreen ad that the level's start shows when
    // one is due is closed, as a player would.
    public BoardActor play() {
        tap(((MainMenuScreen) top()).playButton);
        if (!idleUntil(10, () -> board() != null)) throw new AssertionError("no board");
        if (adCloseButton() != null) closeAd();
        idle(1.5); // the level's intro blocks touches for a second
        return board();
    }

    // The game's saved preferences, before or during a run.
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Save", Context.MODE_PRIVATE);
    }

    // What the remote-config server answers.
    public static void remote(String key, String value) {
        FirebaseRemoteConfig.serverValues.put(key, value);
    }

    public BoardActor board() {
        // GameScreen.instance can outlive its screen; once it has no parent it is off the stage,
        // and its board does not count.
        if (GameScreen.backLayer == null || GameScreen.instance == null || !GameScreen.instance.hasParent()) return null;
        for (Actor a : GameScreen.backLayer.getChildren())
            if (a instanceof BoardActor) return (BoardActor) a;
        return null;
    }

    public void tapPair(Piece[] pair) {
        tap(board().getCell(pair[0]));
        tap(board().getCell(pair[1]));
    }

    public int bridgeCalls(String method) {
        return launcher.calls.getOrDefault(method, 0);
    }

    public static void idle(double seconds) {
        // The main looper is paused: idleFor moves its clock and runs what falls due. Milliseconds
        // are truncated, so 0.05 s is 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    public boolean idleUntil(double seconds, BooleanSupplier done) {
        // Polls every 0.1 s, so 2 seconds is 20 steps; the condition is read once more after the
        // last.
        for (int i = 0; i < seconds * 10; i++) {
            if (done.getAsBoolean()) return true;
            idle(0.1);
        }
        return done.getAsBoolean();
    }

    // Like idleUntil, and gives the game's worker threads (asset packs, downloads) real time to run between steps.
    public static boolean waitUntil(double seconds, BooleanSupplier done) {
        for (int i = 0; i < seconds * 10; i++) {
            if (done.getAsBoolean()) return true;
            idle(0.1);
            try {
                // 20 ms of real time per step: waiting 10 seconds costs at least 2 s of wall time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    public BaseScreen top() {
        return BaseScreen.topScreen();
    }

    public View gameView() {
        // The game's view is the container's first child; ads are added after it.
        return launcher.bridge.container.getChildAt(0);
    }

    public void tap(Actor actor) {
        Stage stage = GameContext.instance.stage;
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // stageToScreenCoordinates flips y to the top-down screen coordinates the touch event
        // needs.
        stage.stageToScreenCoordinates(p);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        idle(0.05);
    }

    // A real touch at a point of the actor in its own coordinates, where placeholder art lets another actor cover
    // the actor's centre.
    public void tap(Actor actor, float x, float y) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(x, y));
        GameContext.instance.stage.stageToScreenCoordinates(p);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        idle(0.05);
    }

    private void touch(int action, Vector2 p) {
        long now = SystemClock.uptimeMillis();
        // The looper clock does not move between down and up, so a tap takes no time.
        MotionEvent event = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
        gameView().dispatchTouchEvent(event);
        // The event goes back to Android's pool once dispatched.
        event.recycle();
    }

    public void back() {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0.05);
    }

    // Records what the game asks of its sound player from now on ("play pop", "loop music", "stop music"): the
    // headless backend's music keeps no state to look at.
    public static List<String> recordAudio() {
        // The list fills as calls happen; each call still reaches the sound player in place.
        // Calling this twice wraps the wrapper, and both lists record.
        List<String> calls = new ArrayList<>();
        AudioManager.SoundControl real = AudioManager.control;
        AudioManager.control = new AudioManager.SoundControl() {
            public void preload(String name) { real.preload(name); }
            public void play(String name) { calls.add("play " + name); real.play(name); }
            public void stop(String name) { calls.add("stop " + name); real.stop(name); }
            public void playLooped(String name) { calls.add("loop " + name); real.playLooped(name); }
            public <T> void loadSound(String file, Class<T> type) { real.loadSound(file, type); }
        };
        return calls;
    }

    // The texts of the labels inside an actor (a popup's title, its "+2" rows...).
    public static List<String> texts(Actor actor) {
        List<String> texts = new ArrayList<>();
        // Depth first: an actor's own text comes before its children's.
        if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) texts.addAll(texts(child));
        return texts;
    }

    // The close button ("X") of the ad on screen over the game, or null when no ad is showing.
    public Button adCloseButton() {
        ViewGroup container = launcher.bridge.container;
        // Index 0 is the game view, so ads are looked for from 1.
        for (int i = 1; i < container.getChildCount(); i++) {
            View ad = container.getChildAt(i);
            if (ad instanceof ViewGroup && ((ViewGroup) ad).getChildAt(0) instanceof Button) {
                Button close = (Button) ((ViewGroup) ad).getChildAt(0);
                if (close.getText().toString().equals("X")) return close;
            }
        }
        return null;
    }

    // Lets the ad on screen run to its end: a rewarded ad then pays.
    public void watchAd() {
        if (adCloseButton() == null) throw new AssertionError("no ad on screen");
        idleUntil(20, () -> adCloseButton() == null);
        idle(0.1);
    }

    // Closes the ad on screen early with its X: a rewarded ad so closed pays nothing.
    public void closeAd() {
        if (adCloseButton() == null) throw new AssertionError("no ad on screen");
        // performClick runs the button's listener directly, without touch events.
        adCloseButton().performClick();
        idle(0.05);
    }
}
