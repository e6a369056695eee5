/*
 * Thin wrapper over a Gson JsonElement: scalar getters defer to Gson's getAs methods, and object
 * and array getters wrap the result in this package's node types.
 */
package vendor.json.tree;

import com.google.gson.JsonElement;

public class JsonNode {
    public final JsonElement element;

    public JsonNode(JsonElement element) {
        this.element = element;
    }

    public int getAsInt() {
        return element.getAsInt();
    }

    public String getAsString() {
        return element.getAsString();
    }

    public boolean getAsBoolean() {
        return element.getAsBoolean();
    }

    /**
     * Gson throws when the element is of another kind, e.g. a number asked for as an object.
     */
    public JsonObjectNode getAsObject() {
        return new JsonObjectNode(element.getAsJsonObject());
    }

    public JsonArrayNode getAsArray() {
        return new JsonArrayNode(element.getAsJsonArray());
    }
}
