/*
 * Fills the dependency fields of a CompanionTrafficFragment from seventeen javax.inject Providers
 * handed over at construction. The constructor and create only store the providers, and nothing is
 * fetched from them until injectMembers runs. injectMembers then calls get() on every provider and
 * writes each result into the matching field of the given fragment. The static inject methods each
 * set a single field from a provider passed in by the caller, without using any stored provider.
 * The fragment fields must be at least package-visible, because they are assigned directly from
 * this class in the same package.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;

import javax.inject.Provider;

public final class CompanionTrafficFragment_MembersInjector implements MembersInjector<CompanionTrafficFragment> {
  /**
   * One provider per injected fragment field, declared in alphabetical order of the dependency
   * type. Each is final and set only in the constructor, so a single injector keeps handing out
   * values from the same providers for its whole life.
   */
  private final Provider<AppConfigManager> mAppConfigManagerProvider;

  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<BlitzerWarner> mBlitzerWarnerProvider;

  private final Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider;

  private final Provider<HorizontController> mHorizontControllerProvider;

  private final Provider<MaptripMediaQueue> mMaptripMediaQueueProvider;

  private final Provider<MaptripTTSManager> mMaptripTTSManagerProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<PreparkSearchManager> mPreparkSearchManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<RouteDataManager> mRouteDataManagerProvider;

  private final Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider;

  private final Provider<RxNavigationListener> mRxNavigationListenerProvider;

  private final Provider<SpecialNavigationController> mSpecialNavigationControllerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  /**
   * Stores the providers without calling get() on any of them, so building the injector creates no
   * dependencies yet. Nothing here checks for null, so a null provider only fails later, when
   * injectMembers or a matching static method calls get() on it.
   */
  public CompanionTrafficFragment_MembersInjector(Provider<AppConfigManager> mAppConfigManagerProvider, Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<BlitzerWarner> mBlitzerWarnerProvider, Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider, Provider<FeatureManager> mFeatureManagerProvider, Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider, Provider<HorizontController> mHorizontControllerProvider, Provider<MaptripMediaQueue> mMaptripMediaQueueProvider, Provider<MaptripTTSManager> mMaptripTTSManagerProvider, Provider<NavigationController> mNavigationControllerProvider, Provider<PreparkSearchManager> mPreparkSearchManagerProvider, Provider<ResourceManager> mResourceManagerProvider, Provider<RouteDataManager> mRouteDataManagerProvider, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider, Provider<RxNavigationListener> mRxNavigationListenerProvider, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider, Provider<SystemManager> mSystemManagerProvider) {
    this.mAppConfigManagerProvider = mAppConfigManagerProvider;
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mBlitzerWarnerProvider = mBlitzerWarnerProvider;
    this.mEmergencyNavigationControllerProvider = mEmergencyNavigationControllerProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mFuelStationSearchManagerProvider = mFuelStationSearchManagerProvider;
    this.mHorizontControllerProvider = mHorizontControllerProvider;
    this.mMaptripMediaQueueProvider = mMaptripMediaQueueProvider;
    this.mMaptripTTSManagerProvider = mMaptripTTSManagerProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mPreparkSearchManagerProvider = mPreparkSearchManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mRouteDataManagerProvider = mRouteDataManagerProvider;
    this.mRouteGuidanceManagerProvider = mRouteGuidanceManagerProvider;
    this.mRxNavigationListenerProvider = mRxNavigationListenerProvider;
    this.mSpecialNavigationControllerProvider = mSpecialNavigationControllerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  /**
   * Static factory that only forwards to the constructor, with the parameters in the same
   * alphabetical order. A caller that swaps two providers of the same type, such as two managers,
   * gets no compile error but fills the wrong fields.
   */
  public static MembersInjector<CompanionTrafficFragment> create(Provider<AppConfigManager> mAppConfigManagerProvider, Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<BlitzerWarner> mBlitzerWarnerProvider, Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider, Provider<FeatureManager> mFeatureManagerProvider, Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider, Provider<HorizontController> mHorizontControllerProvider, Provider<MaptripMediaQueue> mMaptripMediaQueueProvider, Provider<MaptripTTSManager> mMaptripTTSManagerProvider, Provider<NavigationController> mNavigationControllerProvider, Provider<PreparkSearchManager> mPreparkSearchManagerProvider, Provider<ResourceManager> mResourceManagerProvider, Provider<RouteDataManager> mRouteDataManagerProvider, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider, Provider<RxNavigationListener> mRxNavigationListenerProvider, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider, Provider<SystemManager> mSystemManagerProvider) {
    return new CompanionTrafficFragment_MembersInjector(mAppConfigManagerProvider, mAppSettingsManagerProvider, mBlitzerWarnerProvider, mEmergencyNavigationControllerProvider, mFeatureManagerProvider, mFuelStationSearchManagerProvider, mHorizontControllerProvider, mMaptripMediaQueueProvider, mMaptripTTSManagerProvider, mNavigationControllerProvider, mPreparkSearchManagerProvider, mResourceManagerProvider, mRouteDataManagerProvider, mRouteGuidanceManagerProvider, mRxNavigationListenerProvider, mSpecialNavigationControllerProvider, mSystemManagerProvider);
  }

  /**
   * Sets every dependency field of the fragment. It has to run before the fragment's code reads
   * any of these fields, because until then they keep their default value of null.
   */
  @Override
  public void injectMembers(CompanionTrafficFragment instance) {
    // A null target fails here with a clear message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() may return a fresh object or a shared one, depending on how the dependency is
    // scoped where the provider comes from. The fields are filled one at a time, so if one get()
    // throws, the fields before it are already set and the rest stay unchanged.
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mBlitzerWarner = mBlitzerWarnerProvider.get();
    instance.mEmergencyNavigationController = mEmergencyNavigationControllerProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
    instance.mHorizontController = mHorizontControllerProvider.get();
    instance.mMaptripMediaQueue = mMaptripMediaQueueProvider.get();
    instance.mMaptripTTSManager = mMaptripTTSManagerProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mPreparkSearchManager = mPreparkSearchManagerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
    instance.mRxNavigationListener = mRxNavigationListenerProvider.get();
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
    // After this last assignment all seventeen fields hold values taken from the stored providers.
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Sets one field from a provider the caller chooses, so a single dependency can be set without
   * the whole injector. It does not check for a null instance, so a null target throws a plain
   * NullPointerException when the field is written.
   */
  public static void injectMAppConfigManager(CompanionTrafficFragment instance, Provider<AppConfigManager> mAppConfigManagerProvider) {
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
  }

  public static void injectMAppSettingsManager(CompanionTrafficFragment instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMBlitzerWarner(CompanionTrafficFragment instance, Provider<BlitzerWarner> mBlitzerWarnerProvider) {
    instance.mBlitzerWarner = mBlitzerWarnerProvider.get();
  }

  public static void injectMEmergencyNavigationController(CompanionTrafficFragment instance, Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider) {
    instance.mEmergencyNavigationController = mEmergencyNavigationControllerProvider.get();
  }

  public static void injectMFeatureManager(CompanionTrafficFragment instance, Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMFuelStationSearchManager(CompanionTrafficFragment instance, Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
  }

  /**
   * Like the other single-field methods, this calls get() once per call, so calling it again may
   * replace the field with a different object.
   */
  public static void injectMHorizontController(CompanionTrafficFragment instance, Provider<HorizontController> mHorizontControllerProvider) {
    instance.mHorizontController = mHorizontControllerProvider.get();
  }

  public static void injectMMaptripMediaQueue(CompanionTrafficFragment instance, Provider<MaptripMediaQueue> mMaptripMediaQueueProvider) {
    instance.mMaptripMediaQueue = mMaptripMediaQueueProvider.get();
  }

  public static void injectMMaptripTTSManager(CompanionTrafficFragment instance, Provider<MaptripTTSManager> mMaptripTTSManagerProvider) {
    instance.mMaptripTTSManager = mMaptripTTSManagerProvider.get();
  }

  public static void injectMNavigationController(CompanionTrafficFragment instance, Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMPreparkSearchManager(CompanionTrafficFragment instance, Provider<PreparkSearchManager> mPreparkSearchManagerProvider) {
    instance.mPreparkSearchManager = mPreparkSearchManagerProvider.get();
  }

  public static void injectMResourceManager(CompanionTrafficFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMRouteDataManager(CompanionTrafficFragment instance, Provider<RouteDataManager> mRouteDataManagerProvider) {
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }

  public static void injectMRouteGuidanceManager(CompanionTrafficFragment instance, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
  }

  public static void injectMRxNavigationListener(CompanionTrafficFragment instance, Provider<RxNavigationListener> mRxNavigationListenerProvider) {
    instance.mRxNavigationListener = mRxNavigationListenerProvider.get();
  }

  public static void injectMSpecialNavigationController(CompanionTrafficFragment instance, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }

  /**
   * Last of the single-field setters; the fragment field it writes is also written by
   * injectMembers, so whichever of the two runs last decides the value.
   */
  public static void injectMSystemManager(CompanionTrafficFragment instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
