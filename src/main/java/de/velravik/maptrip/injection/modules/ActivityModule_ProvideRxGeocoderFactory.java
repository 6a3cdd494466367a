/*
 * Adapts ActivityModule.provideRxGeocoder to Dagger's Factory interface; every get constructs a
 * new RxGeocoderHelper around the module's activity, so @PerActivity reuse has to come from
 * whatever holds this factory. The proxy has the same effect without the null check.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.geocoder.RxGeocoderHelper;

public final class ActivityModule_ProvideRxGeocoderFactory
        implements Factory<RxGeocoderHelper> {
    private final de.velravik.maptrip.injection.modules.ActivityModule module;

    public ActivityModule_ProvideRxGeocoderFactory(de.velravik.maptrip.injection.modules.ActivityModule module) {
        this.module = module;
    }

    @Override public RxGeocoderHelper get() {
        // provideRxGeocoder returns a freshly constructed object, which is never null, so with the
        // module as written this check never throws.
        return Preconditions.checkNotNull(module.provideRxGeocoder(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RxGeocoderHelper> create(de.velravik.maptrip.injection.modules.ActivityModule module) {
        return new de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory(module);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ActivityModule#provideRxGeocoder()}. */
    public static RxGeocoderHelper proxyProvideRxGeocoder(de.velravik.maptrip.injection.modules.ActivityModule instance) {
        return instance.provideRxGeocoder();
    }
}
