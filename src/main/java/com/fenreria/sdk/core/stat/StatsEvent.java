/*
 * Base for statistics events that serialize into an envelope holding module, event name, creation
 * time and the subclass's own fields as a JSON string.
 */
package com.fenreria.sdk.core.stat;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class StatsEvent {
    /**
     * Marked transient, so Gson leaves it out of "data"; it appears only as "eventMs".
     */
    public final transient long createdAtMs = System.currentTimeMillis();

    public final static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gson = gsonBuilder.create();
    }

    /**
     * 事件所属模块
     */
    public abstract String getModule();

    /**
     * 事件名称
     */
    public abstract String getEventName();

    public JsonElement toJsonTree() {
        JsonObject jObj = new JsonObject();
        jObj.addProperty("module", getModule());
        jObj.addProperty("event", getEventName());
        jObj.addProperty("eventMs", createdAtMs);
        // Subclass fields are serialized with snake_case names and embedded as a string, so a
        // field userId = 5 becomes "data":"{\"user_id\":5}".
        jObj.addProperty("data", gson.toJsonTree(this).toString());

        return jObj;
    }
}
