/*
 * Fills a TruckProfileEditFragment's presenter and class-tracker fields from two stored providers.
 * The constructor and create take the presenter provider first and the tracker provider second,
 * which differs from the field declaration order.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.truckprofile.truckprofileedit.presentation.TruckProfileEditPresenter;

import javax.inject.Provider;

public final class TruckProfileEditFragment_MembersInjector implements MembersInjector<TruckProfileEditFragment> {
  private final Provider<ClassTracker> mClassTrackerProvider;

  private final Provider<TruckProfileEditPresenter> mPresenterProvider;

  public TruckProfileEditFragment_MembersInjector(
      Provider<TruckProfileEditPresenter> mPresenterProvider,
      Provider<ClassTracker> mClassTrackerProvider) {  
    this.mPresenterProvider = mPresenterProvider;
    this.mClassTrackerProvider = mClassTrackerProvider;
  }

  public static MembersInjector<TruckProfileEditFragment> create(
      Provider<TruckProfileEditPresenter> mPresenterProvider,
      Provider<ClassTracker> mClassTrackerProvider) {  
      return new TruckProfileEditFragment_MembersInjector(mPresenterProvider, mClassTrackerProvider);
  }

  @Override
  public void injectMembers(TruckProfileEditFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is fetched before the tracker, and every injection calls get() on both
    // providers.
    instance.mPresenter = mPresenterProvider.get();
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  /**
   * Sets only mClassTracker and leaves mPresenter untouched, with no null check on instance.
   */
  public static void injectMClassTracker(TruckProfileEditFragment instance, Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }
}
