// Stand-in for com.glympse.android.api.GEventListener (Glympse SDK, served by no registry).
package com.glympse.android.api;

public interface GEventListener {
    void eventsOccurred(GGlympse glympse, int listener, int events, Object obj);
}
