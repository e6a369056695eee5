/*
 * Copies the name, package URL and icon128 entries of one JSON object into fields; getString
 * throws when a key is missing.
 */
package app.lanvitec;

import com.badlogic.gdx.utils.JsonValue;

public class LanviTecItem {
    public String name;
    public String packageUrl;
    public String iconUrl;

    public LanviTecItem(JsonValue json) {
        name = json.getString("name");
        packageUrl = json.getString("packageUrl");
        iconUrl = json.getString("icon128");
    }
}
