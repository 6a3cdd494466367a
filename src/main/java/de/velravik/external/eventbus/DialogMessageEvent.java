/*
 * Dialog event holding a code plus a number, a message or an object payload.
 */
package de.velravik.external.eventbus;

public class DialogMessageEvent {
    private final int event;
    private final int value;
    private final String message;
    private final Object object;

    public DialogMessageEvent(int event, int value) {
        this(event, value, null, null);
    }

    public DialogMessageEvent(int event, String message) {
        this(event, 0, message, null);
    }

    public DialogMessageEvent(int event, int value, Object object) {
        this(event, value, null, object);
    }

    /**
     * Shared target of the public constructors; fields not given stay 0 or null, e.g. the String
     * form sets value to 0.
     */
    private DialogMessageEvent(int event, int value, String message, Object object) {
        this.event = event;
        this.value = value;
        this.message = message;
        this.object = object;
    }

    public int getEvent() {
        return event;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
