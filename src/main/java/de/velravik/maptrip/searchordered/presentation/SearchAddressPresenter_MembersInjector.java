/*
 * Fills the three injected fields of SearchAddressPresenter from providers held since
 * construction. injectMembers sets all three in one call, while the static methods set one field
 * each from a provider passed in. All of them write the fields directly, which works because this
 * class shares the presenter's package and the fields are protected or package-private.
 */
package de.velravik.maptrip.searchordered.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;

import javax.inject.Provider;

public final class SearchAddressPresenter_MembersInjector implements MembersInjector<SearchAddressPresenter> {
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<RuntimeConfig> mRuntimeConfigProvider;

  private final Provider<SpecialNavigationController> mSpecialNavigationControllerProvider;

  public SearchAddressPresenter_MembersInjector(Provider<PresenterConfig> mPresenterConfigProvider, Provider<RuntimeConfig> mRuntimeConfigProvider, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {  
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRuntimeConfigProvider = mRuntimeConfigProvider;
    this.mSpecialNavigationControllerProvider = mSpecialNavigationControllerProvider;
  }

  /**
   * Only forwards to the constructor; the providers are stored, not called, until injection.
   */
  public static MembersInjector<SearchAddressPresenter> create(Provider<PresenterConfig> mPresenterConfigProvider, Provider<RuntimeConfig> mRuntimeConfigProvider, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {  
      return new SearchAddressPresenter_MembersInjector(mPresenterConfigProvider, mRuntimeConfigProvider, mSpecialNavigationControllerProvider);
  }

  @Override
  public void injectMembers(SearchAddressPresenter instance) {
    // A null target is rejected with an explicit NullPointerException before any provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get runs again on every injection, so whether presenters share one config or
    // controller depends on how the bound provider is scoped.
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }

  public static void injectMPresenterConfig(SearchAddressPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRuntimeConfig(SearchAddressPresenter instance, Provider<RuntimeConfig> mRuntimeConfigProvider) {
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }

  public static void injectMSpecialNavigationController(SearchAddressPresenter instance, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }
}
