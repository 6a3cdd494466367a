/*
 * Fills the two dependency fields of a FuelSettingsDlgFragment from providers held since
 * construction. injectMembers asks each provider for a value on every call, so the fragment gets
 * whatever that provider hands out at that moment. The static inject methods each set one field
 * from a provider passed in and keep no state of their own.
 */
package de.velravik.maptrip.fuel.dialog;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class FuelSettingsDlgFragment_MembersInjector implements MembersInjector<FuelSettingsDlgFragment> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider;

  public FuelSettingsDlgFragment_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mFuelStationSearchManagerProvider = mFuelStationSearchManagerProvider;
  }

  public static MembersInjector<FuelSettingsDlgFragment> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
    return new FuelSettingsDlgFragment_MembersInjector(mAppSettingsManagerProvider, mFuelStationSearchManagerProvider);
  }

  @Override
  public void injectMembers(FuelSettingsDlgFragment instance) {
    // A null target fails fast with NullPointerException before either provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
  }

  /**
   * Sets only the settings field and, unlike injectMembers, does no null check on the target.
   */
  public static void injectMAppSettingsManager(FuelSettingsDlgFragment instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
      instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMFuelStationSearchManager(FuelSettingsDlgFragment instance,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
      instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
  }
}
