/*
 * Navigation lifetime listener that reports progress for a LocalTops item, identified by an id, to
 * the license manager. Navigation start is logged as "started". Reaching the destination, coming
 * within 500 of it, cancelling and stopping each first unregister this listener from the lifetime
 * controller singleton, then log "completed", "cancelled" or "aborted". Every report goes through
 * logLocalTopsEvent, which also writes it to the Timber log.
 */
package de.velravik.maptrip.navigationlifetime;

import android.support.annotation.NonNull;

import de.velravik.license.LicenseManagerMaR;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationLifetimeController;
import de.velravik.maptrip.apihelper.NavigationLifetimeListener;

import timber.log.Timber;

public class LocalTopsHandler implements NavigationLifetimeListener {

    private String mLocalTopsId;
    private LicenseManagerMaR mLicenseManager;
    private NavigationController mNavigationController;

    public LocalTopsHandler(@NonNull String id,
                            @NonNull LicenseManagerMaR licenseManager,
                            NavigationController controller) {
        super();
        mLocalTopsId = id;
        mLicenseManager = licenseManager;
        mNavigationController = controller;
    }

    @Override
    public void destinationReached() {
        NavigationLifetimeController.Instance().removeListener(this, mNavigationController);
        logLocalTopsEvent("completed");
    }

    @Override
    public void navigationStarted() {
        logLocalTopsEvent("started");
    }

    @Override
    public void destinationInfoReceived(double objSecondsYet, double objDistanceYet, double objSecondsTotal) {
        // Counts as arrival once the remaining distance drops under 500. A value of 499.9
        // unregisters and logs "completed", while 500.0 does nothing and waits for the next
        // update.
        if (objDistanceYet < 500) {
            NavigationLifetimeController.Instance().removeListener(this, mNavigationController);
            logLocalTopsEvent("completed");
        }
    }

    @Override
    public void onNavigationCancelled() {
        NavigationLifetimeController.Instance().removeListener(this, mNavigationController);
        logLocalTopsEvent("cancelled");
    }

    @Override
    public void onNavigationStopped() {
        NavigationLifetimeController.Instance().removeListener(this, mNavigationController);
        logLocalTopsEvent("aborted");
    }
    
    private void logLocalTopsEvent(@NonNull String status) {
        Timber.i("logLocalTopsEvent=" + status);
        this.mLicenseManager.doLogLocalTopsEvent(mLocalTopsId, status);
    }
}
