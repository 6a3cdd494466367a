/*
 * Collects what a WDWClient needs: the context, callback and fleet id in the constructor, then a
 * push configuration through a chained setter, and finally builds the client. setLogLevel does not
 * store a value; it changes the process-wide Logger singleton at once, so the new level applies
 * everywhere, not only to the client being built.
 */
package com.bosch.wdw;

import android.content.Context;

import com.bosch.wdw.impl.log.Logger;

public class WDWBuilder {
    private final Context context;
    private final WDWClientCallback callback;
    private final String fleetId;
    private PushConfig pushConfig;

    public WDWBuilder(Context context, WDWClientCallback callback, String fleetId) {
        this.context = context;
        this.callback = callback;
        this.fleetId = fleetId;
    }

    public WDWBuilder setPushConfiguration(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }

    public WDWBuilder setLogLevel(LogLevel logLevel) {
        Logger.getInstance().setLevel(logLevel);
        return this;
    }

    public WDWClient build() {
        // build throws IllegalStateException unless setPushConfiguration was called with a
        // non-null config first.
        if (pushConfig == null) {
            throw new IllegalStateException("No push configuration");
        }
        return new WDWClient(context, callback, fleetId, pushConfig);
    }
}
