// Stand-in for de.tavendo.autobahn.WebSocketException (AutobahnAndroid, served by no registry).
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
