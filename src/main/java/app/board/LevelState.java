/*
 * Holds one level's settings (board size, number of types, move type) and its running counters:
 * time left, hints, swaps and score. toJson and the JsonValue constructor use the same eleven
 * keys, so a saved state can be read back. advanceTime drains leftDuration, stops at zero and
 * reports the remaining fraction to timeListener. notifyBonus passes the current hint, swap and
 * score values to listener. The no-argument constructor sets level 1 on a 10x4 board with 10
 * types, 200 time units, 3 hints, 2 swaps and a score of 200.
 */
package app.board;

import com.badlogic.gdx.utils.JsonValue;

import app.ui.Platform;

public class LevelState {
    public int level;
    public int moveType;
    public int width;
    public int height;
    public int numberOfType;

    public LevelState() {
        level = 1;
        moveType = 0;
        duration = 200;
        width = 10;
        height = 4;
        numberOfType = 10;
        leftDuration = 200;
        hint = 3;
        swap = 2;
        score = 200;
    }

    public boolean isTimeUp() {
        return leftDuration <= 0;
    }
    public float getLeftRatio() {
        // This is float division, so duration 200 with leftDuration 50 gives 0.25. A duration of
        // zero gives NaN or infinity rather than an exception.
        return leftDuration / duration;
    }

    public interface Listener {
        void onBonus(int hint, int swap, int score);
    }
    public Listener listener;

    /**
     * Does nothing when no listener is attached.
     */
    public void notifyBonus() {
        if (listener != null) {
            listener.onBonus(hint, swap, score);
        }
    }

    public JsonValue toJson() {
        JsonValue json = new JsonValue(JsonValue.ValueType.object);
        json.addChild("hint", new JsonValue(hint));
        json.addChild("swap", new JsonValue(swap));
        json.addChild("level", new JsonValue(level));
        json.addChild("width", new JsonValue(width));
        json.addChild("height", new JsonValue(height));
        json.addChild("numberOfType", new JsonValue(numberOfType));
        json.addChild("moveType", new JsonValue(moveType));
        json.addChild("duration", new JsonValue(duration));
        json.addChild("leftDuration", new JsonValue(leftDuration));
        json.addChild("boardData", new JsonValue(boardData));
        json.addChild("score",new JsonValue(score));
        return json;
    }

    public float duration;
    public float leftDuration;
    public int score;
    public int hint;
    public int swap;
    public String boardData = "";

    public Platform.Callback<Float> timeListener;

    /**
     * This constructor leaves score at 0 and boardData empty, and it starts the clock full by
     * copying duration into leftDuration.
     */
    public LevelState(int level, int moveType, int duration, int w, int h,int numberOfType, int hint, int swap) {
        this.level = level;
        this.moveType = moveType;
        this.duration = duration;
        width = w;
        height = h;
        this.numberOfType = numberOfType;
        leftDuration = duration;
        this.hint = hint;
        this.swap = swap;
    }

    /**
     * Every key written by toJson must be present, because libGDX getInt, getFloat and getString
     * without a default throw when a named value is missing.
     */
    public LevelState(JsonValue data) {
        level = data.getInt("level");
        width = data.getInt("width");
        height = data.getInt("height");
        numberOfType = data.getInt("numberOfType");
        moveType = data.getInt("moveType");
        duration = data.getFloat("duration");
        boardData = data.getString("boardData");
        leftDuration = data.getFloat("leftDuration");
        hint = data.getInt("hint");
        swap = data.getInt("swap");
        score = data.getInt("score");
    }

    public void advanceTime(float deltaTime) {
        // Once time is up, later calls return here before the listener, so the listener hears
        // about zero only once.
        if (leftDuration <= 0) {
            return;
        }
        leftDuration -= deltaTime;
        // The clamp keeps the ratio from going negative. Example: leftDuration 0.01 minus delta
        // 0.016 becomes 0, not -0.006.
        if (leftDuration < 0) {
            leftDuration = 0;
        }
        // Called after every decrement, including the one that reaches zero.
        if (timeListener != null)
            timeListener.accept(getLeftRatio());
    }
}
