/*
 * Fills a CompanionPresenter through its setters with the thirteen dependencies it needs. The
 * constructor or create() stores one Provider per dependency, and injectMembers later asks each
 * provider for a value and hands it to the matching setter in a fixed order. The static inject
 * methods each set a single dependency. Only the providers are held here; no fetched value is kept
 * between calls.
 */
package de.velravik.maptrip.companion.presenter;

import android.content.Context;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.MembersInjector;

import de.velravik.android.api.ApiHelper;
import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.api.RxIwLocationListener;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.companion.domain.FormatRouteLength;
import de.velravik.maptrip.companion.domain.FormatRouteLengthUnit;
import de.velravik.mti.MTIHandlerGps;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class CompanionPresenter_MembersInjector implements MembersInjector<CompanionPresenter> {
  /**
   * Providers rather than values are kept, so each injection asks its provider again; whether two
   * presenters end up with the same object depends on the provider's binding, not on this class.
   */
  private final Provider<RxApiHelper> rxApiHelperProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<AppConfigManager> appConfigManagerProvider;

  private final Provider<RxPermissions> rxPermissionsProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<Context> contextProvider;

  private final Provider<RxIwLocationListener> rxIwLocationListenerProvider;

  private final Provider<RxNavigationListener> rxNavigationListenerProvider;

  private final Provider<FormatRouteLength> formatRouteLengthProvider;

  private final Provider<FormatRouteLengthUnit> formatRouteLengthUnitProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private final Provider<MTIHandlerGps> mtiHandlerGpsProvider;

  /**
   * Parameters are positional, but each has a distinct Provider type, so a reordered call fails to
   * compile rather than crossing dependencies.
   */
  public CompanionPresenter_MembersInjector(
      Provider<RxApiHelper> rxApiHelperProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<AppConfigManager> appConfigManagerProvider,
      Provider<RxPermissions> rxPermissionsProvider,
      Provider<ApiHelper> apiHelperProvider,
      Provider<Context> contextProvider,
      Provider<RxIwLocationListener> rxIwLocationListenerProvider,
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<FormatRouteLength> formatRouteLengthProvider,
      Provider<FormatRouteLengthUnit> formatRouteLengthUnitProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider,
      Provider<MTIHandlerGps> mtiHandlerGpsProvider) {
    // Only the references are stored; no provider is called until injection, so building the
    // injector creates no dependency.
    this.rxApiHelperProvider = rxApiHelperProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.appConfigManagerProvider = appConfigManagerProvider;
    this.rxPermissionsProvider = rxPermissionsProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.contextProvider = contextProvider;
    this.rxIwLocationListenerProvider = rxIwLocationListenerProvider;
    this.rxNavigationListenerProvider = rxNavigationListenerProvider;
    this.formatRouteLengthProvider = formatRouteLengthProvider;
    this.formatRouteLengthUnitProvider = formatRouteLengthUnitProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.routeGuidanceManagerProvider = routeGuidanceManagerProvider;
    this.mtiHandlerGpsProvider = mtiHandlerGpsProvider;
  }

  /**
   * Returns a new injector on every call with the providers stored unchanged; nothing is checked
   * for null here, so a null provider fails only when injectMembers calls it.
   */
  public static MembersInjector<CompanionPresenter> create(
      Provider<RxApiHelper> rxApiHelperProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<AppConfigManager> appConfigManagerProvider,
      Provider<RxPermissions> rxPermissionsProvider,
      Provider<ApiHelper> apiHelperProvider,
      Provider<Context> contextProvider,
      Provider<RxIwLocationListener> rxIwLocationListenerProvider,
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<FormatRouteLength> formatRouteLengthProvider,
      Provider<FormatRouteLengthUnit> formatRouteLengthUnitProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider,
      Provider<MTIHandlerGps> mtiHandlerGpsProvider) {
    return new CompanionPresenter_MembersInjector(rxApiHelperProvider, appSettingsManagerProvider, appConfigManagerProvider, rxPermissionsProvider, apiHelperProvider, contextProvider, rxIwLocationListenerProvider, rxNavigationListenerProvider, formatRouteLengthProvider, formatRouteLengthUnitProvider, navigationControllerProvider, routeGuidanceManagerProvider, mtiHandlerGpsProvider);
  }

  /**
   * Can run again on the same presenter; each call fetches every value anew and calls all thirteen
   * setters again.
   */
  @Override
  public void injectMembers(CompanionPresenter instance) {
    // The null check comes before any provider is called, so a null target throws
    // NullPointerException at once and no dependency is fetched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Setters run in this order, so a setter that reads another dependency sees only those set
    // above it. If a provider throws, the presenter keeps the setters already run and misses the
    // rest.
    instance.setRxApiHelper(rxApiHelperProvider.get());
    instance.setAppSettingsManager(appSettingsManagerProvider.get());
    instance.setAppConfigManager(appConfigManagerProvider.get());
    instance.setRxPermissions(rxPermissionsProvider.get());
    instance.setApiHelper(apiHelperProvider.get());
    instance.setContext(contextProvider.get());
    instance.setRxIwLocationListener(rxIwLocationListenerProvider.get());
    instance.setRxNavigationListener(rxNavigationListenerProvider.get());
    // When these providers are the CompanionModule factories shown here, a null from the module
    // throws inside the factory before it can reach these setters.
    instance.setFormatRouteLengthUseCase(formatRouteLengthProvider.get());
    instance.setFormatRouteLengthUnitUseCase(formatRouteLengthUnitProvider.get());
    instance.setNavigationController(navigationControllerProvider.get());
    instance.setRouteGuidanceManager(routeGuidanceManagerProvider.get());
    // Calls setMMTIHandlerGps under that exact name, so renaming the presenter's setter breaks
    // this line.
    instance.setMMTIHandlerGps(mtiHandlerGpsProvider.get());
  }

  /**
   * Each static inject method sets one dependency and skips the null check of injectMembers: the
   * provider's get() is evaluated before the call on a null instance throws NullPointerException.
   */
  public static void injectSetRxApiHelper(CompanionPresenter instance,
      Provider<RxApiHelper> rxApiHelperProvider) {
    instance.setRxApiHelper(rxApiHelperProvider.get());
  }

  public static void injectSetAppSettingsManager(CompanionPresenter instance,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    instance.setAppSettingsManager(appSettingsManagerProvider.get());
  }

  public static void injectSetAppConfigManager(CompanionPresenter instance,
      Provider<AppConfigManager> appConfigManagerProvider) {
    instance.setAppConfigManager(appConfigManagerProvider.get());
  }

  public static void injectSetRxPermissions(CompanionPresenter instance,
      Provider<RxPermissions> rxPermissionsProvider) {
    instance.setRxPermissions(rxPermissionsProvider.get());
  }

  public static void injectSetApiHelper(CompanionPresenter instance,
      Provider<ApiHelper> apiHelperProvider) {
    instance.setApiHelper(apiHelperProvider.get());
  }

  public static void injectSetContext(CompanionPresenter instance,
      Provider<Context> contextProvider) {
    instance.setContext(contextProvider.get());
  }

  public static void injectSetRxIwLocationListener(CompanionPresenter instance,
      Provider<RxIwLocationListener> rxIwLocationListenerProvider) {
    instance.setRxIwLocationListener(rxIwLocationListenerProvider.get());
  }

  public static void injectSetRxNavigationListener(CompanionPresenter instance,
      Provider<RxNavigationListener> rxNavigationListenerProvider) {
    instance.setRxNavigationListener(rxNavigationListenerProvider.get());
  }

  public static void injectSetFormatRouteLengthUseCase(CompanionPresenter instance,
      Provider<FormatRouteLength> formatRouteLengthProvider) {
    instance.setFormatRouteLengthUseCase(formatRouteLengthProvider.get());
  }

  public static void injectSetFormatRouteLengthUnitUseCase(CompanionPresenter instance,
      Provider<FormatRouteLengthUnit> formatRouteLengthUnitProvider) {
    instance.setFormatRouteLengthUnitUseCase(formatRouteLengthUnitProvider.get());
  }

  public static void injectSetNavigationController(CompanionPresenter instance,
      Provider<NavigationController> navigationControllerProvider) {
    instance.setNavigationController(navigationControllerProvider.get());
  }

  public static void injectSetRouteGuidanceManager(CompanionPresenter instance,
      Provider<RouteGuidanceManager> routeGuidanceManagerProvider) {
    instance.setRouteGuidanceManager(routeGuidanceManagerProvider.get());
  }

  public static void injectSetMMTIHandlerGps(CompanionPresenter instance,
      Provider<MTIHandlerGps> mtiHandlerGpsProvider) {
    instance.setMMTIHandlerGps(mtiHandlerGpsProvider.get());
  }
}
