/*
 * Fills the fragment's two injected fields, ResourceManager and PoiFormatter, by calling get on a
 * Provider for each at the moment of injection. injectMembers throws NullPointerException for a
 * null fragment and sets both fields. The two static helpers each set one field and do not check
 * for null. FuelListFragment.onCreate triggers this through the component's inject call.
 */
package de.velravik.maptrip.fuel.view;

import dagger.MembersInjector;

import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class FuelListFragment_MembersInjector implements MembersInjector<FuelListFragment> {
  private final Provider<ResourceManager> mResourceManagerProvider;
  private final Provider<PoiFormatter> mPoiFormatterProvider;

  public FuelListFragment_MembersInjector(
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<PoiFormatter> mPoiFormatterProvider) {
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mPoiFormatterProvider = mPoiFormatterProvider;
  }

  public static MembersInjector<FuelListFragment> create(
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<PoiFormatter> mPoiFormatterProvider) {
    return new FuelListFragment_MembersInjector(mResourceManagerProvider, mPoiFormatterProvider);
  }

  @Override
  public void injectMembers(FuelListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mPoiFormatter = mPoiFormatterProvider.get();
  }

  public static void injectMResourceManager(
      FuelListFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMPoiFormatter(
      FuelListFragment instance, Provider<PoiFormatter> mPoiFormatterProvider) {
    instance.mPoiFormatter = mPoiFormatterProvider.get();
  }
}
