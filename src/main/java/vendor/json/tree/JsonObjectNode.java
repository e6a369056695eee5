/*
 * Keyed lookups return wrapped JsonNode values, while getJsonObject hands out the same Gson
 * object, so changes made through it show in this node.
 */
package vendor.json.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Read access to a JSON object (backed by Gson's tree).
 */
public class JsonObjectNode {
    public final JsonObject object;

    public JsonObjectNode(JsonObject object) {
        this.object = object;
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public JsonNode get(String key) {
        JsonElement element = object.get(key);
        // Only a missing key gives null; a key holding JSON null gives a node wrapping JsonNull,
        // so has and get agree.
        return element != null ? new JsonNode(element) : null;
    }

    public JsonObject getJsonObject() {
        return object;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
