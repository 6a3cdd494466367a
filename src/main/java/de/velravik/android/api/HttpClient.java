package de.velravik.android.api;

/** Settings of the engine's HTTP transport. */
public final class HttpClient {

    private HttpClient() {
    }

    /** Makes the transport use http instead of https. */
    public static void disableHttps(boolean disable) {
        HttpOkClient.disableHttps(disable);
    }
}
