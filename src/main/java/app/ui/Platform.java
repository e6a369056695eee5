/*
 * Static gateway to libGDX services: saved preferences, files, JSON, timers, logging and
 * vibration, plus stripping of a leading marker from file bytes. The constructor opens the Save
 * preferences, and every preference helper needs it to have run first.
 */
package app.ui;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

public class Platform {

    public static Preferences prefs;

    /**
     * One shared Json instance serves both pretty printing and parsing into classes.
     */
    public static Json json = new Json();

    public static String magic = "zen";
    public static byte[] magicBytes = magic.getBytes();

    public Platform() {
        prefs = Gdx.app.getPreferences("Save");
    }

    /**
     * Callback and Handler have the same shape; the audio and asset code here use Callback.
     */
    public interface Callback<T> {
        void accept(T value);
    }

    public interface Handler<T> {
        void accept(T value);
    }

    // Reads the file and drops the leading magic marker when it is present.
    public static byte[] stripMagic(FileHandle fileHandle) {
        // The first bytes are compared with the marker, and a file shorter than the marker throws.
        // With a 3-byte marker, a 10-byte file that starts with it returns 7 bytes, and any other
        // file comes back whole.
        byte[] data = fileHandle.readBytes();
        int magicSize = magicBytes.length;
        byte[] tempMagic = new byte[magicSize];
        for (int i = 0; i < magicSize; i++) {
            tempMagic[i] = data[i];
        }
        String newMagic = new String(tempMagic);
        if (!newMagic.equals(magic)) {
            return data;
        } else {
            byte[] newData = new byte[data.length - magicBytes.length];
            for (int i = magicBytes.length; i < data.length; i++) {
                newData[i - magicBytes.length] = data[i];
            }
            return newData;
        }
    }

    public static boolean getBoolean(String key, boolean fallback) {
        return prefs.getBoolean(key, fallback);
    }

    public static void saveBoolean(String key, boolean value) {
        // Each save flushes at once, so every call writes to storage.
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public static void saveInt(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }

    public static int getInt(String key, int fallback) {
        return prefs.getInteger(key, fallback);
    }

    public static void saveLong(String key, long value) {
        prefs.putLong(key, value);
        prefs.flush();
    }

    public static long getLong(String key, long fallback) {
        return prefs.getLong(key, fallback);
    }

    public static void saveString(String key, String value) {
        prefs.putString(key, value);
        prefs.flush();
    }

    public static String getString(String key, String fallback) {
        return prefs.getString(key, fallback);
    }

    public static float clampedDelta() {
        // Caps the frame step at about 1/30 s, so a 0.1 s hitch advances the stage by only 0.0333
        // s.
        return Math.min(Gdx.graphics.getDeltaTime(), 0.033333335f);
    }

    public static void vibrate(int duration) {
        try {
            // Any exception from the platform call is swallowed.
            Gdx.input.vibrate(duration);
        } catch (Exception ignored) {
        }
    }

    public static boolean isWebGL() {
        return Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    public static boolean isIOS() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static String readText(String path) {
        // Reads internal files, whereas writeText writes local ones.
        return getFile(path).readString();
    }

    public static void writeText(String path, String content) {
        Gdx.files.local(path).writeString(content, false);
    }

    public static FileHandle getFile(String path) {
        return Gdx.files.internal(path);
    }

    public static void runDelayed(Runnable callback, float seconds) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                callback.run();
            }
        }, seconds);
    }

    public static JsonValue parseJson(String content) {
        // Creates a new reader for each call; malformed text makes parse throw.
        return new JsonReader().parse(content);
    }

    public static String toPrettyJson(Object object) {
        return json.prettyPrint(object);
    }

    public static <T> T fromJson(String content, Class<T> type) {
        return json.fromJson(type, content);
    }

    public static void logInfo(Object message) {
        // Messages become text through String.valueOf, so null is logged as null.
        Gdx.app.log("log", String.valueOf(message));
    }

    public static void logError(Object message) {
        Gdx.app.error("error", String.valueOf(message));
    }

    public static void exit() {
        Gdx.app.exit();
    }

    public static void postRunnable(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }
}
