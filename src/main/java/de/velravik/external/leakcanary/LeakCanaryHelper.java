/*
 * Builds and installs a LeakCanary reference watcher for the application, sends its leak reports
 * to CrashlyticsLeakService and returns the watcher.
 */
package de.velravik.external.leakcanary;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakCanaryHelper {

    public static RefWatcher install(Application app) {
        return LeakCanary.refWatcher(app)
                .listenerServiceClass(CrashlyticsLeakService.class)
                .buildAndInstall();
    }
}
