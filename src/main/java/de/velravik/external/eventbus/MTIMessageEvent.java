/*
 * Event holding a code and, depending on the constructor, a message or a Bundle.
 */
package de.velravik.external.eventbus;

import android.os.Bundle;

public class MTIMessageEvent {
    private final int event;
    private final String message;
    private final Bundle bundle;

    public MTIMessageEvent(int event) {
        this(event, null, null);
    }

    public MTIMessageEvent(int event, String message) {
        this(event, message, null);
    }

    public MTIMessageEvent(int event, Bundle bundle) {
        this(event, null, bundle);
    }

    /**
     * Each public constructor fills at most one of message and bundle; the other stays null.
     */
    private MTIMessageEvent(int event, String message, Bundle bundle) {
        this.event = event;
        this.message = message;
        this.bundle = bundle;
    }

    public int getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
