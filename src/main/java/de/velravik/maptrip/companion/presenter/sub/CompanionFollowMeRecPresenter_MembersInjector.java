/*
 * Fills a CompanionFollowMeRecPresenter with eight dependencies by writing its fields directly
 * instead of calling setters. The providers are stored at construction and queried only inside
 * injectMembers, one get() per field per call, so repeated injection fetches every value again.
 */
package de.velravik.maptrip.companion.presenter.sub;

import android.content.Context;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.feature.FeatureManager;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripTTSManager;

import javax.inject.Provider;

public final class CompanionFollowMeRecPresenter_MembersInjector implements MembersInjector<CompanionFollowMeRecPresenter> {
  /**
   * Kept as providers, so nothing is created until injectMembers runs.
   */
  private final Provider<PresenterConfig> presenterConfigProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AppConfigManager> appConfigManagerProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<MaptripTTSManager> maptripTTSManagerProvider;

  private final Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider;

  /**
   * Arguments are positional with distinct Provider types, so a swapped order does not compile.
   */
  public CompanionFollowMeRecPresenter_MembersInjector(
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<Context> contextProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppConfigManager> appConfigManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<MaptripTTSManager> maptripTTSManagerProvider,
      Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider) {
    this.presenterConfigProvider = presenterConfigProvider;
    this.contextProvider = contextProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.appConfigManagerProvider = appConfigManagerProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.maptripTTSManagerProvider = maptripTTSManagerProvider;
    this.mtiHandlerFollowMeRouteProvider = mtiHandlerFollowMeRouteProvider;
  }

  /**
   * Returns a new injector per call; providers are not checked for null, so a null one fails only
   * inside injectMembers.
   */
  public static MembersInjector<CompanionFollowMeRecPresenter> create(
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<Context> contextProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppConfigManager> appConfigManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<MaptripTTSManager> maptripTTSManagerProvider,
      Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider) {
    return new CompanionFollowMeRecPresenter_MembersInjector(presenterConfigProvider, contextProvider, appSettingsManagerProvider, featureManagerProvider, appConfigManagerProvider, systemManagerProvider, maptripTTSManagerProvider, mtiHandlerFollowMeRouteProvider);
  }

  @Override
  public void injectMembers(CompanionFollowMeRecPresenter instance) {
    // Rejects a null target before any provider runs, so no dependency is fetched for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment needs these presenter fields to be visible from this package, so making
    // any of them private breaks this class, and no presenter code runs during injection as it
    // would with a setter. Fields are written in this order, so a throwing provider leaves the
    // later ones unset.
    instance.presenterConfig = presenterConfigProvider.get();
    instance.context = contextProvider.get();
    instance.appSettingsManager = appSettingsManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.appConfigManager = appConfigManagerProvider.get();
    instance.systemManager = systemManagerProvider.get();
    instance.maptripTTSManager = maptripTTSManagerProvider.get();
    instance.mtiHandlerFollowMeRoute = mtiHandlerFollowMeRouteProvider.get();
  }
}
