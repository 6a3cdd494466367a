// Stand-in for de.tavendo.autobahn.WebSocketHandler (AutobahnAndroid, served by no registry): the callbacks
// of a WebSocket connection, doing nothing unless overridden.
package de.tavendo.autobahn;

public class WebSocketHandler {
    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
