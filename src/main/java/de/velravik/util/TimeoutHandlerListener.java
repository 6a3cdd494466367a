/*
 * Callback with one method, timeout(), for whatever signals an expiry.
 */
package de.velravik.util;

public interface TimeoutHandlerListener {
    void timeout();
}
