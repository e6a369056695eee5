/*
 * Builds a UiConfig by parsing the gUIData asset text as JSON; if reading or parsing throws, an
 * instance with an empty map is returned instead.
 */
package ui.config;

import app.ui.GameAssets;
import app.ui.Platform;

import java.util.HashMap;
import java.util.Map;

public class UiConfig {
    public Map<String, ?> entries = new HashMap<>();

    public static UiConfig load() {
        UiConfig loaded;
        try {
            loaded = Platform.fromJson(Platform.readText(GameAssets.getNode("gUIData").url), UiConfig.class);
        } catch (Exception e) {
            loaded = new UiConfig();
        }
        return loaded;
    }
}
