/*
 * Fills the four @Inject fields of a FuelFragment from Providers, calling get() on each only when
 * injecting, so each field takes whatever instance its provider hands out at that moment.
 * injectMembers sets all four at once and rejects a null fragment with a NullPointerException. The
 * static injectM helpers set one field each, and create is a factory equal to the constructor.
 */
package de.velravik.maptrip.fuel.view;

import dagger.MembersInjector;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class FuelFragment_MembersInjector implements MembersInjector<FuelFragment>
{
    private final Provider<AppSettingsManager> mAppSettingsManagerProvider;
    private final Provider<ClassTracker> mClassTrackerProvider;
    private final Provider<ResourceManager> mResourceManagerProvider;
    private final Provider<RuntimeConfig> mRuntimeConfigProvider;

    /**
     * The providers are only stored; nothing is resolved until injectMembers or a static helper
     * runs.
     */
    public FuelFragment_MembersInjector(
            Provider<AppSettingsManager> appSettingsManagerProvider,
            Provider<ClassTracker> classTrackerProvider,
            Provider<ResourceManager> resourceManagerProvider,
            Provider<RuntimeConfig> runtimeConfigProvider)
    {
        mAppSettingsManagerProvider = appSettingsManagerProvider;
        mClassTrackerProvider = classTrackerProvider;
        mResourceManagerProvider = resourceManagerProvider;
        mRuntimeConfigProvider = runtimeConfigProvider;
    }

    public static MembersInjector<FuelFragment> create(
            Provider<AppSettingsManager> appSettingsManagerProvider,
            Provider<ClassTracker> classTrackerProvider,
            Provider<ResourceManager> resourceManagerProvider,
            Provider<RuntimeConfig> runtimeConfigProvider)
    {
        return new FuelFragment_MembersInjector(
                appSettingsManagerProvider,
                classTrackerProvider,
                resourceManagerProvider,
                runtimeConfigProvider);
    }

    @Override
    public void injectMembers(FuelFragment instance)
    {
        // Fails up front with a clear message instead of on the first field write.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
        instance.mClassTracker = mClassTrackerProvider.get();
        instance.mResourceManager = mResourceManagerProvider.get();
        instance.mRuntimeConfig = mRuntimeConfigProvider.get();
    }

    /**
     * Unlike injectMembers, these per-field setters do not check the instance, so a null fragment
     * fails with a plain NullPointerException on the assignment.
     */
    public static void injectMAppSettingsManager(
            FuelFragment instance, Provider<AppSettingsManager> appSettingsManagerProvider)
    {
        instance.mAppSettingsManager = appSettingsManagerProvider.get();
    }

    public static void injectMClassTracker(
            FuelFragment instance, Provider<ClassTracker> classTrackerProvider)
    {
        instance.mClassTracker = classTrackerProvider.get();
    }

    public static void injectMResourceManager(
            FuelFragment instance, Provider<ResourceManager> resourceManagerProvider)
    {
        instance.mResourceManager = resourceManagerProvider.get();
    }

    public static void injectMRuntimeConfig(
            FuelFragment instance, Provider<RuntimeConfig> runtimeConfigProvider)
    {
        instance.mRuntimeConfig = runtimeConfigProvider.get();
    }
}
