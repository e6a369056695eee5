/*
 * Parser that ignores its input, even null, and always returns a new EmptyResult, for responses
 * whose body is not needed.
 */
package com.fenreria.sdk.core.net.base;

import com.google.gson.JsonElement;

public class EmptyResultParse implements ResultParse<EmptyResult> {
    @Override
    public EmptyResult parse(JsonElement json) {
        return new EmptyResult();
    }

    @Override
    public EmptyResult parse(String json) {
        return new EmptyResult();
    }
}
