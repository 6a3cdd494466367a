/*
 * Fills the dependency fields of a CoordinateActivity from four providers given at construction.
 * injectMembers fills the settings-manager and MTI fields through the static helpers of
 * TiAppActivity_MembersInjector. It then assigns the class tracker and system manager directly,
 * calling get on each provider once per injection. The two static inject methods set one field
 * each, following the same per-field pattern the TiAppActivity helpers provide.
 */
package de.velravik.maptrip.coordinate.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class CoordinateActivity_MembersInjector implements MembersInjector<CoordinateActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<ClassTracker> mClassTrackerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  public CoordinateActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mClassTrackerProvider = mClassTrackerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  public static MembersInjector<CoordinateActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    return new CoordinateActivity_MembersInjector(
        mAppSettingsManagerProvider, mMTIProvider, mClassTrackerProvider, mSystemManagerProvider);
  }

  @Override
  public void injectMembers(CoordinateActivity instance) {
    // Rejects null before any provider is queried, so no provider's get runs for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent's helpers take the provider itself rather than a resolved value and set the
    // fields declared for TiAppActivity.
    TiAppActivity_MembersInjector.injectMAppSettingsManager(
        instance, mAppSettingsManagerProvider);
    TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
    instance.mClassTracker = mClassTrackerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Sets only the class tracker; each call invokes get again, so whether the same instance results
   * depends on the provider.
   */
  public static void injectMClassTracker(
      CoordinateActivity instance, Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMSystemManager(
      CoordinateActivity instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
