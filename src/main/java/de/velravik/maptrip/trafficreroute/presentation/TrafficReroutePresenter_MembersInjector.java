/*
 * Fills the three injectable fields of a TrafficReroutePresenter from providers captured at
 * construction. Each injectMembers call asks every provider for a value and assigns it straight to
 * the presenter's fields, so those fields must be visible to this package. Values are fetched on
 * each call, so whether a presenter gets a shared or a fresh object depends entirely on the
 * providers passed in.
 */
package de.velravik.maptrip.trafficreroute.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class TrafficReroutePresenter_MembersInjector implements MembersInjector<TrafficReroutePresenter> {

    private final Provider<AppSettingsManager> appSettingsManagerProvider;
    private final Provider<NavigationController> navigationControllerProvider;
    private final Provider<PresenterConfig> presenterConfigProvider;

    public TrafficReroutePresenter_MembersInjector(Provider<AppSettingsManager> appSettingsManagerProvider, Provider<NavigationController> navigationControllerProvider, Provider<PresenterConfig> presenterConfigProvider) {
        this.appSettingsManagerProvider = appSettingsManagerProvider;
        this.navigationControllerProvider = navigationControllerProvider;
        this.presenterConfigProvider = presenterConfigProvider;
    }


    public static MembersInjector<TrafficReroutePresenter> create(Provider<AppSettingsManager> appSettingsManagerProvider, Provider<NavigationController> navigationControllerProvider, Provider<PresenterConfig> presenterConfigProvider) {
        return new TrafficReroutePresenter_MembersInjector(appSettingsManagerProvider, navigationControllerProvider, presenterConfigProvider);
    }


    @Override
    public void injectMembers(TrafficReroutePresenter instance) {
        // A null target fails fast with a NullPointerException before any provider is consulted,
        // so a bad call triggers no provider work.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.appSettingsManager = appSettingsManagerProvider.get();
            instance.navigationController = navigationControllerProvider.get();
            instance.presenterConfig = presenterConfigProvider.get();
        }
    }
}
