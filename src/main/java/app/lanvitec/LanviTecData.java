/*
 * Parses the crossData array of a JSON object into items and appends them to a shared static list,
 * so each call adds to what earlier loads put there.
 */
package app.lanvitec;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LanviTecData {

    public static List<LanviTecItem> items = new ArrayList<>();

    public static void loadItems(JsonValue data) {
        JsonValue list = data.get("crossData");
        for (int i = 0; i < list.size; i++) {
            LanviTecItem item = new LanviTecItem(list.get(i));
            items.add(item);
        }
    }
}
