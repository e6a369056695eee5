package com.fenreria.sdk.core.bean;

import h.h.e.l_2;
import h.h.e.v.c_2;

import lombok.Getter;

@Getter
public class RegisterResponse {
    @c_2("uid")
    public String uid;
    @c_2("publisherName")
    public String publisherName;
    @c_2("publisher_flag")
    public l_2 publisherFlag;
    @c_2("easyLogInfo")
    public EasyLogInfo easyLogInfo;

    @Getter
    public static class EasyLogInfo {
        @c_2("key")
        public String key;
        @c_2("secret")
        public String secret;
        @c_2("scheme")
        public String scheme;
        @c_2("host")
        public String host;
        @c_2("path")
        public String path;
    }
}
