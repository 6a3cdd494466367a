/*
 * Event carrying an int code and an optional payload object.
 */
package de.velravik.external.eventbus;

public class CompanionMessageEvent {
    private final int event;
    private final Object object;

    public CompanionMessageEvent(int event) {
        this(event, null);
    }

    public CompanionMessageEvent(int event, Object object) {
        this.event = event;
        this.object = object;
    }

    public int getEvent() {
        return event;
    }

    public Object getObject() {
        return object;
    }

    /**
     * True only when the payload is a Boolean true; false for null or any other type.
     */
    public boolean getBooleanValue() {
        return object instanceof Boolean && (Boolean) object;
    }
}
