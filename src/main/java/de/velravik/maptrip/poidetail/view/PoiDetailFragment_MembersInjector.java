/*
 * Fills the six injected fields of PoiDetailFragment from providers, either all at once through
 * injectMembers or singly through the static helpers. The constructor and create only store the
 * providers; no get() runs until injection.
 */
package de.velravik.maptrip.poidetail.view;

import dagger.MembersInjector;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class PoiDetailFragment_MembersInjector implements MembersInjector<PoiDetailFragment> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<ClassTracker> mClassTrackerProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider;

  private final Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  /**
   * Parameters follow alphabetical field order, which is the same order create passes them in.
   */
  public PoiDetailFragment_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mClassTrackerProvider = mClassTrackerProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mFuelStationSearchManagerProvider = mFuelStationSearchManagerProvider;
    this.mRouteGuidanceManagerProvider = mRouteGuidanceManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  /**
   * create only wraps the constructor. The returned injector can be reused for many fragments and
   * queries every provider again for each one.
   */
  public static MembersInjector<PoiDetailFragment> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    return new PoiDetailFragment_MembersInjector(mAppSettingsManagerProvider, mClassTrackerProvider, mFeatureManagerProvider, mFuelStationSearchManagerProvider, mRouteGuidanceManagerProvider, mSystemManagerProvider);
  }

  @Override
  public void injectMembers(PoiDetailFragment instance) {
    // Rejects a null target before any provider is touched, so no field is set in that case.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per call, in alphabetical field order. An exception from one
    // get() leaves the earlier fields set and the later ones unchanged.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mClassTracker = mClassTrackerProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Each static helper sets one field from a single get() call, overwriting its previous value
   * without touching the other five fields.
   */
  public static void injectMAppSettingsManager(PoiDetailFragment instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMClassTracker(PoiDetailFragment instance,
      Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMFeatureManager(PoiDetailFragment instance,
      Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  /**
   * Sets only the fuel station manager, the same pattern as the other single-field helpers.
   */
  public static void injectMFuelStationSearchManager(PoiDetailFragment instance,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
  }

  public static void injectMRouteGuidanceManager(PoiDetailFragment instance,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
  }

  public static void injectMSystemManager(PoiDetailFragment instance,
      Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
