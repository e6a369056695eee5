/*
 * Loads translated strings from a JSON array and returns them for the current language. Each
 * string is stored under the key, a "-" and the language code. The newest manager becomes the
 * static instance used by the static methods. Listeners run once when registered and again after
 * every language change.
 */
package app.scene;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TranslationManager {
    public List<String> languages = new ArrayList<>();
    public String currentLanguage;
    public Map<String, String> translations = new HashMap<>();
    public Runnable globalListener;
    public Map<String, Runnable> listeners = new LinkedHashMap<>();
    public static TranslationManager instance;

    public TranslationManager(JsonValue content) {
        instance = this;
        load(content);
        currentLanguage = languages.get(0);
    }

    /**
     * Registering under an existing key replaces that listener. Insertion order decides the order
     * in which listeners run.
     */
    public static void addListener(String key, Runnable listener) {
        instance.listeners.put(key, listener);
        listener.run();
    }

    public static void setGlobalListener(Runnable listener) {
        instance.globalListener = listener;
        listener.run();
    }

    public static String getCurrentLanguage() {
        return instance.currentLanguage;
    }

    /**
     * Returns null when the key has no entry for the current language.
     */
    public static String translate(String key) {
        return instance.translations.get(key + "-" + instance.currentLanguage);
    }


    /**
     * Language codes are the names of the first entry's children from index 1 on. That entry is
     * also loaded as translations. Any error is printed and loading stops at that point.
     */
    public final void load(JsonValue content) {
        try {
            JsonValue languagesEntry = content.get(0);
            for (int i = 1; i < languagesEntry.size; i++) {
                languages.add(languagesEntry.get(i).name);
            }
            for (int i = 0; i < content.size; i++) {
                loadEntry(content.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop starts at child 1. For {"key":"play","en":"Play"} it stores Play under play-en.
     */
    public final void loadEntry(JsonValue entry){
        String key = entry.getString("key");
        for (int i = 1; i < entry.size; i++) {
            String val = entry.getString(i);
            String langShort = entry.get(i).name;
            translations.put(key + "-" + langShort, val);
        }

    }

    /**
     * An unknown code falls back to the first language. The global listener runs before the keyed
     * ones.
     */
    public void setCurrentLanguage(String lang) {
        if (!languages.contains(lang))
            currentLanguage = languages.get(0);
        else
            currentLanguage = lang;

        if (globalListener != null)
            globalListener.run();
        for (Runnable r : listeners.values())
            r.run();
    }


}
