/*
 * Fills the six dependency fields of a SubMenuFragment from Provider objects, following Dagger's
 * MembersInjector contract. The providers are captured once, by the constructor or the static
 * create method. Each injectMembers call asks every provider for a value with get() and writes it
 * straight into the fragment's fields, so those fields must stay visible to this class in the same
 * package. The static injectM... helpers set one field at a time from a provider the caller passes
 * in, and need no injector instance.
 */
package de.velravik.maptrip.menu.view.sub;

import dagger.MembersInjector;

import de.velravik.license.LicenseManager;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class SubMenuFragment_MembersInjector implements MembersInjector<SubMenuFragment> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<CallingAppManager> mCallingAppManagerProvider;

  private final Provider<ClassTracker> mClassTrackerProvider;

  private final Provider<LicenseManager> mLicenseManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<SubMenuAnimator> mSubMenuAnimatorProvider;

  /**
   * Only stores the providers; no dependency is resolved until injectMembers or a static helper
   * runs.
   */
  public SubMenuFragment_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<CallingAppManager> mCallingAppManagerProvider,
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SubMenuAnimator> mSubMenuAnimatorProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mCallingAppManagerProvider = mCallingAppManagerProvider;
    this.mClassTrackerProvider = mClassTrackerProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mSubMenuAnimatorProvider = mSubMenuAnimatorProvider;
  }

  /**
   * Does the same as the constructor, but the result is typed as the MembersInjector interface.
   */
  public static MembersInjector<SubMenuFragment> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<CallingAppManager> mCallingAppManagerProvider,
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SubMenuAnimator> mSubMenuAnimatorProvider) {
    return new SubMenuFragment_MembersInjector(mAppSettingsManagerProvider, mCallingAppManagerProvider, mClassTrackerProvider, mLicenseManagerProvider, mResourceManagerProvider, mSubMenuAnimatorProvider);
  }

  @Override
  public void injectMembers(SubMenuFragment instance) {
    // A null fragment fails at once, before any provider's get() is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in a fixed order; if a provider's get() throws part way, the earlier
    // fields are already overwritten and the later ones keep their previous values.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
    instance.mClassTracker = mClassTrackerProvider.get();
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mSubMenuAnimator = mSubMenuAnimatorProvider.get();
  }

  /**
   * Each static helper overwrites exactly one field and has no null check of its own, so a null
   * instance fails on the field write rather than with the message used in injectMembers.
   */
  public static void injectMAppSettingsManager(SubMenuFragment instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMCallingAppManager(SubMenuFragment instance,
      Provider<CallingAppManager> mCallingAppManagerProvider) {
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
  }

  public static void injectMClassTracker(SubMenuFragment instance,
      Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMLicenseManager(SubMenuFragment instance,
      Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  public static void injectMResourceManager(SubMenuFragment instance,
      Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMSubMenuAnimator(SubMenuFragment instance,
      Provider<SubMenuAnimator> mSubMenuAnimatorProvider) {
    instance.mSubMenuAnimator = mSubMenuAnimatorProvider.get();
  }
}
