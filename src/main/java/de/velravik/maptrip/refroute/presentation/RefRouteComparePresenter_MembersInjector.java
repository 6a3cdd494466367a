/*
 * Sets the PresenterConfig on a RefRouteComparePresenter through its setter. Each injection takes
 * a fresh value from the stored provider. The static helper does the same with a provider the
 * caller passes in.
 */
package de.velravik.maptrip.refroute.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;

import javax.inject.Provider;

public final class RefRouteComparePresenter_MembersInjector implements MembersInjector<RefRouteComparePresenter> {
  private final Provider<PresenterConfig> presenterConfigProvider;

  public RefRouteComparePresenter_MembersInjector(Provider<PresenterConfig> presenterConfigProvider) {  
    this.presenterConfigProvider = presenterConfigProvider;
  }

  /**
   * Only wraps the provider. Nothing is fetched until injectMembers runs.
   */
  public static MembersInjector<RefRouteComparePresenter> create(Provider<PresenterConfig> presenterConfigProvider) {  
      return new RefRouteComparePresenter_MembersInjector(presenterConfigProvider);
  }

  @Override
  public void injectMembers(RefRouteComparePresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether several presenters share one config depends
    // on the provider given to create.
    instance.setPresenterConfig(presenterConfigProvider.get());
  }

  /**
   * Has no null check of its own, so a null instance fails with NullPointerException at the setter
   * call.
   */
  public static void injectSetPresenterConfig(RefRouteComparePresenter instance, Provider<PresenterConfig> presenterConfigProvider) {  
    instance.setPresenterConfig(presenterConfigProvider.get());
  }
}
