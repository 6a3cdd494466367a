/*
 * Fills the injectable fields of a SettingsFragment from fifteen javax.inject Providers that the
 * constructor, or the static create factory, stores once. Nothing is resolved at construction.
 * Each call to injectMembers first refuses a null fragment, then calls get() on every provider and
 * writes the results straight into the fragment's fields. The one AppSettingsManager provider
 * feeds two fields, mAppSettingsManager and settingsMgr, through two separate get() calls. The
 * static injectX helpers set a single field from whatever provider the caller passes and ignore
 * the stored providers, so they can be used without building an injector.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.SoundHelper;

import javax.inject.Provider;

/**
 * Holds no state beyond the final provider references, so one injector can serve any number of
 * SettingsFragment instances.
 */
public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<AdminModeController> mAdminModeControllerProvider;

  private final Provider<AppConfigManager> mAppConfigManagerProvider;

  // Supplies both mAppSettingsManager and settingsMgr
  private final Provider<AppSettingsManager> mAppSettingsManagerAndSettingsMgrProvider;

  private final Provider<BlitzerWarner> mBlitzerWarnerProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider;

  private final Provider<MaptripMediaQueue> mMaptripMediaQueueProvider;

  private final Provider<MaptripTTSManager> mMaptripTTSManagerProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<PreparkSearchManager> mPreparkSearchManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<SoundHelper> mSoundHelperProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  private final Provider<TruckProfileMgr> mTruckProfileMgrProvider;

  private final Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider;

  /**
   * Only stores the providers and calls none of them, so a null or failing provider goes unnoticed
   * until injectMembers asks it for a value.
   */
  public SettingsFragment_MembersInjector(
      Provider<AdminModeController> mAdminModeControllerProvider,
      Provider<AppConfigManager> mAppConfigManagerProvider,
      Provider<AppSettingsManager> mAppSettingsManagerAndSettingsMgrProvider,
      Provider<BlitzerWarner> mBlitzerWarnerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<MaptripMediaQueue> mMaptripMediaQueueProvider,
      Provider<MaptripTTSManager> mMaptripTTSManagerProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<PreparkSearchManager> mPreparkSearchManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SoundHelper> mSoundHelperProvider,
      Provider<SystemManager> mSystemManagerProvider,
      Provider<TruckProfileMgr> mTruckProfileMgrProvider,
      Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider) {
    // Assignments match the parameters one to one; the shared AppSettingsManager provider is kept
    // once and reused later for two fields.
    this.mAdminModeControllerProvider = mAdminModeControllerProvider;
    this.mAppConfigManagerProvider = mAppConfigManagerProvider;
    this.mAppSettingsManagerAndSettingsMgrProvider = mAppSettingsManagerAndSettingsMgrProvider;
    this.mBlitzerWarnerProvider = mBlitzerWarnerProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mFuelStationSearchManagerProvider = mFuelStationSearchManagerProvider;
    this.mMaptripMediaQueueProvider = mMaptripMediaQueueProvider;
    this.mMaptripTTSManagerProvider = mMaptripTTSManagerProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mPreparkSearchManagerProvider = mPreparkSearchManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mSoundHelperProvider = mSoundHelperProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
    this.mTruckProfileMgrProvider = mTruckProfileMgrProvider;
    this.mtiHandlerCustomFunctionProvider = mtiHandlerCustomFunctionProvider;
  }

  /**
   * Static factory typed as the MembersInjector interface, so callers depend only on
   * injectMembers; it adds no checks or caching on top of the constructor.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<AdminModeController> mAdminModeControllerProvider,
      Provider<AppConfigManager> mAppConfigManagerProvider,
      Provider<AppSettingsManager> mAppSettingsManagerAndSettingsMgrProvider,
      Provider<BlitzerWarner> mBlitzerWarnerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<MaptripMediaQueue> mMaptripMediaQueueProvider,
      Provider<MaptripTTSManager> mMaptripTTSManagerProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<PreparkSearchManager> mPreparkSearchManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SoundHelper> mSoundHelperProvider,
      Provider<SystemManager> mSystemManagerProvider,
      Provider<TruckProfileMgr> mTruckProfileMgrProvider,
      Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider) {
    // Arguments go through in constructor order; since each Provider has a distinct type argument,
    // a mismatch in that order fails to compile rather than silently swapping dependencies.
    return new SettingsFragment_MembersInjector(
        mAdminModeControllerProvider,
        mAppConfigManagerProvider,
        mAppSettingsManagerAndSettingsMgrProvider,
        mBlitzerWarnerProvider,
        mFeatureManagerProvider,
        mFuelStationSearchManagerProvider,
        mMaptripMediaQueueProvider,
        mMaptripTTSManagerProvider,
        mNavigationControllerProvider,
        mPreparkSearchManagerProvider,
        mResourceManagerProvider,
        mSoundHelperProvider,
        mSystemManagerProvider,
        mTruckProfileMgrProvider,
        mtiHandlerCustomFunctionProvider);
  }

  /**
   * Resolves every dependency anew on each call, so injecting the same fragment twice replaces all
   * sixteen fields with whatever the providers return the second time.
   */
  @Override
  public void injectMembers(SettingsFragment instance) {
    // The check comes before any get(), so a null fragment fails fast without making any provider
    // create or look up an object.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written one after another with no rollback: if a provider throws part way, the
    // fields assigned before it keep their new values and the later ones keep their old ones.
    instance.mAdminModeController = mAdminModeControllerProvider.get();
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
    // First of two get() calls on the shared AppSettingsManager provider; the second fills
    // settingsMgr at the end of this method.
    instance.mAppSettingsManager = mAppSettingsManagerAndSettingsMgrProvider.get();
    instance.mBlitzerWarner = mBlitzerWarnerProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
    instance.mMaptripMediaQueue = mMaptripMediaQueueProvider.get();
    instance.mMaptripTTSManager = mMaptripTTSManagerProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mPreparkSearchManager = mPreparkSearchManagerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mSoundHelper = mSoundHelperProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
    instance.mTruckProfileMgr = mTruckProfileMgrProvider.get();
    instance.mtiHandlerCustomFunction = mtiHandlerCustomFunctionProvider.get();
    // A second, independent get() on the same provider: whether settingsMgr and
    // mAppSettingsManager hold one object or two depends on how that provider is scoped, since
    // Provider.get may return a fresh instance each time.
    instance.settingsMgr = mAppSettingsManagerAndSettingsMgrProvider.get();
  }

  /**
   * Each static helper calls get() once on the provider it is given and assigns one field; there
   * is no null check, so a null instance or provider raises NullPointerException at the call or
   * the field write.
   */
  public static void injectMAdminModeController(
      SettingsFragment instance, Provider<AdminModeController> mAdminModeControllerProvider) {
    instance.mAdminModeController = mAdminModeControllerProvider.get();
  }

  public static void injectMAppConfigManager(
      SettingsFragment instance, Provider<AppConfigManager> mAppConfigManagerProvider) {
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
  }

  /**
   * Takes its own provider, so unlike injectMembers it can give mAppSettingsManager a different
   * source from settingsMgr, which injectSettingsMgr sets.
   */
  public static void injectMAppSettingsManager(
      SettingsFragment instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMBlitzerWarner(
      SettingsFragment instance, Provider<BlitzerWarner> mBlitzerWarnerProvider) {
    instance.mBlitzerWarner = mBlitzerWarnerProvider.get();
  }

  public static void injectMFeatureManager(
      SettingsFragment instance, Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMFuelStationSearchManager(
      SettingsFragment instance,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
  }

  public static void injectMMaptripMediaQueue(
      SettingsFragment instance, Provider<MaptripMediaQueue> mMaptripMediaQueueProvider) {
    instance.mMaptripMediaQueue = mMaptripMediaQueueProvider.get();
  }

  public static void injectMMaptripTTSManager(
      SettingsFragment instance, Provider<MaptripTTSManager> mMaptripTTSManagerProvider) {
    instance.mMaptripTTSManager = mMaptripTTSManagerProvider.get();
  }

  public static void injectMNavigationController(
      SettingsFragment instance, Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMPreparkSearchManager(
      SettingsFragment instance, Provider<PreparkSearchManager> mPreparkSearchManagerProvider) {
    instance.mPreparkSearchManager = mPreparkSearchManagerProvider.get();
  }

  public static void injectMResourceManager(
      SettingsFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMSoundHelper(
      SettingsFragment instance, Provider<SoundHelper> mSoundHelperProvider) {
    instance.mSoundHelper = mSoundHelperProvider.get();
  }

  public static void injectMSystemManager(
      SettingsFragment instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  public static void injectMTruckProfileMgr(
      SettingsFragment instance, Provider<TruckProfileMgr> mTruckProfileMgrProvider) {
    instance.mTruckProfileMgr = mTruckProfileMgrProvider.get();
  }

  public static void injectMtiHandlerCustomFunction(
      SettingsFragment instance,
      Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider) {
    instance.mtiHandlerCustomFunction = mtiHandlerCustomFunctionProvider.get();
  }

  /**
   * Counterpart to injectMAppSettingsManager for the second AppSettingsManager field; calling only
   * one of the two leaves the other field unchanged.
   */
  public static void injectSettingsMgr(
      SettingsFragment instance, Provider<AppSettingsManager> settingsMgrProvider) {
    instance.settingsMgr = settingsMgrProvider.get();
  }
}
