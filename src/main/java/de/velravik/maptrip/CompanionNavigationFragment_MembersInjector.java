/*
 * Fills the four injected fields of the navigation fragment from providers. An instance built
 * through create or the constructor holds one provider per field, and injectMembers asks each
 * provider for a value and writes it straight into the fragment in a fixed order. The static
 * inject methods set a single field from a given provider for callers that inject fields one at a
 * time.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class CompanionNavigationFragment_MembersInjector implements MembersInjector<CompanionNavigationFragment> {

    /**
     * Providers are held rather than values, so each injectMembers call asks them again; whether
     * that yields a new or a shared object depends on how each provider is bound.
     */
    private final Provider<AppSettingsManager> mAppSettingsManagerProvider;
    private final Provider<NavigationController> mNavigationControllerProvider;
    private final Provider<RxApiHelper> mRxApiHelperProvider;
    private final Provider<SystemManager> mSystemManagerProvider;

    public CompanionNavigationFragment_MembersInjector(Provider<AppSettingsManager> appSettingsManagerProvider, Provider<NavigationController> navigationControllerProvider, Provider<RxApiHelper> rxApiHelperProvider, Provider<SystemManager> systemManagerProvider) {
        this.mAppSettingsManagerProvider = appSettingsManagerProvider;
        this.mNavigationControllerProvider = navigationControllerProvider;
        this.mRxApiHelperProvider = rxApiHelperProvider;
        this.mSystemManagerProvider = systemManagerProvider;
    }

    @Override
    public void injectMembers(CompanionNavigationFragment compasnionNavigationFragment) {
        // A null fragment throws NullPointerException before any provider is asked.
        if (compasnionNavigationFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are set in declaration order; if a provider's get throws, the fields before
            // it are already set and the rest keep their old values.
            compasnionNavigationFragment.mAppSettingsManager = this.mAppSettingsManagerProvider.get();
            compasnionNavigationFragment.mNavigationController = this.mNavigationControllerProvider.get();
            compasnionNavigationFragment.mRxApiHelper = this.mRxApiHelperProvider.get();
            compasnionNavigationFragment.mSystemManager = this.mSystemManagerProvider.get();
        }
    }

    /**
     * Factory equivalent to the constructor, taking the four providers in the same order.
     */
    public static MembersInjector<CompanionNavigationFragment> create(Provider<AppSettingsManager> appSettingsManagerProvider, Provider<NavigationController> navigationControllerProvider, Provider<RxApiHelper> rxApiHelperProvider, Provider<SystemManager> systemManagerProvider) {
        return new CompanionNavigationFragment_MembersInjector(appSettingsManagerProvider, navigationControllerProvider, rxApiHelperProvider, systemManagerProvider);
    }

    /**
     * Sets only mAppSettingsManager; the other three static methods follow the same pattern for
     * their own field.
     */
    public static void injectMAppSettingsManager(CompanionNavigationFragment instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
        instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    }

    public static void injectMNavigationController(CompanionNavigationFragment instance, Provider<NavigationController> mNavigationControllerProvider) {
        instance.mNavigationController = mNavigationControllerProvider.get();
    }

    public static void injectMRxApiHelper(CompanionNavigationFragment instance, Provider<RxApiHelper> mRxApiHelperProvider) {
        instance.mRxApiHelper = mRxApiHelperProvider.get();
    }

    public static void injectMSystemManager(CompanionNavigationFragment instance, Provider<SystemManager> mSystemManagerProvider) {
        instance.mSystemManager = mSystemManagerProvider.get();
    }

}
