// Stand-in for the libGDX Android backend (gdx-backend-android), whose GL surface and native libraries Robolectric
// lacks: an Activity that runs the ApplicationListener on the main looper, one frame every 16 ms, with a GL20 that
// answers like a driver, the headless backend's audio, files from the app's assets and preferences in SharedPreferences.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

public class AndroidApplication extends Activity implements Application {
    static {
        GdxNativesLoader.load();
    }

    protected ApplicationListener listener;
    protected AndroidGraphics graphics;
    protected AndroidInput input;
    protected AndroidFiles files;
    protected final Audio audio = new MockAudio();
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Array<LifecycleListener> lifecycleListeners = new Array<>();
    protected ApplicationLogger applicationLogger;
    protected int logLevel = LOG_INFO;
    private boolean created;
    private boolean running;
    private final Runnable frame = this::renderFrame;

    /**
     * The configuration is not read here, while the real backend takes its surface and input
     * settings from it.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        View view = new View(this);
        view.setFocusableInTouchMode(true);
        graphics = new AndroidGraphics(view);
        input = new AndroidInput();
        view.setOnTouchListener(input);
        files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath() + "/");
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.audio = audio;
        Gdx.files = files;
        Gdx.gl = Gdx.gl20 = graphics.getGL20();
        running = true;
        // the first frame runs once the view is attached and laid out
        view.post(frame);
        return view;
    }

    private void renderFrame() {
        if (!running) return;
        // as in the real backend, the surface has its size before create(): the laid-out view's
        boolean resized = graphics.update();
        if (!created) {
            created = true;
            listener.create();
        }
        if (resized) listener.resize(graphics.getWidth(), graphics.getHeight());
        listener.render();
        // render runs on the main looper every 16 ms, not on a GL render thread as in the real
        // backend.
        handler.postDelayed(frame, 16);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (input != null && input.isCatchKey(event.getKeyCode())) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) input.getInputProcessor().keyDown(event.getKeyCode());
            if (event.getAction() == KeyEvent.ACTION_UP) input.getInputProcessor().keyUp(event.getKeyCode());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        if (running && created) {
            running = false;
            handler.removeCallbacks(frame);
            for (LifecycleListener l : lifecycleListeners) l.pause();
            listener.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null && !running) {
            running = true;
            for (LifecycleListener l : lifecycleListeners) l.resume();
            listener.resume();
            handler.post(frame);
        }
    }

    @Override
    protected void onDestroy() {
        if (created) {
            for (LifecycleListener l : lifecycleListeners) l.dispose();
            listener.dispose();
        }
        super.onDestroy();
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        // No Net is given, and Gdx.net is not set; the real backend provides one.
        return null;
    }

    @Override
    public void log(String tag, String message) {
        // Output goes straight to Log, and a logger set through setApplicationLogger is not used;
        // the real backend logs through it.
        if (logLevel >= LOG_INFO) Log.i(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) Log.d(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        // Always 0 here; the real backend reports the allocated native heap.
        return 0;
    }

    @Override
    public Preferences getPreferences(String name) {
        return new AndroidPreferences(getSharedPreferences(name, MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        // No clipboard here; the real backend returns one.
        return null;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        // The runnable runs on the main looper between frames, not at the start of the next frame
        // on the render thread.
        handler.post(runnable);
    }

    @Override
    public void exit() {
        handler.post(this::finish);
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.removeValue(listener, true);
        }
    }
}
