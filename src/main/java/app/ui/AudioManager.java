/*
 * Keeps sound, music and vibration switches that are read from preferences, flipped by the
 * toggles, saved back and pushed to keyed listeners. Playback goes through the static control,
 * whose default looks assets up by node name in GameAssets and can be swapped for another
 * SoundControl. Music follows musicMuted: updateMusic stops or loops the current track. The
 * constructor reads preferences through Platform, so Platform must be constructed first.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.audio.Music;

public class AudioManager {

    public static boolean soundMuted;
    public static boolean musicMuted;
    public static boolean vibrateOn;

    public static AudioManager instance;
    public static String musicName;

    public static Platform.Callback<Integer> vibrateCallback;

    /**
     * Default control: play lets a failed lookup propagate, while stop and playLooped swallow any
     * exception, so music calls made before the asset has loaded do nothing.
     */
    public static AudioManager.SoundControl control = new AudioManager.SoundControl() {

        @Override
        public void play(String name) {
            GameAssets.getSound(name).play();
        }

        @Override
        public void stop(String name) {
            try {
                GameAssets.getMusic(name).stop();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void playLooped(String name) {
            try {
                Music music = GameAssets.getMusic(name);
                music.setLooping(true);
                music.play();
            } catch (Exception ignored) {
            }
        }

        @Override
        public <T> void loadSound(String path, Class<T> type) {
            GameAssets.assets.load(path, type);
        }

        // Does nothing in this default; GameAssets.loadPack calls it with each pack name it loads.
        @Override
        public void preload(String name) {
        }
    };

    /**
     * Listeners are keyed, so adding one under an existing key replaces the old one instead of
     * adding a second.
     */
    public static Map<String, Platform.Callback<Boolean>> soundListeners = new HashMap<>();
    public static Map<String, Platform.Callback<Boolean>> musicListeners = new HashMap<>();
    public static Map<String, Platform.Callback<Boolean>> vibrateListeners = new HashMap<>();

    public interface SoundControl {

        void preload(String name);

        void play(String name);

        void stop(String name);

        void playLooped(String name);

        <T> void loadSound(String fileName, Class<T> type);
    }

    public AudioManager(String defaultMusic) {
        instance = this;
        musicName = defaultMusic;
        soundMuted = Platform.getBoolean("muteS", false);
        musicMuted = Platform.getBoolean("muteM", false);
        vibrateOn = Platform.getBoolean("vibrate", true);
        // The first music start goes through a timer, delayed two seconds on WebGL and with no
        // delay elsewhere.
        Platform.runDelayed(() -> {
            updateMusic(musicMuted);
        }, Platform.isWebGL() ? 2.0f : 0.0f);
    }

    public static void playSound(String name) {
        if (soundMuted) return;
        control.play(name);
    }

    /**
     * Notifies every listener in the map, not only the new one, so each gets the current state at
     * once.
     */
    public static void addSoundListener(String key, Platform.Callback<Boolean> listener) {
        soundListeners.put(key, listener);
        notifySoundListeners();
    }

    public static void addMusicListener(String key, Platform.Callback<Boolean> listener) {
        musicListeners.put(key, listener);
        notifyMusicListeners();
    }

    public static void addVibrateListener(String key, Platform.Callback<Boolean> listener) {
        vibrateListeners.put(key, listener);
        notifyVibrateListeners();
    }

    public static void toggleSound() {
        soundMuted = !soundMuted;
        Platform.saveBoolean("muteS", soundMuted);
        notifySoundListeners();
    }

    public static void toggleMusic() {
        musicMuted = !musicMuted;
        Platform.saveBoolean("muteM", musicMuted);
        // Starts or stops the music before listeners hear the new state.
        updateMusic(musicMuted);
        notifyMusicListeners();
    }

    public static void toggleVibrate() {
        vibrateOn = !vibrateOn;
        Platform.saveBoolean("vibrate", vibrateOn);
        // Turning vibration on sends a feedback pulse of 100 through the callback; with no
        // callback set, nothing happens.
        if (vibrateOn && vibrateCallback != null) {
            vibrateCallback.accept(100);
        }
        notifyVibrateListeners();
    }

    public static void pulseShort() {
        if (!vibrateOn) return;
        if (vibrateCallback != null) {
            vibrateCallback.accept(30);
        }
    }

    public static void updateMusic(boolean muted) {
        if (musicName == null) return;
        if (muted) {
            control.stop(musicName);
        } else {
            control.playLooped(musicName);
        }
    }

    public static void notifySoundListeners() {
        for (Platform.Callback<Boolean> listener : soundListeners.values()) {
            listener.accept(soundMuted);
        }
    }

    public static void notifyMusicListeners() {
        for (Platform.Callback<Boolean> listener : musicListeners.values()) {
            listener.accept(musicMuted);
        }
    }

    public static void notifyVibrateListeners() {
        for (Platform.Callback<Boolean> listener : vibrateListeners.values()) {
            listener.accept(vibrateOn);
        }
    }

    /**
     * Does nothing before the constructor has run or while music is muted, so a resume never
     * restarts a muted track.
     */
    public static void resumeMusic() {
        if (instance == null) return;
        if (musicMuted) return;
        updateMusic(false);
    }

    public static void pauseMusic() {
        if (instance == null) return;
        if (musicMuted) return;
        updateMusic(true);
    }
}
