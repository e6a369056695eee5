// Stand-in for the libGDX Android backend's graphics: the size of the laid-out view, frame time from the main
// looper's clock, and the GL20 stand-in.
package com.badlogic.gdx.backends.android;

import android.os.SystemClock;
import android.view.View;

import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

public class AndroidGraphics extends MockGraphics {
    private final View view;
    private final GL20 gl = AndroidGL20.create();
    private int width, height;
    private long lastFrameTime = -1;
    private float deltaTime;
    private long frameId = -1;

    public AndroidGraphics(View view) {
        this.view = view;
    }

    // Advances a frame; true when the size changed since the last one.
    boolean update() {
        long now = SystemClock.uptimeMillis();
        deltaTime = lastFrameTime < 0 ? 0 : (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        frameId++;
        int w = view.getWidth();
        int h = view.getHeight();
        boolean changed = w != width || h != height;
        width = w;
        height = h;
        return changed;
    }

    @Override
    public GL20 getGL20() {
        return gl;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBackBufferWidth() {
        return width;
    }

    @Override
    public int getBackBufferHeight() {
        return height;
    }

    @Override
    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public long getFrameId() {
        return frameId;
    }

    @Override
    public GraphicsType getType() {
        return GraphicsType.AndroidGL;
    }
}
