/*
 * Sets a MenuFragment's mClassTracker from a Provider in one of two ways. injectMembers rejects a
 * null fragment with a NullPointerException, while the static injectMClassTracker takes the
 * provider as an argument and skips that check. Each call asks the provider for a value again.
 */
package de.velravik.maptrip.menu.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;

import javax.inject.Provider;

public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  private final Provider<ClassTracker> mClassTrackerProvider;

  public MenuFragment_MembersInjector(Provider<ClassTracker> mClassTrackerProvider) {
    this.mClassTrackerProvider = mClassTrackerProvider;
  }

  public static MembersInjector<MenuFragment> create(Provider<ClassTracker> mClassTrackerProvider) {
    return new MenuFragment_MembersInjector(mClassTrackerProvider);
  }

  @Override
  public void injectMembers(MenuFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMClassTracker(
      MenuFragment instance, Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }
}
