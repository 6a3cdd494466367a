// Stand-in for com.glympse.android.api.GPlace (Glympse SDK, served by no registry).
package com.glympse.android.api;

public interface GPlace {
}
