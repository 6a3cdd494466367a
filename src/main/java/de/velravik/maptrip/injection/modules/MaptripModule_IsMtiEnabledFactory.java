/*
 * Dagger Factory for the @Named("mtiEnabled") flag: get takes an AppSettingsManager from its
 * provider and returns MaptripModule.isMtiEnabled as a boxed Boolean. Nothing is stored, so each
 * get reads the setting afresh; the proxy returns the primitive boolean directly.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MaptripModule_IsMtiEnabledFactory
        implements Factory<Boolean> {
    private final MaptripModule module;

    private final Provider<AppSettingsManager> appSettingsManagerProvider;

    public MaptripModule_IsMtiEnabledFactory(MaptripModule module,
                                             Provider<AppSettingsManager> appSettingsManagerProvider) {
        this.module = module;
        this.appSettingsManagerProvider = appSettingsManagerProvider;
    }

    @Override public Boolean get() {
        // The primitive boolean is autoboxed before the check, and a boxed primitive is never
        // null, so this check cannot throw here.
        return Preconditions.checkNotNull(module.isMtiEnabled(appSettingsManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Boolean> create(MaptripModule module, Provider<AppSettingsManager> appSettingsManagerProvider) {
        return new MaptripModule_IsMtiEnabledFactory(module, appSettingsManagerProvider);
    }

    /** Proxies {@link MaptripModule#isMtiEnabled(AppSettingsManager)}. */
    public static boolean proxyIsMtiEnabled(MaptripModule instance, AppSettingsManager appSettingsManager) {
        return instance.isMtiEnabled(appSettingsManager);
    }
}
