/*
 * Singleton around one autobahn WebSocketConnection that forwards open, close and text callbacks
 * to a single listener. It reconnects automatically after a close. When autoReconnectInterval is
 * above 0, onClose starts a TimeoutHandler with that interval. timeout() then reconnects to the
 * last URI given to connect, and onOpen stops the timer once a connection is up. disconnect sets
 * the interval to 0, so later timeouts do not reconnect until the interval is set again.
 */
package de.velravik.websocket;

import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

public class WebSocketManager extends WebSocketHandler implements TimeoutHandlerListener{

	private static WebSocketManager instance;

	private WebSocketHandler listener = null;
	private WebSocketConnection mConnection = new WebSocketConnection();
	private int autoReconnectInterval = 0;
	private String connectedUri;
	private TimeoutHandler timeout = new TimeoutHandler(this);

	private WebSocketManager() {

	}

	public static WebSocketManager Instance() {
		if (instance == null) 
			instance = new WebSocketManager();
		return instance;
	}

	/**
	 * Any open connection is closed first, and the URI is stored even when null, which is what
	 * timeout reuses. A true result means only that the connect call did not throw; the actual
	 * opening is reported through onOpen.
	 */
	public boolean connect(String uri) {
		boolean startNext = false;

		if (mConnection.isConnected()) {
			mConnection.disconnect();
		}
		connectedUri = uri;
		if (uri != null) {
			try {
				mConnection.connect(uri, this);
				startNext = true;
			} catch (Exception e) {
			}
		}
		return startNext;
	}

	public void disconnect() {
		// The interval is cleared before disconnecting, so a close callback caused by this call
		// does not start the reconnect timer.
		autoReconnectInterval = 0;
		mConnection.disconnect();
		timeout.stop();
	}


	public boolean isConnected() {
		return mConnection.isConnected();
	}


	/**
	 * The listener is told first; then, while reconnect is enabled, the timer starts with the
	 * current interval, for example 5000 as set by WebSocketDataHandler.
	 */
	public void onClose(int code, String reason) {
		if (listener != null)
			listener.onClose(code, reason);
		if (autoReconnectInterval > 0) {
			timeout.start(autoReconnectInterval);
		}
	}


	public void onOpen() {
		timeout.stop();
		if (listener != null)
			listener.onOpen();
	}

	/**
	 * is called from autobahn, dispatches to listener.
	 */
	public void onTextMessage(String payload) {
		if (listener != null) {
			listener.onTextMessage(payload);
		}
	}

	/**
	 * send data directly to server
	 */
	public void sendMessage(String jsonToSend) {
		mConnection.sendTextMessage(jsonToSend);
	}


	/**
	 * after that time and if listener has specified it, the reconnect will be started.
	 * @param autoReconnectInterval value 0: disables reconnect
	 */
	public void setAutoReconnectInterval(int autoReconnectInterval) {
		this.autoReconnectInterval = autoReconnectInterval;
	}


	public void setListener(WebSocketHandler listener) {
		this.listener = listener;
	}


	/**
	 * Checked again because disconnect may have set the interval to 0 after the timer was started.
	 */
	@Override
	public void timeout() {
		if (autoReconnectInterval > 0) {
			connect(connectedUri);
		}
	}


}
