// Stand-in for de.tavendo.autobahn.WebSocketConnection (AutobahnAndroid, served by no registry): this
// build has no WebSocket transport, so connecting fails and nothing is ever connected.
package de.tavendo.autobahn;

public class WebSocketConnection {
    public void connect(String wsUri, WebSocketHandler handler) throws WebSocketException {
        throw new WebSocketException("no WebSocket transport: " + wsUri);
    }

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }

    public void sendTextMessage(String payload) {
    }
}
