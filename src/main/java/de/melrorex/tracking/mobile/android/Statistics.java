/*
 * An immutable snapshot of sending results: when the last successful request went out and how many
 * requests succeeded. Only code in this package can construct it.
 */
package de.melrorex.tracking.mobile.android;

public class Statistics {
    public final long lastSuccessfulRequestSentTimestamp;
    public final int successfulRequestCount;

    Statistics(long lastSuccessfulRequestSentTimestamp, int successfulRequestCount) {
        this.lastSuccessfulRequestSentTimestamp = lastSuccessfulRequestSentTimestamp;
        this.successfulRequestCount = successfulRequestCount;
    }
}
