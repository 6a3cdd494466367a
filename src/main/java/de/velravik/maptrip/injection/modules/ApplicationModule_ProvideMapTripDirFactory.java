/*
 * Produces the "maptrip_dir" String binding: get takes a SystemManager from its provider and lets
 * ApplicationModule.provideMapTripDir join its root search result with the fixed subdirectory.
 * Nothing is cached here, so every get repeats the root search.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMapTripDirFactory
        implements Factory<String> {
    private final de.velravik.maptrip.injection.modules.ApplicationModule module;

    /**
     * Fetched on each get, so which SystemManager instance is used depends on how this provider is
     * scoped.
     */
    private final Provider<SystemManager> systemManagerProvider;

    public ApplicationModule_ProvideMapTripDirFactory(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                                      Provider<SystemManager> systemManagerProvider) {
        this.module = module;
        this.systemManagerProvider = systemManagerProvider;
    }

    @Override public String get() {
        // String concatenation never yields null, so with the module method as written this check
        // does not throw.
        return Preconditions.checkNotNull(module.provideMapTripDir(systemManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                         Provider<SystemManager> systemManagerProvider) {
        return new de.velravik.maptrip.injection.modules.ApplicationModule_ProvideMapTripDirFactory(module, systemManagerProvider);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ApplicationModule#provideMapTripDir(SystemManager)}. */
    public static String proxyProvideMapTripDir(de.velravik.maptrip.injection.modules.ApplicationModule instance, SystemManager systemManager) {
        return instance.provideMapTripDir(systemManager);
    }
}
