/*
 * Sets the repository's @Inject field mNavigationController from a Provider that is stored at
 * construction and asked again on every injection. injectMembers rejects a null instance before
 * calling the provider. The static injectMNavigationController does the same assignment from a
 * provider the caller supplies, without that null check.
 */
package de.velravik.maptrip.navigation.data;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.NavigationController;

import javax.inject.Provider;

public final class MaptripNavigationRepository_MembersInjector implements MembersInjector<MaptripNavigationRepository> {
  private final Provider<NavigationController> mNavigationControllerProvider;

  public MaptripNavigationRepository_MembersInjector(
      Provider<NavigationController> mNavigationControllerProvider) {
    this.mNavigationControllerProvider = mNavigationControllerProvider;
  }

  public static MembersInjector<MaptripNavigationRepository> create(
      Provider<NavigationController> mNavigationControllerProvider) {
    return new MaptripNavigationRepository_MembersInjector(mNavigationControllerProvider);
  }

  @Override
  public void injectMembers(MaptripNavigationRepository instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMNavigationController(MaptripNavigationRepository instance,
      Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }
}
