/*
 * Gson target for a JSON reply carrying uid and publisherName. publisherFlag is kept as a raw
 * JsonElement so any JSON type fits, and the nested EasyLogInfo object maps five string fields.
 */
package com.fenreria.sdk.core.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class RegisterResponse {
    @SerializedName("uid")
    public String uid;
    @SerializedName("publisherName")
    public String publisherName;
    @SerializedName("publisher_flag")
    public JsonElement publisherFlag;
    @SerializedName("easyLogInfo")
    public EasyLogInfo easyLogInfo;

    @Getter
    public static class EasyLogInfo {
        @SerializedName("key")
        public String key;
        @SerializedName("secret")
        public String secret;
        @SerializedName("scheme")
        public String scheme;
        @SerializedName("host")
        public String host;
        @SerializedName("path")
        public String path;
    }
}
