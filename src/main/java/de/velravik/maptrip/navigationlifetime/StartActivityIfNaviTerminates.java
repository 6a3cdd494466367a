/*
 * Navigation state listener that acts once the destination is reached or navigation stops. It then
 * unregisters itself from the controller and launches the main activity of a configured package,
 * using a status extra to say which of the two happened.
 */
package de.velravik.maptrip.navigationlifetime;

import android.content.Context;
import android.content.Intent;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;

import timber.log.Timber;

public class StartActivityIfNaviTerminates implements NavigationStateListener {

    private Context context;
    private String packagename;
    private NavigationController mNavigationController;

    public StartActivityIfNaviTerminates(Context context, String packagename,
                                         NavigationController controller) {
        this.context=context;
        this.packagename=packagename;
        mNavigationController = controller;
    }

    @Override
    public void destinationReached(int destinationNumber) {
        mNavigationController.removeListener(this);
        startActicity("reached");
    }

    @Override
    public void onNavigationStopped() {
        mNavigationController.removeListener(this);
        startActicity("stopped");
    }

    private void startActicity(String status) {

        Timber.i("start verteilerapp status=" + status);
        Intent intent =
                context.getPackageManager().getLaunchIntentForPackage(packagename);
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity. In that case nothing is started and only the log line remains.
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("verteilerapp", "");
            intent.putExtra("status", status);
            context.startActivity(intent);
        }

    }

}
