/*
 * Dagger Factory around ApplicationModule.provideAppVersion, which reads the version from
 * MaptripApplication's static getAppVersion, so the module instance adds no state of its own to
 * this binding. get null-checks each result; create and the proxy are thin static entry points.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.enums.AppVersion;

public final class ApplicationModule_ProvideAppVersionFactory
        implements Factory<AppVersion> {
    private final de.velravik.maptrip.injection.modules.ApplicationModule module;

    public ApplicationModule_ProvideAppVersionFactory( de.velravik.maptrip.injection.modules.ApplicationModule module) {
        this.module = module;
    }

    @Override public AppVersion get() {
        // A null version throws NullPointerException with this message instead of reaching the
        // injected field.
        return Preconditions.checkNotNull(module.provideAppVersion(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppVersion> create( de.velravik.maptrip.injection.modules.ApplicationModule module) {
        return new de.velravik.maptrip.injection.modules.ApplicationModule_ProvideAppVersionFactory(module);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ApplicationModule#provideAppVersion()} */
    public static AppVersion proxyProvideAppVersion( de.velravik.maptrip.injection.modules.ApplicationModule instance) {
        return instance.provideAppVersion();
    }
}
