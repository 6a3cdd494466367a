package de.melrorex.tracking.mobile.android;

/**
 * One event to track: a name and its type.
 */
public class TrackableEvent {
    public static final String TYPE_ACTION = "action";

    final String name;
    final String type;

    public TrackableEvent(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + ":" + name;
    }
}
