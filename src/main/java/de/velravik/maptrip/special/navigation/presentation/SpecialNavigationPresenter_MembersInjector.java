/*
 * Fills a SpecialNavigationPresenter's fields by assigning each one the current value of its
 * provider: presenter config, special navigation controller, context, settings manager and route
 * guidance manager. The five providers are fixed at construction, and the static create only
 * forwards them to the constructor. Fields are set directly rather than through setters, so they
 * must stay visible to this package.
 */
package de.velravik.maptrip.special.navigation.presentation;

import android.content.Context;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class SpecialNavigationPresenter_MembersInjector implements MembersInjector<SpecialNavigationPresenter> {
    private final Provider<PresenterConfig> presenterConfigProvider;

    private final Provider<SpecialNavigationController> specialNavigationProvider;

    private final Provider<Context> contextProvider;

    private final Provider<AppSettingsManager> appSettingsManagerProvider;

    private final Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

    public SpecialNavigationPresenter_MembersInjector(
            Provider<PresenterConfig> presenterConfigProvider,
            Provider<SpecialNavigationController> specialNavigationProvider,
            Provider<Context> contextProvider,
            Provider<AppSettingsManager> appSettingsManagerProvider,
            Provider<RouteGuidanceManager> routeGuidanceManagerProvider) {
        this.presenterConfigProvider = presenterConfigProvider;
        this.specialNavigationProvider = specialNavigationProvider;
        this.contextProvider = contextProvider;
        this.appSettingsManagerProvider = appSettingsManagerProvider;
        this.routeGuidanceManagerProvider = routeGuidanceManagerProvider;
    }

    public static MembersInjector<SpecialNavigationPresenter> create(
            Provider<PresenterConfig> presenterConfigProvider,
            Provider<SpecialNavigationController> specialNavigationProvider,
            Provider<Context> contextProvider,
            Provider<AppSettingsManager> appSettingsManagerProvider,
            Provider<RouteGuidanceManager> routeGuidanceManagerProvider) {
        return new SpecialNavigationPresenter_MembersInjector(
                presenterConfigProvider,
                specialNavigationProvider,
                contextProvider,
                appSettingsManagerProvider, routeGuidanceManagerProvider);
    }

    @Override
    public void injectMembers(SpecialNavigationPresenter instance) {
        // A null presenter is rejected before any provider is asked, so a failed call creates no
        // dependency.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Assignments run in this fixed order and each calls get anew; if a provider throws,
        // fields already set stay set and the later ones keep their old values. Whether two
        // injections share an object depends on the provider, e.g. a DoubleCheck-wrapped config
        // returns the same instance both times.
        instance.presenterConfig = presenterConfigProvider.get();
        instance.specialNavigation = specialNavigationProvider.get();
        instance.context = contextProvider.get();
        instance.appSettingsManager = appSettingsManagerProvider.get();
        instance.routeGuidanceManager = routeGuidanceManagerProvider.get();
    }
}
