/*
 * Dagger factory that keeps providers for a Context and an AppSettingsManager. Each get() call
 * builds a new SystemManager from a fresh get() on both providers, so whether those arguments are
 * shared depends on the providers. create wraps the constructor.
 */
package de.velravik.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SystemManager_Factory implements Factory<SystemManager> {
    private final Provider<AppSettingsManager> appSettingsManagerProvider;

    private final Provider<Context> contextProvider;

    public SystemManager_Factory(Provider<Context> contextProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {
        this.contextProvider = contextProvider;
        this.appSettingsManagerProvider = appSettingsManagerProvider;
    }

    @Override
    public SystemManager get() {
        // Arguments are passed in the order the SystemManager constructor takes them: context
        // first, then the settings manager.
        return new SystemManager(contextProvider.get(), appSettingsManagerProvider.get());
    }

    public static Factory<SystemManager> create(Provider<Context> contextProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {
        return new SystemManager_Factory(contextProvider, appSettingsManagerProvider);
    }
}
