/*
 * Event holding only an int code.
 */
package de.velravik.external.eventbus;

public class FollowMeRecMessageEvent {
    private final int event;

    public FollowMeRecMessageEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
