/*
 * Hands a RefRouteCompareDialogFragment its presenter through setPresenter, taking one from the
 * stored provider each time injectMembers runs. A null fragment is rejected with
 * NullPointerException before the provider is touched.
 */
package de.velravik.maptrip.refroute.view;

import dagger.MembersInjector;

import de.velravik.maptrip.refroute.presentation.RefRouteComparePresenter;

import javax.inject.Provider;

public final class RefRouteCompareDialogFragment_MembersInjector implements MembersInjector<RefRouteCompareDialogFragment> {
  private final Provider<RefRouteComparePresenter> presenterProvider;

  public RefRouteCompareDialogFragment_MembersInjector(Provider<RefRouteComparePresenter> presenterProvider) {  
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RefRouteCompareDialogFragment> create(Provider<RefRouteComparePresenter> presenterProvider) {  
      return new RefRouteCompareDialogFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RefRouteCompareDialogFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether repeated injections receive the same presenter is up to the provider given to
    // create.
    instance.setPresenter(presenterProvider.get());
  }
}
