/*
 * Sets the three injected fields of PoiDetailPresenter from their providers. It can do this all at
 * once through injectMembers, or one field at a time through the static helpers. Providers are
 * only stored at construction; each get() call happens at injection time.
 */
package de.velravik.maptrip.poidetail.presentation;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.rxjava.RxSchedulers;

import javax.inject.Provider;

public final class PoiDetailPresenter_MembersInjector implements MembersInjector<PoiDetailPresenter> {
  private final Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<RxSchedulers> mRxSchedulersProvider;

  public PoiDetailPresenter_MembersInjector(
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<RxSchedulers> mRxSchedulersProvider) {
    this.mFuelStationSearchManagerProvider = mFuelStationSearchManagerProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mRxSchedulersProvider = mRxSchedulersProvider;
  }

  /**
   * create only wraps the constructor, and no provider is queried until injection. One injector
   * can serve many presenters, calling every provider again for each one.
   */
  public static MembersInjector<PoiDetailPresenter> create(
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<RxSchedulers> mRxSchedulersProvider) {
    return new PoiDetailPresenter_MembersInjector(mFuelStationSearchManagerProvider, mNavigationControllerProvider, mRxSchedulersProvider);
  }

  @Override
  public void injectMembers(PoiDetailPresenter instance) {
    // A null target fails with a NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the order FuelStationSearchManager, NavigationController, RxSchedulers,
    // with one get() per provider per call. If a get() throws, the earlier fields stay set.
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mRxSchedulers = mRxSchedulersProvider.get();
  }

  /**
   * Each static helper sets a single field from one get() call and overwrites whatever the field
   * held, leaving the other two untouched.
   */
  public static void injectMFuelStationSearchManager(PoiDetailPresenter instance,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
  }

  public static void injectMNavigationController(PoiDetailPresenter instance,
      Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMRxSchedulers(PoiDetailPresenter instance,
      Provider<RxSchedulers> mRxSchedulersProvider) {
    instance.mRxSchedulers = mRxSchedulersProvider.get();
  }
}
