/*
 * Wraps a Gson JsonArray so that elements come back as JsonNode; get builds a new wrapper on each
 * call.
 */
package vendor.json.tree;

import com.google.gson.JsonArray;

public class JsonArrayNode {
    public final JsonArray array;

    public JsonArrayNode(JsonArray array) {
        this.array = array;
    }

    public int size() {
        return array.size();
    }

    public JsonNode get(int index) {
        // An index out of range throws from Gson's array.
        return new JsonNode(array.get(index));
    }
}
