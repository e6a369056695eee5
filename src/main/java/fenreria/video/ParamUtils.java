/*
 * Reads typed values from a JSON object and falls back instead of throwing: a missing key or any
 * exception during conversion yields the caller's default, or null for object and array lookups.
 * The JsonObject overloads wrap the object in a JsonObjectNode and delegate, returning the default
 * or null when the object itself is null.
 */
package fenreria.video;

import com.google.gson.JsonObject;

import vendor.json.tree.JsonArrayNode;
import vendor.json.tree.JsonObjectNode;

/**
 * A helper class for getting parameters of different type from a JsonObjectNode.
 */
public class ParamUtils {

    public static int getInt(JsonObjectNode params, String key, int defaultValue) {
        // The JsonObjectNode overloads of getInt, getString, getBoolean and getStringArray call
        // has() without a null check, so params must not be null; the JsonObject overloads guard
        // against that.
        if (params.has(key) == false) {
            return defaultValue;
        }
        try {
            // A value that cannot convert, e.g. "abc", ends in the catch and returns defaultValue
            // instead of propagating.
            return params.get(key).getAsInt();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static JsonObjectNode getObject(JsonObjectNode params, String key) {
        if (params == null) {
            return null;
        }
        try {
            // With no has() check, a missing key is left to get(), and any exception it or
            // getAsObject throws becomes null.
            return params.get(key).getAsObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JsonObjectNode params, String key, String defaultValue) {
        if (params.has(key) == false) {
            return defaultValue;
        }

        try {
            return params.get(key).getAsString();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JsonObjectNode params, String key, boolean defaultValue) {
        if (params.has(key) == false) {
            return defaultValue;
        }
        try {
            return params.get(key).getAsBoolean();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String[] getStringArray(JsonObjectNode params, String key) {
        if (params.has(key) == false) {
            return null;
        }
        try {
            JsonArrayNode arr = params.get(key).getAsArray();
            // If converting any element throws, the whole result is null rather than a partial
            // array.
            String[] result = new String[arr.size()];
            for (int i=0; i < arr.size(); i++) {
                result[i] = arr.get(i).getAsString();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject getJsonObject(JsonObject params, String key) {
        // Only a null params is handled here; getObject then turns a missing or non-object value
        // into null.
        JsonObjectNode node = getObject(params != null ? new JsonObjectNode(params) : null, key);
        return node != null ? node.getJsonObject() : null;
    }

    public static int getInt(JsonObject params, String key, int defaultValue) {
        // This and the overloads below build a fresh JsonObjectNode around params on each call.
        return params != null ? getInt(new JsonObjectNode(params), key, defaultValue) : defaultValue;
    }

    public static String getString(JsonObject params, String key, String defaultValue) {
        return params != null ? getString(new JsonObjectNode(params), key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(JsonObject params, String key, boolean defaultValue) {
        return params != null ? getBoolean(new JsonObjectNode(params), key, defaultValue) : defaultValue;
    }

    public static String[] getStringArray(JsonObject params, String key) {
        return params != null ? getStringArray(new JsonObjectNode(params), key) : null;
    }
}
