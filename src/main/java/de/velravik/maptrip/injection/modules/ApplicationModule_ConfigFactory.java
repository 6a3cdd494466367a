/*
 * Adapts ApplicationModule.config to Dagger's Factory: each get pulls a RuntimeConfigFactory from
 * its provider and hands it to the module, which returns that factory's built config. The
 * constructor and create only store the module and provider; the static proxy calls config
 * directly with a caller-supplied factory and skips the null check.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.config.RuntimeConfigFactory;

import javax.inject.Provider;

public final class ApplicationModule_ConfigFactory
        implements Factory<RuntimeConfig> {
    private final de.velravik.maptrip.injection.modules.ApplicationModule module;

    /**
     * Source of the RuntimeConfigFactory passed to config(); get fetches from it anew on every
     * call rather than keeping one.
     */
    private final Provider<RuntimeConfigFactory> menuConfigFactoryProvider;

    public ApplicationModule_ConfigFactory(de.velravik.maptrip.injection.modules.ApplicationModule module,
                                           Provider<RuntimeConfigFactory> menuConfigFactoryProvider) {
        this.module = module;
        this.menuConfigFactoryProvider = menuConfigFactoryProvider;
    }

    @Override public RuntimeConfig get() {
        // Throws NullPointerException with this message if buildConfig yielded null.
        return Preconditions.checkNotNull(module.config(menuConfigFactoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RuntimeConfig> create(de.velravik.maptrip.injection.modules.ApplicationModule module, Provider<RuntimeConfigFactory> menuConfigFactoryProvider) {
        return new de.velravik.maptrip.injection.modules.ApplicationModule_ConfigFactory(module, menuConfigFactoryProvider);
    }

    /** Proxies {@link de.velravik.maptrip.injection.modules.ApplicationModule#config(de.velravik.maptrip.config.RuntimeConfigFactory)}. */
    public static RuntimeConfig proxyConfig(de.velravik.maptrip.injection.modules.ApplicationModule instance, RuntimeConfigFactory menuConfigFactory) {
        return instance.config(menuConfigFactory);
    }
}
