/*
 * Base for stats events: a subclass supplies its event name and overrides whichever module getter
 * applies, and toJson wraps it for sending. getModule takes the first non-null of table name,
 * category, ad type and group, so an event that overrides none of them reports a null module.
 */
package fenreria.video;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A stats event: {module, event, eventMs, data} where data is the event's fields as a JSON string.
 * Events name their module under one of the getters below.
 */
public abstract class AdEvent {
    /**
     * Shared by every event; field names are written in snake_case, so a field named adType
     * appears as ad_type in the data string.
     */
    public static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * transient keeps the creation time out of the data string, so it travels only as eventMs,
     * stamped when the object is built rather than when it is sent.
     */
    public final transient long createdAtMs = System.currentTimeMillis();

    public abstract String getEventName();

    public String getName() {
        return getEventName();
    }

    public String getAdType() {
        return null;
    }

    public String getCategory() {
        return null;
    }

    public String getGroup() {
        return null;
    }

    public String getTableName() {
        return null;
    }

    public String getModule() {
        if (getTableName() != null) {
            return getTableName();
        }
        if (getCategory() != null) {
            return getCategory();
        }
        if (getAdType() != null) {
            return getAdType();
        }
        return getGroup();
    }

    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("module", getModule());
        json.addProperty("event", getEventName());
        json.addProperty("eventMs", createdAtMs);
        json.addProperty("data", gson.toJson(this));
        return json;
    }
}
