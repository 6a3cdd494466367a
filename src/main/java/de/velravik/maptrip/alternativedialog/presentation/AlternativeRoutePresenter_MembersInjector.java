/*
 * Fills the dependency fields of an already constructed AlternativeRoutePresenter from seven
 * providers, following Dagger's MembersInjector contract. The providers are fixed once, either
 * through the constructor or through the static create method. Each later injectMembers call pulls
 * one value from every provider and assigns it straight to the matching presenter field. Nothing
 * is cached here, so every injection sees whatever each provider hands out at that moment.
 */
package de.velravik.maptrip.alternativedialog.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class AlternativeRoutePresenter_MembersInjector implements MembersInjector<AlternativeRoutePresenter> {
  /**
   * There is one provider per injected presenter field; they are stored as given and are only read
   * in injectMembers, never replaced.
   */
  private final Provider<NavigationController> navControllerProvider;

  private final Provider<SpecialNavigationController> specNavControllerProvider;

  private final Provider<PresenterConfig> presenterConfigProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public AlternativeRoutePresenter_MembersInjector(
      Provider<NavigationController> navControllerProvider,
      Provider<SpecialNavigationController> specNavControllerProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider,
      Provider<MTI> mMTIProvider) {
    this.navControllerProvider = navControllerProvider;
    this.specNavControllerProvider = specNavControllerProvider;
    this.presenterConfigProvider = presenterConfigProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.routeGuidanceManagerProvider = routeGuidanceManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  /**
   * Static entry point that returns the injector typed as the MembersInjector interface; it only
   * calls the constructor with the same seven providers in the same order.
   */
  public static MembersInjector<AlternativeRoutePresenter> create(
      Provider<NavigationController> navControllerProvider,
      Provider<SpecialNavigationController> specNavControllerProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider,
      Provider<MTI> mMTIProvider) {
    return new AlternativeRoutePresenter_MembersInjector(
        navControllerProvider,
        specNavControllerProvider,
        presenterConfigProvider,
        appSettingsManagerProvider,
        systemManagerProvider,
        routeGuidanceManagerProvider,
        mMTIProvider);
  }

  @Override
  public void injectMembers(AlternativeRoutePresenter instance) {
    // Fails fast with an explicit message on a null target instead of letting the first field
    // write raise a bare NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These direct field writes need the presenter fields to be accessible from this package, so
    // making them private would break this class. On every injection, get() is called once per
    // field, in declaration order.
    instance.navController = navControllerProvider.get();
    instance.specNavController = specNavControllerProvider.get();
    instance.presenterConfig = presenterConfigProvider.get();
    instance.appSettingsManager = appSettingsManagerProvider.get();
    instance.systemManager = systemManagerProvider.get();
    instance.routeGuidanceManager = routeGuidanceManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
  }
}
