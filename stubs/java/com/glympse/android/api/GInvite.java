// Stand-in for com.glympse.android.api.GInvite (Glympse SDK, served by no registry).
package com.glympse.android.api;

public interface GInvite {
    String getUrl();
}
