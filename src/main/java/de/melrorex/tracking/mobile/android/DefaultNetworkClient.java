/*
 * Sends one tracking request per call over HttpURLConnection, or only logs it when the configured
 * mode is OFF, and counts each request treated as sent. The count and timestamp are guarded by the
 * instance lock that count, getStatistics and resetStatistics share, so statistics can be read
 * from another thread while a send is running. The nested factory builds instances for
 * NetworkClientFactory users.
 */
package de.melrorex.tracking.mobile.android;

import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Default {@link de.melrorex.tracking.mobile.android.NetworkClient} implementation using
 * {@link HttpURLConnection}
 */
class DefaultNetworkClient implements NetworkClient {

    private static final Log LOG = Log.getLogger(DefaultNetworkClient.class);

    // timeout for establishing the connection with the endpoint, in ms.
    private static final int CONNECTION_TIMEOUT = 30 * 1000;
    // timeout for receiving data from the endpoint, in ms.
    private static final int SOCKET_TIMEOUT = 30 * 1000;

    private final Tracker.Config config;
    private final boolean hasNetworkStatePermission;
    /**
     * Both fields are set back to 0 by resetStatistics. The timestamp is epoch milliseconds from
     * System.currentTimeMillis, and 0 means no request since the last reset.
     */
    private int successfulRequestCount = 0;
    private long lastSuccessfulRequestSentTimestamp = 0;

    DefaultNetworkClient(Tracker.Config config) {
        this.config = config;
        this.hasNetworkStatePermission = AndroidUtil.hasNetworkStatePermission(config.context());
        // Runs in the constructor, so it sets the JVM-wide http.keepAlive property for every
        // connection in the process, not only for this client's connections.
        disableConnectionReuseIfNecessary();
    }

    /**
     * @see NetworkClient#sendRequest(Request)
     */
    @Override
    public boolean sendRequest(Request aRequest) throws IOException {
        // The URL is built before the mode check so that the simulated case logs the exact URL
        // that would have been requested.
        String urlString = Tracker.createURL(aRequest, config.protocol(), config.mode());

        if (config.mode() == Tracker.Config.Mode.OFF) {
            if (LOG.isDebug()) {
                LOG.d("Simulated request: %s", urlString);
            }
            // Simulated requests still count as successes, so the statistics grow in OFF mode too.
            count();
            return true;
        }

        if (LOG.isDebug()) {
            LOG.d("Sending request: %s", urlString);
        }

        HttpURLConnection connection = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(SOCKET_TIMEOUT);
            // No body is read or written; the request only has to reach the URL.
            connection.setDoInput(false);
            connection.setDoOutput(false);

            // this triggers the call
            int responseCode = connection.getResponseCode();

            // Any status, including 4xx or 5xx, falls through to count and return true. A non-200
            // code is only logged at debug level, so DefaultQueueMaintenanceTask does not requeue
            // on it.
            if (responseCode != 200) {
                if (LOG.isDebug()) {
                    LOG.d("Http status code was: %s", responseCode);
                }

            }


            count();
            return true;

        } catch (SocketTimeoutException e) {
            // A timeout returns false so the caller can requeue. Other IOExceptions propagate, and
            // finally still disconnects in both cases.
            LOG.d("Timed out sending request");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return false;
    }

    /**
     * @see NetworkClient#getStatistics()
     */
    @Override
    public synchronized Statistics getStatistics() {
        return new Statistics(lastSuccessfulRequestSentTimestamp, successfulRequestCount);
    }

    /**
     * @see NetworkClient#resetStatistics()
     */
    @Override
    public synchronized void resetStatistics() {
        successfulRequestCount = 0;
        lastSuccessfulRequestSentTimestamp = 0;
    }

    private synchronized void count() {
        successfulRequestCount++;
        lastSuccessfulRequestSentTimestamp = System.currentTimeMillis();
    }

    private void disableConnectionReuseIfNecessary()
    {
        // disable HTTP connection reuse before Froyo
        if (Build.VERSION.SDK_INT < 8)
        {
            System.setProperty("http.keepAlive", "false");
        }
    }

    static class DefaultNetworkClientFactory implements NetworkClientFactory<DefaultNetworkClient> {
        @Override
        public DefaultNetworkClient create(Tracker.Config config) {
            return new DefaultNetworkClient(config);
        }
    }
}
