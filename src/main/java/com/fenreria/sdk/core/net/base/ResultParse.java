/*
 * Turns a response, given as a JSON tree or as raw text, into a typed result.
 */
package com.fenreria.sdk.core.net.base;

import com.google.gson.JsonElement;

public interface ResultParse<T> {
    T parse(JsonElement json);

    T parse(String json);
}
