/*
 * Builds the settings manager for Dagger by handing ApplicationModule.provideAppSettingsManager a
 * Lazy view of the directory String provider. get wraps dirProvider anew on each call and
 * null-checks the result; create only stores its arguments, and the proxy takes an existing Lazy
 * from the caller instead.
 */
package de.velravik.maptrip.injection.modules;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAppSettingsManagerFactory
        implements Factory<AppSettingsManager> {
    private final de.velravik.maptrip.injection.modules.ApplicationModule module;

    /**
     * Supplies the "maptrip_dir" path; it is only wrapped here, never called, so no directory
     * lookup happens while this factory runs.
     */
    private final Provider<String> dirProvider;

    public ApplicationModule_ProvideAppSettingsManagerFactory(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                                              Provider<String> dirProvider) {
        this.module = module;
        this.dirProvider = dirProvider;
    }

    @Override public AppSettingsManager get() {
        // DoubleCheck.lazy calls dirProvider at most once, on the first get of the Lazy, and
        // returns that same String afterwards.
        return Preconditions.checkNotNull(
            module.provideAppSettingsManager(
                DoubleCheck.lazy(dirProvider)
            ),
            "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static Factory<AppSettingsManager> create(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                                     Provider<String> dirProvider) {
        return new de.velravik.maptrip.injection.modules.ApplicationModule_ProvideAppSettingsManagerFactory(module, dirProvider);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ApplicationModule#provideAppSettingsManager(Lazy)}. */
    public static AppSettingsManager proxyProvideAppSettingsManager(de.velravik.maptrip.injection.modules.ApplicationModule instance, Lazy<String> dir) {
        return instance.provideAppSettingsManager(dir);
    }
}
