/*
 * Runs a background loop that drains the shared request queue through a NetworkClient, pausing
 * between passes until the queue size changes or a minute passes. A pass stops at the first
 * failure and puts that request back, leaving the rest for the next pass. Requests older than
 * thirty minutes are dropped unsent. run blocks its thread and returns only after that thread is
 * interrupted.
 */
package de.melrorex.tracking.mobile.android;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * Default queue maintenance task implementation
 */
class DefaultQueueMaintenanceTask implements QueueMaintenanceTask {

    private static final Log LOG = Log.getLogger(DefaultQueueMaintenanceTask.class);

    final private static int INTERVAL = 10 * 1000;
    // max time between queue size changes before triggering a flush
    final private static int MAX_SLEEP_INTERVAL = 60 * 1000;
    // time in milliseconds after which requests, that have been on the queue longer than this will be considered as too old to be processed
    private final static long REQUEST_MAX_AGE = 30 * 60 * 1000;

    private final BlockingQueue<Request> queue;
    private final NetworkClient client;
    private final Tracker.Config config;

    DefaultQueueMaintenanceTask(BlockingQueue<Request> queue, NetworkClient client, Tracker.Config config) {
        this.queue = queue;
        this.client = client;
        this.config = config;
    }

    /**
     * @see de.melrorex.tracking.mobile.android.QueueMaintenanceTask#run()
     */
    @Override
    public void run() {

        while (true) {
            flushQueue();

            // After an interrupt during the wait, the outer loop still runs one more flush before
            // this check returns.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // wait until MAX_SLEEP_INTERVAL ms passed -OR- queue size changed
            long now = System.currentTimeMillis();
            int size = queue.size();
            // The size is checked every INTERVAL (10 s), so a change is noticed within about 10 s.
            // With no change, the checks at 0, 10 … 50 s each sleep and the check at 60 s exits,
            // which comes to about six sleeps.
            while (queue.size() == size && System.currentTimeMillis() - now < MAX_SLEEP_INTERVAL) {
                try {
                    Thread.sleep(INTERVAL);
                }
                catch (InterruptedException e) {
                    LOG.d("Interrupted while sleeping");
                    // Sleep cleared the interrupt flag, so it is restored here for the outer
                    // isInterrupted check to see.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    void flushQueue() {

        Request r = null;

        // Connectivity is rechecked before each poll, so losing the network leaves the remaining
        // requests queued. In OFF mode the client only simulates, so connectivity is ignored.
        while ((config.mode() == Tracker.Config.Mode.OFF || AndroidUtil.isConnected(config.context())) && (r = queue.poll()) != null) {
            // Example: a request with ts 31 minutes ago exceeds REQUEST_MAX_AGE (30 min) and is
            // discarded without being sent.
            if (System.currentTimeMillis() - r.ts > REQUEST_MAX_AGE)
                continue;

            try {
                if (client.sendRequest(r)) {
                    LOG.v("Successfully sent request");
                }
                else {
                    LOG.d("Sending request not successful");
                    putRequestToQueue(r);
                    break;
                }
            }
            catch (IOException e) {
                // r is not an Exception, so this call binds to w(String, Object...). Both r and e
                // are passed as format arguments, and only r is placed into the message.
                LOG.w("Error while sending request (%s)", r, e);
                putRequestToQueue(r);
                break;
            }

        }

    }

    void putRequestToQueue(Request r) {
        // offer does not block. If a bounded queue is full, the request is lost after the warning.
        if (queue.offer(r)) {
            LOG.v("Put request to queue");
        }
        else {
            LOG.w("Could not put request to queue");
        }
    }

    public static class DefaultQueueMaintenanceTaskFactory implements QueueMaintenanceTaskFactory<DefaultQueueMaintenanceTask> {
        @Override
        public DefaultQueueMaintenanceTask create(BlockingQueue<Request> queue, NetworkClient client, Tracker.Config config) {
            return new DefaultQueueMaintenanceTask(queue, client, config);
        }
    }

}
