/*
 * Fills the three @Inject fields of PoiCategoryFragment from their providers. injectMembers sets
 * all three at once, and each static helper sets one field. Every assignment stores whatever the
 * provider's get() returns at that moment. The fields are package-private so this class, in the
 * same package, can assign them directly.
 */
package de.velravik.maptrip.poi.view;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class PoiCategoryFragment_MembersInjector
    implements MembersInjector<PoiCategoryFragment> {
  private final Provider<PoiCategoryFormatter> mFormatterProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public PoiCategoryFragment_MembersInjector(
      Provider<PoiCategoryFormatter> mFormatterProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mFormatterProvider = mFormatterProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  /**
   * Static factory that builds the same object as the constructor.
   */
  public static MembersInjector<PoiCategoryFragment> create(
      Provider<PoiCategoryFormatter> mFormatterProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new PoiCategoryFragment_MembersInjector(
        mFormatterProvider, mNavigationControllerProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(PoiCategoryFragment instance) {
    // A null fragment fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes a fresh get() from its own provider. The order does not matter, because no
    // field depends on another.
    instance.mFormatter = mFormatterProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  /**
   * These helpers set one field from a provider without needing an injector instance.
   */
  public static void injectMFormatter(
      PoiCategoryFragment instance, Provider<PoiCategoryFormatter> mFormatterProvider) {
    instance.mFormatter = mFormatterProvider.get();
  }

  public static void injectMNavigationController(
      PoiCategoryFragment instance, Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMResourceManager(
      PoiCategoryFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
