/*
 * Base for statistics events whose subclasses supply the module and event name. Construction asks
 * ConfigHelp for the user id whenever the SDK has a context, and ignores the returned value.
 */
package com.fenreria.sdk.core.event;

import android.content.Context;

import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.ConfigHelp;
import com.fenreria.sdk.core.stat.StatsEvent;

public abstract class BaseStat extends StatsEvent {

    public BaseStat(){
        super();

        Context context = FenreRiaSdk.getInstance().getContext();
        if(null != context) {
            ConfigHelp.getUid(context);
        }
    }

    @Override
    public abstract String getModule();
    @Override
    public abstract String getEventName();
}
