/*
 * Fills the injectable fields of a StartActivity from eleven Providers stored at construction,
 * either directly or through the static create factory. injectMembers rejects a null activity,
 * then calls get() on each provider and assigns the results. Through casts to TiAppActivity and
 * RequestStartPermissionsActivity, it also fills the mAppSettingsManager field as seen through
 * each of those types. The AppSettingsManager provider is therefore asked three times per
 * injection. The static injectX helpers each assign one field from a caller-supplied provider and
 * do not touch the stored ones.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.external.wipe.WipeHandler;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

/**
 * Keeps only final provider references, so one injector can be reused for any number of
 * StartActivity instances.
 */
public final class StartActivity_MembersInjector implements MembersInjector<StartActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<CallingAppManager> mCallingAppManagerProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<IntentProcessor> mIntentProcessorProvider;

  private final Provider<LicenseManager> mLicenseManagerProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<ProductManager> mProductManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  private final Provider<WipeHandler> mWipeHandlerProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public StartActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<CallingAppManager> mCallingAppManagerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<IntentProcessor> mIntentProcessorProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<ProductManager> mProductManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider,
      Provider<WipeHandler> mWipeHandlerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mCallingAppManagerProvider = mCallingAppManagerProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mIntentProcessorProvider = mIntentProcessorProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mProductManagerProvider = mProductManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
    this.mWipeHandlerProvider = mWipeHandlerProvider;
  }

  public static MembersInjector<StartActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<CallingAppManager> mCallingAppManagerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<IntentProcessor> mIntentProcessorProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<ProductManager> mProductManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider,
      Provider<WipeHandler> mWipeHandlerProvider) {
    // Arguments pass through in constructor order; each Provider's distinct type argument turns a
    // misordering into a compile error.
    return new StartActivity_MembersInjector(
        mAppSettingsManagerProvider,
        mMTIProvider,
        mCallingAppManagerProvider,
        mFeatureManagerProvider,
        mIntentProcessorProvider,
        mLicenseManagerProvider,
        mNavigationControllerProvider,
        mProductManagerProvider,
        mResourceManagerProvider,
        mSystemManagerProvider,
        mWipeHandlerProvider);
  }

  /**
   * Resolves all providers afresh on every call, so re-injecting overwrites each field with a new
   * get() result.
   */
  @Override
  public void injectMembers(StartActivity instance) {
    // Checked before any provider is called, so a null activity causes nothing to be created.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    // The cast assignment just above writes the mAppSettingsManager field as seen through
    // TiAppActivity; Java resolves field access by the static type, so the cast picks which
    // same-named field receives the value.
    instance.mMTI = mMTIProvider.get();
    ((RequestStartPermissionsActivity) instance).mAppSettingsManager =
        mAppSettingsManagerProvider.get();
    // After the RequestStartPermissionsActivity cast above, this third write uses the field
    // visible from StartActivity itself; each of the three values comes from its own get() call,
    // so they share one object only if the provider returns the same instance.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mIntentProcessor = mIntentProcessorProvider.get();
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mProductManager = mProductManagerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
    instance.mWipeHandler = mWipeHandlerProvider.get();
  }

  /**
   * Sets only the mAppSettingsManager field visible through StartActivity; the same-named fields
   * that injectMembers reaches through the TiAppActivity and RequestStartPermissionsActivity casts
   * are left as they are.
   */
  public static void injectMAppSettingsManager(
      StartActivity instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  /**
   * Like the other static helpers, this calls get() once and assigns one field with no null check,
   * so a null instance or provider throws NullPointerException.
   */
  public static void injectMCallingAppManager(
      StartActivity instance, Provider<CallingAppManager> mCallingAppManagerProvider) {
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
  }

  public static void injectMFeatureManager(
      StartActivity instance, Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMIntentProcessor(
      StartActivity instance, Provider<IntentProcessor> mIntentProcessorProvider) {
    instance.mIntentProcessor = mIntentProcessorProvider.get();
  }

  public static void injectMLicenseManager(
      StartActivity instance, Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  public static void injectMNavigationController(
      StartActivity instance, Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMProductManager(
      StartActivity instance, Provider<ProductManager> mProductManagerProvider) {
    instance.mProductManager = mProductManagerProvider.get();
  }

  public static void injectMResourceManager(
      StartActivity instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMSystemManager(
      StartActivity instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  public static void injectMWipeHandler(
      StartActivity instance, Provider<WipeHandler> mWipeHandlerProvider) {
    instance.mWipeHandler = mWipeHandlerProvider.get();
  }
}
