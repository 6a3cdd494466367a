package de.velravik.playservices;

public interface PlayServicesClientListener {

	/**
	 * connected is true after onConnected and false when Play services are missing, the connection
	 * failed or was suspended.
	 */
	void connectionStatusPlayServices(boolean connected);

}
