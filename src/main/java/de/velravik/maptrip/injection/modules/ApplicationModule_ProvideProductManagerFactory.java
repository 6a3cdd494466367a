/*
 * Dagger Factory for the ProductManager: it holds the ApplicationModule plus four providers and,
 * on each get, pulls a Context, FeatureManager, SystemManager and AppSettingsManager in that order
 * before calling provideProductManager, which forwards them to
 * ProductManager.createProductManager. No result is kept between calls, so any sharing of one
 * ProductManager comes from scoping outside this class. create mirrors the constructor's argument
 * order, and the proxy lets callers supply all four objects themselves without a null check.
 */
package de.velravik.maptrip.injection.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class ApplicationModule_ProvideProductManagerFactory
        implements Factory<ProductManager> {
    private final de.velravik.maptrip.injection.modules.ApplicationModule module;

    /**
     * The unqualified Context key, bound in ApplicationModule to the application rather than an
     * activity.
     */
    private final Provider<Context> contextProvider;

    private final Provider<FeatureManager> featureManagerProvider;

    private final Provider<SystemManager> systemManagerProvider;

    private final Provider<AppSettingsManager> appSettingsManagerProvider;

    /**
     * Arguments are stored as given with no null checks; a null provider only fails later, when
     * get calls it.
     */
    public ApplicationModule_ProvideProductManagerFactory(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                                          Provider<Context> contextProvider,
                                                          Provider<FeatureManager> featureManagerProvider,
                                                          Provider<SystemManager> systemManagerProvider,
                                                          Provider<AppSettingsManager> appSettingsManagerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.featureManagerProvider = featureManagerProvider;
        this.systemManagerProvider = systemManagerProvider;
        this.appSettingsManagerProvider = appSettingsManagerProvider;
    }

    @Override public ProductManager get() {
        // Each provider is called once per get, left to right as Java evaluates arguments; an
        // exception from any of them aborts before createProductManager runs.
        return Preconditions.checkNotNull(
            module.provideProductManager(
                contextProvider.get(),
                featureManagerProvider.get(),
                systemManagerProvider.get(),
                appSettingsManagerProvider.get()
            ),
            "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static Factory<ProductManager> create(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                                 Provider<Context> contextProvider,
                                                 Provider<FeatureManager> featureManagerProvider,
                                                 Provider<SystemManager> systemManagerProvider,
                                                 Provider<AppSettingsManager> appSettingsManagerProvider) {
        return
            new de.velravik.maptrip.injection.modules.ApplicationModule_ProvideProductManagerFactory(
                module,
                contextProvider,
                featureManagerProvider,
                systemManagerProvider,
                appSettingsManagerProvider
            );
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ApplicationModule#provideProductManager(Context, FeatureManager, SystemManager, AppSettingsManager)}. */
    public static ProductManager proxyProvideProductManager(de.velravik.maptrip.injection.modules.ApplicationModule instance, Context context, FeatureManager featureManager, SystemManager systemManager, AppSettingsManager appSettingsManager) {
        return instance.provideProductManager(context, featureManager, systemManager, appSettingsManager);
    }
}
