package com.fenreria.sdk.core.net.base;

import h.h.e.l_2;

public class EmptyResultParse implements ResultParse<EmptyResult> {
    @Override
    public EmptyResult parse(l_2 json) {
        return new EmptyResult();
    }

    @Override
    public EmptyResult parse(String json) {
        return new EmptyResult();
    }
}
