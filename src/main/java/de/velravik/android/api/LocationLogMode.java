package de.velravik.android.api;

/** How IwLocationManagerLog replays a log: at once, or with the delays recorded in it. */
public enum LocationLogMode {
    APP,
    APP_WITH_DELAY
}
