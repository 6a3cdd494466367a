/*
 * Dagger members injector that fills four fields of an already constructed TrafficPresenter from
 * providers captured at construction. injectMembers calls each provider's get() once per
 * injection, in a fixed order: config, route repository, place repository, settings. Injecting the
 * same presenter again overwrites the earlier values with whatever the providers return then. The
 * static helpers set one field at a time from a provider passed in by the caller.
 */
package de.velravik.maptrip.trafficfragment.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.trafficfragment.data.TrafficOnPlaceRepository;
import de.velravik.maptrip.trafficfragment.data.TrafficOnRouteRepository;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class TrafficPresenter_MembersInjector implements MembersInjector<TrafficPresenter> {
    private final Provider<PresenterConfig> presenterConfigProvider;
    private final Provider<TrafficOnRouteRepository> onRouteRepoProvider;
    private final Provider<TrafficOnPlaceRepository> onPlaceRepoProvider;
    private final Provider<AppSettingsManager> settingsManagerProvider;

    public TrafficPresenter_MembersInjector(
            Provider<PresenterConfig> presenterConfigProvider,
            Provider<TrafficOnRouteRepository> onRouteRepoProvider,
            Provider<TrafficOnPlaceRepository> onPlaceRepoProvider,
            Provider<AppSettingsManager> settingsManagerProvider) {
        this.presenterConfigProvider = presenterConfigProvider;
        this.onRouteRepoProvider = onRouteRepoProvider;
        this.onPlaceRepoProvider = onPlaceRepoProvider;
        this.settingsManagerProvider = settingsManagerProvider;
    }

    public static MembersInjector<TrafficPresenter> create(
            Provider<PresenterConfig> presenterConfigProvider,
            Provider<TrafficOnRouteRepository> onRouteRepoProvider,
            Provider<TrafficOnPlaceRepository> onPlaceRepoProvider,
            Provider<AppSettingsManager> settingsManagerProvider) {
        return new TrafficPresenter_MembersInjector(
                presenterConfigProvider,
                onRouteRepoProvider,
                onPlaceRepoProvider,
                settingsManagerProvider);
    }

    @Override
    public void injectMembers(TrafficPresenter instance) {
        // Fails before any provider is called, so a null target causes no provider side effects.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Values are fetched at injection time. If one provider throws, the fields assigned before
        // it stay set and the later ones keep their previous values.
        instance.presenterConfig = presenterConfigProvider.get();
        instance.onRouteRepo = onRouteRepoProvider.get();
        instance.onPlaceRepo = onPlaceRepoProvider.get();
        instance.settingsManager = settingsManagerProvider.get();
    }

    /**
     * Unlike injectMembers, these helpers do not check instance for null; a null instance ends in
     * a NullPointerException at the field write.
     */
    public static void injectOnRouteRepo(
            TrafficPresenter instance,
            Provider<TrafficOnRouteRepository> onRouteRepoProvider) {
        instance.onRouteRepo = onRouteRepoProvider.get();
    }

    public static void injectOnPlaceRepo(
            TrafficPresenter instance,
            Provider<TrafficOnPlaceRepository> onPlaceRepoProvider) {
        instance.onPlaceRepo = onPlaceRepoProvider.get();
    }

    public static void injectSettingsManager(
            TrafficPresenter instance,
            Provider<AppSettingsManager> settingsManagerProvider) {
        instance.settingsManager = settingsManagerProvider.get();
    }
}
