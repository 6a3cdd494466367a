/*
 * Lazily created singleton that turns the detailed NavigationStateListener callbacks of a
 * NavigationController into the smaller set of NavigationLifetimeListener events. It registers
 * itself on the controller when a listener is added and unregisters once its own listener list
 * becomes empty. Start, stop, destination info and destination reached are forwarded to every
 * listener, with the reached index dropped. A failed route calculation is reported as a
 * cancellation, and the remaining callbacks do nothing.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Task;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigationLifetimeController implements NavigationStateListener {

	private static NavigationLifetimeController instance;
	/**
	 * Copy-on-write so that listeners can be removed while the list is being iterated, as
	 * removeAllListener does.
	 */
	private CopyOnWriteArrayList<NavigationLifetimeListener> listener = null;

	private NavigationLifetimeController() {
		// singleton
		listener = new CopyOnWriteArrayList<>();
	}

	public static NavigationLifetimeController Instance() {
		if (instance == null)
			instance = new NavigationLifetimeController();
		return instance;
	}

	public void addListener(NavigationLifetimeListener l, NavigationController navigationController) {
		// Duplicate listeners are ignored, but the controller registration runs on every call with
		// a non-null controller.
		if (!listener.contains(l))
			listener.add(l);
		if (navigationController != null)
			navigationController.addListener(this);
	}

	@Override
	public void destinationInfoReceived(double distance, double time, double routeLength) {
		for (NavigationLifetimeListener l : listener) {
			l.destinationInfoReceived(distance, time, routeLength);
		}
	}

	@Override
	public void destinationReached(int index) {
		for (NavigationLifetimeListener l : listener) {
			l.destinationReached();
		}
	}

	@Override
	public void navigationStarted() {
		for (NavigationLifetimeListener l : listener) {
			l.navigationStarted();
		}
	}

	@Override
	public void onNavigationStopped() {
		for (NavigationLifetimeListener l : listener) {
			l.onNavigationStopped();
		}
	}

	public void removeAllListener(NavigationController navigationController) {
		for (NavigationLifetimeListener l : listener) {
			removeListener(l, navigationController);
		}
	}

	public void removeListener(NavigationLifetimeListener l, NavigationController navigationController) {
		if (listener.contains(l))
			listener.remove(l);
		// Detaches from the controller only when the last listener leaves; passing null keeps the
		// registration.
		if (listener.isEmpty()) {
			if (navigationController != null)
				navigationController.removeListener(this);
		}
	}
	@Override
	public void routeCalculationResult(boolean stopAfterIgnoredWaypoint, ApiError err, List<ApiError> ign) {
		// Only failures are forwarded; a successful calculation produces no lifetime event here.
		if (!NavigationController.isRouteOK(err)) {
			for (NavigationLifetimeListener l : listener) {
				l.onNavigationCancelled();
			}
		}
	}

	@Override
	public void referenceRouteStarted(ApiError err) {
	}

	@Override
	public void rerouting(Task<Void> updateTask) {
	}

	@Override
	public void reroutingFinished(BaseTask updateTask) {
		
	}

	@Override
	public void crossingInfoReceived(String nextCrossing, String streetOfCrossing, String streetOfDestination,
			CrosswayStreetType nextCrossingStreetType, double distance, double heading) {
	}

	@Override
	public void routeUpdate(RouteComparison deterrmineChanges) {
	}
	@Override
	public void routeUpdateNewRoute() {
	}

}
