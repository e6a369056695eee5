package com.fenreria.sdk.core.stat;

import h.h.e.d_2;
import h.h.e.f_2;
import h.h.e.g_2;
import h.h.e.l_2;
import h.h.e.n;

public abstract class StatsEvent {
    public final transient long createdAtMs = System.currentTimeMillis();

    public final static f_2 gson;

    static {
        g_2 gsonBuilder = new g_2();
        gsonBuilder.d(d_2.LOWER_CASE_WITH_UNDERSCORES);
        gson = gsonBuilder.b();
    }

    /**
     * 事件所属模块
     */
    public abstract String getModule();

    /**
     * 事件名称
     */
    public abstract String getEventName();

    public l_2 toJsonTree() {
        n jObj = new n();
        jObj.o("module", getModule());
        jObj.o("event", getEventName());
        jObj.n("eventMs", createdAtMs);
        jObj.o("data", gson.z(this).toString());

        return jObj;
    }
}
