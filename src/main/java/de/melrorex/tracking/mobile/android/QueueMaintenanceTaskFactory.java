package de.melrorex.tracking.mobile.android;

import java.util.concurrent.BlockingQueue;

/**
 * Builds a queue task from the shared request queue, a network client and a Config.
 */
interface QueueMaintenanceTaskFactory<T extends QueueMaintenanceTask> {

    T create(BlockingQueue<Request> queue, NetworkClient client, Tracker.Config config);
}
