// Stand-in for Firebase Remote Config, an outside service: defaults come from the app's XML resource, and a fetch
// activates the values of the stand-in's server side, which start empty and which only a test sets.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final Map<String, String> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser xml = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = "", key = null;
            for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlResourceParser.START_TAG) tag = xml.getName();
                if (event == XmlResourceParser.TEXT && tag.equals("key")) key = xml.getText();
                if (event == XmlResourceParser.TEXT && tag.equals("value")) defaults.put(key, xml.getText());
                if (event == XmlResourceParser.END_TAG) tag = "";
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(serverValues);
        active.clear();
        active.putAll(serverValues);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.getOrDefault(key, "");
    }
}
