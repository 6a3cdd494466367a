/*
 * Supplies RuntimeConfigFactory instances for Dagger. It keeps one Provider per constructor
 * argument plus a MembersInjector. Each get call asks every provider for a value, constructs a new
 * factory with them, and then runs field injection on it. The target's fields are also marked
 * @Inject, so the members injector can assign them again after the constructor already did. create
 * builds the same object as the public constructor and adds no logic.
 */
package de.velravik.maptrip.config;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velravik.android.api.ApiHelper;
import de.velravik.feature.FeatureManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class RuntimeConfigFactory_Factory implements Factory<RuntimeConfigFactory> {
  private final MembersInjector<RuntimeConfigFactory> runtimeConfigFactoryMembersInjector;

  /**
   * Each provider below feeds one constructor parameter, listed in the same order
   * RuntimeConfigFactory declares them.
   */
  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<AppVersion> appVersionProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<FollowMeController> followMeControllerProvider;

  private final Provider<GpsHelper> gpsHelperProvider;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<MaptripApplication> maptripApplicationProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<SpecialNavigationController> specialNavigationControllerProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<RouteDataManager> routeDataManagerProvider;

  private final Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private final Provider<RefRouteController> refRouteControllerProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<MTI> mtiProvider;

  /**
   * No null check happens here; RuntimeConfigFactory marks this dependency nullable and tests it
   * in fillCallingApp before use.
   */
  private final Provider<CallingAppManager> callingAppManagerProvider;

  private final Provider<FuelStationSearchManager> fuelStationSearchManagerProvider;

  /**
   * Stores all nineteen references as given. No provider is asked for a value until get is called,
   * so building this object creates no dependencies.
   */
  public RuntimeConfigFactory_Factory(
      MembersInjector<RuntimeConfigFactory> runtimeConfigFactoryMembersInjector,
      Provider<ApiHelper> apiHelperProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<AppVersion> appVersionProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<GpsHelper> gpsHelperProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<MaptripApplication> maptripApplicationProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<SpecialNavigationController> specialNavigationControllerProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<RouteDataManager> routeDataManagerProvider,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider,
      Provider<RefRouteController> refRouteControllerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<MTI> mtiProvider,
      Provider<CallingAppManager> callingAppManagerProvider,
      Provider<FuelStationSearchManager> fuelStationSearchManagerProvider) {
    this.runtimeConfigFactoryMembersInjector = runtimeConfigFactoryMembersInjector;
    this.apiHelperProvider = apiHelperProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.appVersionProvider = appVersionProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
    this.gpsHelperProvider = gpsHelperProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.maptripApplicationProvider = maptripApplicationProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.specialNavigationControllerProvider = specialNavigationControllerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.routeDataManagerProvider = routeDataManagerProvider;
    this.routeGuidanceManagerProvider = routeGuidanceManagerProvider;
    this.refRouteControllerProvider = refRouteControllerProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.mtiProvider = mtiProvider;
    this.callingAppManagerProvider = callingAppManagerProvider;
    this.fuelStationSearchManagerProvider = fuelStationSearchManagerProvider;
  }

  /**
   * Java evaluates the arguments left to right, so providers are queried in parameter order, from
   * apiHelperProvider to fuelStationSearchManagerProvider. A new RuntimeConfigFactory is
   * constructed on every call; whether its dependencies are shared depends on each provider. If
   * any provider throws, no instance is built and the exception propagates to the caller.
   */
  @Override
  public RuntimeConfigFactory get() {
    return MembersInjectors.injectMembers(
        runtimeConfigFactoryMembersInjector,
        new RuntimeConfigFactory(
            apiHelperProvider.get(),
            appSettingsManagerProvider.get(),
            appVersionProvider.get(),
            featureManagerProvider.get(),
            followMeControllerProvider.get(),
            gpsHelperProvider.get(),
            licenseManagerProvider.get(),
            maptripApplicationProvider.get(),
            navigationControllerProvider.get(),
            specialNavigationControllerProvider.get(),
            resourceManagerProvider.get(),
            routeDataManagerProvider.get(),
            routeGuidanceManagerProvider.get(),
            refRouteControllerProvider.get(),
            systemManagerProvider.get(),
            mtiProvider.get(),
            callingAppManagerProvider.get(),
            fuelStationSearchManagerProvider.get()));
  }

  /**
   * Static entry point with the same parameter list as the constructor. It only forwards to it, so
   * each call yields a separate factory object holding the given providers.
   */
  public static Factory<RuntimeConfigFactory> create(
      MembersInjector<RuntimeConfigFactory> runtimeConfigFactoryMembersInjector,
      Provider<ApiHelper> apiHelperProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<AppVersion> appVersionProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<GpsHelper> gpsHelperProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<MaptripApplication> maptripApplicationProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<SpecialNavigationController> specialNavigationControllerProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<RouteDataManager> routeDataManagerProvider,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider,
      Provider<RefRouteController> refRouteControllerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<MTI> mtiProvider,
      Provider<CallingAppManager> callingAppManagerProvider,
      Provider<FuelStationSearchManager> fuelStationSearchManagerProvider) {
    return new RuntimeConfigFactory_Factory(
        runtimeConfigFactoryMembersInjector,
        apiHelperProvider,
        appSettingsManagerProvider,
        appVersionProvider,
        featureManagerProvider,
        followMeControllerProvider,
        gpsHelperProvider,
        licenseManagerProvider,
        maptripApplicationProvider,
        navigationControllerProvider,
        specialNavigationControllerProvider,
        resourceManagerProvider,
        routeDataManagerProvider,
        routeGuidanceManagerProvider,
        refRouteControllerProvider,
        systemManagerProvider,
        mtiProvider,
        callingAppManagerProvider,
        fuelStationSearchManagerProvider);
  }
}
