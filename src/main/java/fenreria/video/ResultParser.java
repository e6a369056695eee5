/*
 * Turns a Gson JsonElement into a typed result.
 */
package fenreria.video;

import com.google.gson.JsonElement;

public interface ResultParser<T> {
    T parse(JsonElement jsonElement);
}
