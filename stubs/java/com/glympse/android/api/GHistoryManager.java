// Stand-in for com.glympse.android.api.GHistoryManager (Glympse SDK, served by no registry).
package com.glympse.android.api;

import com.glympse.android.core.GArray;

public interface GHistoryManager {
    GArray<GTicket> getTickets();
}
