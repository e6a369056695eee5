/*
 * Converts a parsed JSON tree into an instance of a given class through one shared, statically
 * configured Gson. An optional path of object keys is followed first, so the converter can pull a
 * nested object out of a response envelope. Any failure, including a null conversion result,
 * surfaces to the caller as a JsonParseException.
 */
package fenreria.video;

import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.AdvertDataTypeAdapter;
import com.google.gson.JsonParseException;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public class JsonConverter<T> implements ResponseParser<T> {

    /**
     * Java field names map to lower_case_with_underscores JSON keys, so a field adUrl reads the
     * key ad_url. AdvertData is deserialized by its own adapter.
     */
    public static Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(AdvertData.class, new AdvertDataTypeAdapter())
            .create();

    public final Class<T> type;

    /**
     * Keys are applied in order. For example, {"data","item"} converts element.data.item.
     */
    public final String[] jsonPath;

    public JsonConverter(Class<T> type) {
        this(type, new String[0]);
    }

    public JsonConverter(Class<T> type, String... jsonPath) {
        this.type = type;
        this.jsonPath = jsonPath;
    }

    @Override
    public T parse(JsonElement element) {
        JsonElement content = element;
        // Descend into the nested object named by the path before converting
        if (jsonPath != null && jsonPath.length > 0) {
            for (String key : jsonPath) {
                // A missing key sets content to null. At the last step, Gson then returns null and
                // the null check throws; at an earlier step, getAsJsonObject on null fails inside
                // the try block.
                content = content.getAsJsonObject().get(key);
            }
        }
        try {
            T result = gson.fromJson(content, type);
            if (result == null) {
                throw new JsonParseException("json parse error: \n" + new GsonBuilder().setPrettyPrinting().create().toJson(element));
            }
            return result;
        } catch (Exception e) {
            // The null-result exception is caught here as well and rebuilt with only its message,
            // which still carries the pretty-printed input.
            throw new JsonParseException(e.getMessage());
        }
    }
}
