/*
 * Creates MaptripNavigationRepository instances for Dagger. Each get() takes a
 * NavigationController from its provider and passes it to the constructor, then hands the new
 * object to the members injector. Construction therefore always comes before member injection: the
 * constructor sets the controller field first, and the injector may then assign it again from its
 * own provider.
 */
package de.velravik.maptrip.navigation.data;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velravik.maptrip.apihelper.NavigationController;

import javax.inject.Provider;

public final class MaptripNavigationRepository_Factory implements Factory<MaptripNavigationRepository> {
  private final MembersInjector<MaptripNavigationRepository> maptripNavigationRepositoryMembersInjector;

  private final Provider<NavigationController> navigationControllerProvider;

  public MaptripNavigationRepository_Factory(
      MembersInjector<MaptripNavigationRepository> maptripNavigationRepositoryMembersInjector,
      Provider<NavigationController> navigationControllerProvider) {
    this.maptripNavigationRepositoryMembersInjector = maptripNavigationRepositoryMembersInjector;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public MaptripNavigationRepository get() {
    // MembersInjectors.injectMembers returns the same instance after injecting it, and get()
    // returns that object to the caller.
    return MembersInjectors.injectMembers(
        maptripNavigationRepositoryMembersInjector,
        new MaptripNavigationRepository(navigationControllerProvider.get()));
  }

  public static Factory<MaptripNavigationRepository> create(
      MembersInjector<MaptripNavigationRepository> maptripNavigationRepositoryMembersInjector,
      Provider<NavigationController> navigationControllerProvider) {
    return new MaptripNavigationRepository_Factory(maptripNavigationRepositoryMembersInjector, navigationControllerProvider);
  }
}
