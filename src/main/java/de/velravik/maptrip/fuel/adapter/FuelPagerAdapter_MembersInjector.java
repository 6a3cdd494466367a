/*
 * Fills the two injected fields of a FuelPagerAdapter from providers. injectMembers rejects a null
 * instance and then sets both fields in one pass, while the two static methods set a single field
 * each; every call asks the provider again for its value.
 */
package de.velravik.maptrip.fuel.adapter;

import android.content.Context;

import dagger.MembersInjector;

import de.velravik.maptrip.config.RuntimeConfig;

import javax.inject.Provider;

public final class FuelPagerAdapter_MembersInjector implements MembersInjector<FuelPagerAdapter> {
  private final Provider<RuntimeConfig> mConfigProvider;

  private final Provider<Context> mContextProvider;

  public FuelPagerAdapter_MembersInjector(
      Provider<RuntimeConfig> mConfigProvider, Provider<Context> mContextProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<FuelPagerAdapter> create(
      Provider<RuntimeConfig> mConfigProvider, Provider<Context> mContextProvider) {
    return new FuelPagerAdapter_MembersInjector(mConfigProvider, mContextProvider);
  }

  @Override
  public void injectMembers(FuelPagerAdapter instance) {
    // Checked up front so a missing adapter is reported with a clear message instead of failing at
    // the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mContext = mContextProvider.get();
  }

  public static void injectMConfig(
      FuelPagerAdapter instance, Provider<RuntimeConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMContext(
      FuelPagerAdapter instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
