/*
 * Assigns the two injected fields of a SpecialNavigationDialogFragment from providers given at
 * construction. create is a static shortcut for the constructor, and injectMembers must run on a
 * non-null fragment before the fragment uses its presenter or navigation controller.
 */
package de.velravik.maptrip.special.navigation.view;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.special.navigation.presentation.SpecialNavigationPresenter;

import javax.inject.Provider;

public final class SpecialNavigationDialogFragment_MembersInjector implements MembersInjector<SpecialNavigationDialogFragment> {
  private final Provider<SpecialNavigationPresenter> presenterProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  public SpecialNavigationDialogFragment_MembersInjector(
      Provider<SpecialNavigationPresenter> presenterProvider,
      Provider<NavigationController> navigationControllerProvider) {
    this.presenterProvider = presenterProvider;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  public static MembersInjector<SpecialNavigationDialogFragment> create(
      Provider<SpecialNavigationPresenter> presenterProvider,
      Provider<NavigationController> navigationControllerProvider) {
    return new SpecialNavigationDialogFragment_MembersInjector(
        presenterProvider, navigationControllerProvider);
  }

  @Override
  public void injectMembers(SpecialNavigationDialogFragment instance) {
    // A null target is rejected at once with an explicit message, rather than failing later on the
    // first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether the fragment gets a shared or a fresh
    // presenter depends on how the provider was bound.
    instance.presenter = presenterProvider.get();
    instance.navigationController = navigationControllerProvider.get();
  }
}
