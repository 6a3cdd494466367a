/*
 * Builds the Play Services client for Dagger: get pulls the settings manager and then the Context
 * from their providers and passes both to ApplicationModule.providePlayServicesClient, which
 * creates the client and connects it only when settings allow. The factory caches nothing, so each
 * get reruns initClient and the optional connect; single use depends on the @Singleton scope
 * applied around it. create and the proxy add no logic, and the proxy skips the null check.
 */
package de.velravik.maptrip.injection.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.playservices.PlayServicesClient;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePlayServicesClientFactory
        implements Factory<PlayServicesClient> {
    private final de.velravik.maptrip.injection.modules.ApplicationModule module;

    /**
     * Queried first in get, before the Context, matching the parameter order of
     * providePlayServicesClient.
     */
    private final Provider<AppSettingsManager> appSettingsManagerProvider;

    private final Provider<Context> contextProvider;

    public ApplicationModule_ProvidePlayServicesClientFactory(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                                              Provider<AppSettingsManager> appSettingsManagerProvider,
                                                              Provider<Context> contextProvider) {
        this.module = module;
        this.appSettingsManagerProvider = appSettingsManagerProvider;
        this.contextProvider = contextProvider;
    }

    @Override public PlayServicesClient get() {
        return Preconditions.checkNotNull(
            module.providePlayServicesClient(
                appSettingsManagerProvider.get(),
                contextProvider.get()
            ),
            "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static Factory<PlayServicesClient> create(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                                     Provider<AppSettingsManager> appSettingsManagerProvider,
                                                     Provider<Context> contextProvider) {
        return new de.velravik.maptrip.injection.modules.ApplicationModule_ProvidePlayServicesClientFactory(module, appSettingsManagerProvider, contextProvider);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ApplicationModule#providePlayServicesClient(AppSettingsManager, Context)}. */
    public static PlayServicesClient proxyProvidePlayServicesClient(de.velravik.maptrip.injection.modules.ApplicationModule instance, AppSettingsManager appSettingsManager, Context ctx) {
        return instance.providePlayServicesClient(appSettingsManager, ctx);
    }
}
