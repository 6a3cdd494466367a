package de.melrorex.tracking.mobile.android;

import java.io.IOException;

/**
 * Sends one request and reports success, while keeping send statistics that can be reset.
 */
interface NetworkClient {

    boolean sendRequest(Request request) throws IOException;

    Statistics getStatistics();

    void resetStatistics();
}
