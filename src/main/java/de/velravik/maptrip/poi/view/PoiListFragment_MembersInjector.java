/*
 * Fills a PoiListFragment's two injected fields, mPoiFormatter and mResourceManager, from the
 * providers given to the constructor or to create. injectMembers rejects a null fragment with a
 * NullPointerException. It calls get on each provider at every injection, so each call assigns
 * whatever instances the providers return. The two static helpers each set one field the same way,
 * without the explicit null check.
 */
package de.velravik.maptrip.poi.view;

import dagger.MembersInjector;

import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class PoiListFragment_MembersInjector implements MembersInjector<PoiListFragment> {
  private final Provider<PoiFormatter> mPoiFormatterProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public PoiListFragment_MembersInjector(
      Provider<PoiFormatter> mPoiFormatterProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mPoiFormatterProvider = mPoiFormatterProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  @Override
  public void injectMembers(PoiListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPoiFormatter = mPoiFormatterProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static MembersInjector<PoiListFragment> create(
      Provider<PoiFormatter> mPoiFormatterProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new PoiListFragment_MembersInjector(mPoiFormatterProvider, mResourceManagerProvider);
  }

  /**
   * Injects a single field. A null instance fails with a NullPointerException at the field
   * assignment instead of the descriptive message.
   */
  public static void injectMPoiFormatter(
      PoiListFragment instance, Provider<PoiFormatter> mPoiFormatterProvider) {
    instance.mPoiFormatter = mPoiFormatterProvider.get();
  }

  public static void injectMResourceManager(
      PoiListFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
