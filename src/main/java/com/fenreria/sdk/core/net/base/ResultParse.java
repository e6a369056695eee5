package com.fenreria.sdk.core.net.base;

import h.h.e.l_2;

public interface ResultParse<T> {
    T parse(l_2 json);

    T parse(String json);
}
