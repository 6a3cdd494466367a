/*
 * Fills a TruckProfileMgrFragment's class tracker, resource manager and presenter from three
 * providers kept since construction. injectMembers sets all three in a fixed order. The static
 * helpers set the tracker or the resource manager alone from a provider the caller supplies.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.truckprofile.truckprofilemgr.presentation.TruckProfileMgrPresenter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class TruckProfileMgrFragment_MembersInjector implements MembersInjector<TruckProfileMgrFragment> {
  private final Provider<ClassTracker> mClassTrackerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<TruckProfileMgrPresenter> mPresenterProvider;

  public TruckProfileMgrFragment_MembersInjector(Provider<ClassTracker> mClassTrackerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<TruckProfileMgrPresenter> mPresenterProvider) {
    this.mClassTrackerProvider = mClassTrackerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TruckProfileMgrFragment> create(
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<TruckProfileMgrPresenter> mPresenterProvider) {
    return new TruckProfileMgrFragment_MembersInjector(mClassTrackerProvider, mResourceManagerProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(TruckProfileMgrFragment instance) {
    // Throwing on null before touching the providers keeps a bad call from resolving any of the
    // three dependencies.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mClassTracker = mClassTrackerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    // The presenter is set last, after the tracker and resource manager. A fresh get per injection
    // means the presenter instance is shared only if its provider hands back the same object.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMClassTracker(TruckProfileMgrFragment instance,
      Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMResourceManager(TruckProfileMgrFragment instance,
      Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
