/*
 * Callback that receives a new OLR payload as a Base64 string.
 */
package de.velravik.websocket;

public interface WebSocketDataHandlerListener {
	void newOLRAvailable(String olrBase64);
}
