/*
 * Widget event with a code, a target id and a value.
 */
package de.velravik.external.eventbus;

public class WidgetMessageEvent {
    private final int event;
    private final int id;
    private final int value;

    /**
     * Without an id, -1 is stored, so getId returns -1 for such events.
     */
    public WidgetMessageEvent(int event, int value) {
        this(event, -1, value);
    }

    public WidgetMessageEvent(int event, int id, int value) {
        this.event = event;
        this.id = id;
        this.value = value;
    }

    public int getEvent() {
        return event;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }
}
