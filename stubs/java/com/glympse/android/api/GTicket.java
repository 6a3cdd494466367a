// Stand-in for com.glympse.android.api.GTicket (Glympse SDK, served by no registry).
package com.glympse.android.api;

import com.glympse.android.core.GArray;

public interface GTicket {
    String getId();

    boolean isActive();

    boolean extend(int durationMs);

    boolean expire();

    GArray<GInvite> getInvites();

    void addListener(GEventListener listener);

    void removeListener(GEventListener listener);
}
