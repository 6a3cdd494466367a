/*
 * Injects the two base-activity fields of a SearchAddressActivity. It keeps an AppSettingsManager
 * provider and an MTI provider.
 */
package de.velravik.maptrip.searchordered.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class SearchAddressActivity_MembersInjector
    implements MembersInjector<SearchAddressActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  /**
   * Stores the providers only; nothing is resolved until injection.
   */
  public SearchAddressActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static MembersInjector<SearchAddressActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider) {
    return new SearchAddressActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(SearchAddressActivity instance) {
    // A null activity is rejected before either helper is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Hands each provider itself, not a fetched value, to the static helpers of
    // TiAppActivity_MembersInjector, leaving fetching and assignment to them.
    TiAppActivity_MembersInjector.injectMAppSettingsManager(instance, mAppSettingsManagerProvider);
    TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
  }
}
