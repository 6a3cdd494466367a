// The host's part of a process start: Android creates every content provider of the (merged) manifest
// before the app runs; Robolectric creates them only on first use. Used by the start and the tests.
package de.velravik.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public final class Providers {
    private Providers() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new process: the lifecycle dispatcher's once-per-process flag (a static, kept by the test JVM) starts unset
        ReflectionHelpers.setStaticField(Class.forName("android.arch.lifecycle.LifecycleDispatcher"), "sInitialized", new AtomicBoolean());
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }
}
