/*
 * Dagger members injector for FileLoggingActivity: it holds providers for the settings manager and
 * the MTI object, and injectMembers writes their values into the activity's fields. The static
 * helper sets only the activity's own settings field.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class FileLoggingActivity_MembersInjector implements MembersInjector<FileLoggingActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public FileLoggingActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static MembersInjector<FileLoggingActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider) {
    return new FileLoggingActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(FileLoggingActivity instance) {
    // A null instance fails with NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass declares its own field of the same name.
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    // Each assignment calls get() on its own, so whether this field and the superclass field hold
    // the same object depends on the provider's scope.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMAppSettingsManager(
      FileLoggingActivity instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }
}
