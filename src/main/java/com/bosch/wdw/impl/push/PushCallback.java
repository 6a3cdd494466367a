package com.bosch.wdw.impl.push;

/**
 * What the PushReceiver reports: a message goes to notifyMessage, a new token restarts the
 * registration.
 */
public interface PushCallback {

    void notifyMessage(String message);

    void restart();

    default void onMessage(String message) {
        notifyMessage(message);
    }

    default void onTokenRefresh() {
        restart();
    }
}
