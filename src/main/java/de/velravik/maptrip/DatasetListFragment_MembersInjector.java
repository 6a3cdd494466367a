/*
 * Injects the single settings field of a DatasetListFragment from a provider held since
 * construction or from the static create factory. injectMembers rejects a null fragment, then
 * calls get once.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DatasetListFragment_MembersInjector implements MembersInjector<DatasetListFragment> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  public DatasetListFragment_MembersInjector(Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
  }

  public static MembersInjector<DatasetListFragment> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    return new DatasetListFragment_MembersInjector(mAppSettingsManagerProvider);
  }

  @Override
  public void injectMembers(DatasetListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  /**
   * Unlike injectMembers there is no null check, so a null instance fails on the field write.
   */
  public static void injectMAppSettingsManager(DatasetListFragment instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }
}
