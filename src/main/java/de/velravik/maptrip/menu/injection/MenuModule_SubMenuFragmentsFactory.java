/*
 * A Dagger factory for the ordered list of sub-menu pages. On each get it reads the settings
 * manager, route-guidance manager and follow-me controller from their providers, in that order,
 * and asks the module to build the list from their current state. The static create builds the
 * factory from the module and the three providers, and the static proxy runs the same module
 * method on objects the caller supplies. A null list from the module is turned into a
 * NullPointerException; an empty list passes.
 */
package de.velravik.maptrip.menu.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.menu.view.sub.SubMenuFragment;
import de.velravik.settings.AppSettingsManager;

import java.util.List;

import javax.inject.Provider;

public final class MenuModule_SubMenuFragmentsFactory implements Factory<List<SubMenuFragment>> {
  private final MenuModule module;
  private final Provider<AppSettingsManager> appSettingsManagerProvider;
  private final Provider<RouteGuidanceManager> routeGuidanceManagerProvider;
  private final Provider<FollowMeController> followMeControllerProvider;

  public MenuModule_SubMenuFragmentsFactory(
      MenuModule module,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    this.module = module;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.routeGuidanceManagerProvider = routeGuidanceManagerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
  }

  @Override
  public List<SubMenuFragment> get() {
    // The list reflects settings and navigation state at the moment of this call, so two calls can
    // yield different pages if that state changed in between.
    return Preconditions.checkNotNull(
        module.subMenuFragments(
            appSettingsManagerProvider.get(),
            routeGuidanceManagerProvider.get(),
            followMeControllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<SubMenuFragment>> create(
      MenuModule module,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    return new MenuModule_SubMenuFragmentsFactory(
        module, 
        appSettingsManagerProvider, 
        routeGuidanceManagerProvider, 
        followMeControllerProvider);
  }

  /**
   * Gives the module's list straight back, without the null check that get applies.
   */
  public static List<SubMenuFragment> proxySubMenuFragments(
      MenuModule instance, 
      AppSettingsManager appSettingsManager, 
      RouteGuidanceManager routeGuidanceManager, 
      FollowMeController followMeController) {
    return instance.subMenuFragments(
        appSettingsManager, 
        routeGuidanceManager, 
        followMeController);
  }
}
