/*
 * Callbacks for the start, stop, cancellation, destination info and destination arrival of a
 * navigation.
 */
package de.velravik.maptrip.apihelper;

public interface NavigationLifetimeListener {
	public void destinationReached();
	public void navigationStarted();
	public void destinationInfoReceived(double l, double t, double speed);
	public void onNavigationCancelled();
	public void onNavigationStopped();
}
