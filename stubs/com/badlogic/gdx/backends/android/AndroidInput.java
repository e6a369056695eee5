// Stand-in for the libGDX Android backend's input: touches on the view and caught keys go to the input processor
// on the main looper; the rest answers as the headless backend's mock input does.
package com.badlogic.gdx.backends.android;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.utils.IntSet;

public class AndroidInput extends MockInput implements View.OnTouchListener {
    private InputProcessor processor;
    private final IntSet caughtKeys = new IntSet();
    private int x, y;
    private boolean touched;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        x = (int) event.getX();
        y = (int) event.getY();
        if (processor == null) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                processor.touchDown(x, y, 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                processor.touchDragged(x, y, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                processor.touchUp(x, y, 0, 0);
                break;
        }
        return true;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public boolean isTouched() {
        return touched;
    }

    @Override
    public void setCatchKey(int keycode, boolean catchKey) {
        if (catchKey) caughtKeys.add(keycode);
        else caughtKeys.remove(keycode);
    }

    @Override
    public boolean isCatchKey(int keycode) {
        // libGDX ignores the processor here; this stub needs one set.
        return caughtKeys.contains(keycode) && processor != null;
    }

    @Override
    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    @Override
    public InputProcessor getInputProcessor() {
        return processor;
    }
}
