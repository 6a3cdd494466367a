package de.velravik.android.api;

/** Byte and request counters of one URL (or of all, "TOTAL"). */
public class HttpStatistics {
    public final String url;
    public long dataCounter;
    public long headerLen;
    public long urlLen;
    public long tcpCounter;
    public long tcpCounterConnection;
    public long requestCounter;
    public long successfulRequestCounter;
    public long connectionReadDelay;

    public HttpStatistics(String url) {
        this.url = url;
    }
}
