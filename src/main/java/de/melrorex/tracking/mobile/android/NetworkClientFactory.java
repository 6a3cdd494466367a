package de.melrorex.tracking.mobile.android;

/**
 * Creates a network client configured from a tracker's Config.
 */
interface NetworkClientFactory<T extends NetworkClient> {

    T create(Tracker.Config config);
}
