// Stand-in for com.glympse.android.api.GGlympse (Glympse SDK, served by no registry): the Glympse platform.
package com.glympse.android.api;

public interface GGlympse {
    void start();

    void stop();

    void addListener(GEventListener listener);

    void removeListener(GEventListener listener);

    GHistoryManager getHistoryManager();

    boolean sendTicket(GTicket ticket);
}
