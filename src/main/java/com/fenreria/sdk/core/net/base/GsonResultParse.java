package com.fenreria.sdk.core.net.base;

import com.fenreria.sdk.core.bean.AdvertData;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import sdk.impl.core.internal.net.support.AdvertDataAdapter;

import h.h.e.d_2;
import h.h.e.f_2;
import h.h.e.g_2;
import h.h.e.l_2;
import h.h.e.o;

public class GsonResultParse<T> implements ResultParse<T> {
    public final Class<T> dataClass;
    public final String[] pathKeys;

    public static f_2 gson;

    static {
        g_2 builder = new g_2();
        builder.d(d_2.LOWER_CASE_WITH_UNDERSCORES);
        builder.c(AdvertData.class, new AdvertDataAdapter());
        gson = builder.b();
    }

    public GsonResultParse(Class<T> clz) {
        this(clz, new String[]{});
    }

    public GsonResultParse(Class<T> clz, String... pathKeys) {
        this.dataClass = clz;
        this.pathKeys = pathKeys;
    }

    @Override
    public T parse(JsonElement element) {
        return parse(new o().a(element.toString()));
    }

    public T parse(l_2 root) {
        l_2 json = root;
        if (pathKeys != null && pathKeys.length > 0) {
            for (String key : pathKeys) {
                json = json.d().q(key);
            }
        }
        try {
            T result = gson.g(json, dataClass);
            if (result != null) {
                return result;
            }
            String s = json2StringSimple(root);
            final String msg = "json parse error: \n" + s;
            throw new JsonParseException(msg);
        } catch (Exception e) {
            String s = e.getMessage();
            throw new JsonParseException(s);
        }
    }

    @Override
    public T parse(String json) {
        l_2 jElement = new o().a(json);
        return parse(jElement);
    }

    private String json2StringSimple(l_2 object) {
        g_2 builder = new g_2();
        builder.e();
        f_2 tmpGson = builder.b();
        return tmpGson.s(object);
    }
}
