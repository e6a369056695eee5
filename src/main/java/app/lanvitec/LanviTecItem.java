package app.lanvitec;

import com.badlogic.gdx.utils.JsonValue;

public class LanviTecItem {
    public String name;
    public String packageUrl;
    public String iconUrl;

    public LanviTecItem(JsonValue start) {
        name = start.getString("name");
        packageUrl = start.getString("packageUrl");
        iconUrl = start.getString("icon128");
    }
}
