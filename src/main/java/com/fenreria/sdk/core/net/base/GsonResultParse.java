/*
 * Converts JSON into an instance of a given class using one shared Gson that maps snake_case keys
 * to camelCase fields and uses a custom adapter for AdvertData. Optional path keys select a nested
 * object first. Failures in the Gson conversion step are rethrown as JsonParseException with the
 * original message.
 */
package com.fenreria.sdk.core.net.base;

import com.fenreria.sdk.core.bean.AdvertData;
import com.google.gson.JsonParseException;

import sdk.impl.core.internal.net.support.AdvertDataAdapter;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonResultParse<T> implements ResultParse<T> {
    public final Class<T> dataClass;
    public final String[] pathKeys;

    public static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        builder.registerTypeAdapter(AdvertData.class, new AdvertDataAdapter());
        gson = builder.create();
    }

    public GsonResultParse(Class<T> clz) {
        this(clz, new String[]{});
    }

    public GsonResultParse(Class<T> clz, String... pathKeys) {
        this.dataClass = clz;
        this.pathKeys = pathKeys;
    }

    @Override
    public T parse(JsonElement root) {
        JsonElement json = root;
        // Walks one object level per key: keys {"data","item"} turn {"data":{"item":{...}}} into
        // the inner object. A missing middle key yields null, and the next step throws
        // NullPointerException outside the try.
        if (pathKeys != null && pathKeys.length > 0) {
            for (String key : pathKeys) {
                json = json.getAsJsonObject().get(key);
            }
        }
        try {
            T result = gson.fromJson(json, dataClass);
            if (result != null) {
                return result;
            }
            String s = json2StringSimple(root);
            final String msg = "json parse error: \n" + s;
            throw new JsonParseException(msg);
        } catch (Exception e) {
            // Also catches the null-result exception thrown just above, so callers see only its
            // message, which holds the pretty-printed root, and not the original exception type.
            String s = e.getMessage();
            throw new JsonParseException(s);
        }
    }

    @Override
    public T parse(String json) {
        JsonElement jElement = new JsonParser().parse(json);
        return parse(jElement);
    }

    private String json2StringSimple(JsonElement object) {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        Gson tmpGson = builder.create();
        return tmpGson.toJson(object);
    }
}
