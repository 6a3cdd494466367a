/*
 * Exposes the MaptripApplication held by ApplicationModule through a Dagger Factory; get returns
 * the object passed to the module's constructor on every call, checked for null. create builds the
 * factory from a module, and the proxy reads the module directly.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.MaptripApplication;

public final class ApplicationModule_ProvideMaptripApplicationFactory
        implements Factory<MaptripApplication> {
    private final de.velravik.maptrip.injection.modules.ApplicationModule module;

    public ApplicationModule_ProvideMaptripApplicationFactory( de.velravik.maptrip.injection.modules.ApplicationModule module) {
        this.module = module;
    }

    @Override
    public MaptripApplication get() {
        // @NonNull on the module field is not checked at runtime, so a null application passed to
        // the module surfaces here as a NullPointerException.
        return Preconditions.checkNotNull(module.provideMaptripApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MaptripApplication> create( de.velravik.maptrip.injection.modules.ApplicationModule module) {
        return new de.velravik.maptrip.injection.modules.ApplicationModule_ProvideMaptripApplicationFactory(module);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ApplicationModule#provideMaptripApplication()}. */
    public static MaptripApplication proxyProvideMaptripApplication( de.velravik.maptrip.injection.modules.ApplicationModule instance) {
        return instance.provideMaptripApplication();
    }
}
