/*
 * Dagger Factory that returns MaptripModule.provideApiHelper, the object from ApiHelper's static
 * Instance() accessor, null-checked on every get; create wraps a module in a new factory and the
 * proxy calls the module method without the check.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;

public final class MaptripModule_ProvideApiHelperFactory
        implements Factory<ApiHelper> {
    private final MaptripModule module;

    public MaptripModule_ProvideApiHelperFactory(de.velravik.maptrip.injection.modules.MaptripModule module) {
        this.module = module;
    }

    @Override public ApiHelper get() {
        // A null from Instance() becomes a NullPointerException with this message rather than a
        // null injection.
        return Preconditions.checkNotNull(module.provideApiHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiHelper> create(de.velravik.maptrip.injection.modules.MaptripModule module) {
        return new de.velravik.maptrip.injection.modules.MaptripModule_ProvideApiHelperFactory(module);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.MaptripModule#provideApiHelper()}. */
    public static ApiHelper proxyProvideApiHelper(de.velravik.maptrip.injection.modules.MaptripModule instance) {
        return instance.provideApiHelper();
    }
}
