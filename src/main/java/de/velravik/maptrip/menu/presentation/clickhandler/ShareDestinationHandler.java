/*
 * Callback contract whose single method takes no input and returns nothing.
 */
package de.velravik.maptrip.menu.presentation.clickhandler;

public interface ShareDestinationHandler {
    void shareDestination();
}
