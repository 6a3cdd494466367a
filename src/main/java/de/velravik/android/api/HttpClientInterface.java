package de.velravik.android.api;

/** The HTTP transport the engine uses for its online services. */
interface HttpClientInterface {
}
