/*
 * Sets the injected ClassTracker field on FavoritesSaveFragment from a Provider, taking a new
 * value from the provider on every injection. injectMembers rejects a null fragment with a
 * NullPointerException, while the static injectMClassTracker sets the field with no null check.
 */
package de.velravik.maptrip.favorites.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;

import javax.inject.Provider;

public final class FavoritesSaveFragment_MembersInjector implements MembersInjector<FavoritesSaveFragment> {
  private final Provider<ClassTracker> mClassTrackerProvider;

  public FavoritesSaveFragment_MembersInjector(Provider<ClassTracker> mClassTrackerProvider) {
    this.mClassTrackerProvider = mClassTrackerProvider;
  }

  public static MembersInjector<FavoritesSaveFragment> create(Provider<ClassTracker> mClassTrackerProvider) {
    return new FavoritesSaveFragment_MembersInjector(mClassTrackerProvider);
  }

  @Override
  public void injectMembers(FavoritesSaveFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMClassTracker(FavoritesSaveFragment instance, Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }
}
