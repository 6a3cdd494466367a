/*
 * Fills the four @Inject fields of EvacuateRouteFragment from Dagger providers. The constructor
 * and create only store the providers. injectMembers rejects a null instance and then sets all
 * four fields, calling get() once per field, so each injection asks every provider again. The
 * static methods each set a single field from a given provider.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class EvacuateRouteFragment_MembersInjector implements MembersInjector<EvacuateRouteFragment> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  /**
   * Keeps the providers for later injectMembers calls; nothing is fetched here.
   */
  public EvacuateRouteFragment_MembersInjector(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<NavigationController> mNavigationControllerProvider, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider, Provider<SystemManager> mSystemManagerProvider) {  
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mRouteGuidanceManagerProvider = mRouteGuidanceManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  public static MembersInjector<EvacuateRouteFragment> create(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<NavigationController> mNavigationControllerProvider, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider, Provider<SystemManager> mSystemManagerProvider) {  
      return new EvacuateRouteFragment_MembersInjector(mAppSettingsManagerProvider, mNavigationControllerProvider, mRouteGuidanceManagerProvider, mSystemManagerProvider);
  }

  @Override
  public void injectMembers(EvacuateRouteFragment instance) {
    // A null fragment fails at once with a NullPointerException instead of failing later on the
    // first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each call yields a new or a shared object depends on how the provider's binding is
    // scoped.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Sets only mAppSettingsManager, leaving the other fields as they are.
   */
  public static void injectMAppSettingsManager(EvacuateRouteFragment instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMNavigationController(EvacuateRouteFragment instance, Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMRouteGuidanceManager(EvacuateRouteFragment instance, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
  }

  public static void injectMSystemManager(EvacuateRouteFragment instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
