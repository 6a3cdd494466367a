package de.melrorex.tracking.mobile.android;

/**
 * A Runnable marker type for work done on the request queue.
 */
interface QueueMaintenanceTask extends Runnable {
}
