/*
 * Fills the two injected fields of a TruckProfileMgrPresenter, its PresenterConfig and
 * TruckProfileRepository, from providers held since construction. injectMembers pulls a value from
 * each provider on every call. The static inject methods let another injector set just one field
 * from a provider it passes in.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository;

import javax.inject.Provider;

public final class TruckProfileMgrPresenter_MembersInjector implements MembersInjector<TruckProfileMgrPresenter> {
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<TruckProfileRepository> mRepositoryProvider;

  public TruckProfileMgrPresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<TruckProfileRepository> mRepositoryProvider) {
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<TruckProfileMgrPresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<TruckProfileRepository> mRepositoryProvider) {
    return new TruckProfileMgrPresenter_MembersInjector(mPresenterConfigProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(TruckProfileMgrPresenter instance) {
    // A null target throws before any provider is queried, so a bad call resolves nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get runs once per injection, so whether two presenters share a config or repository depends
    // on how the providers behave, not on this class.
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(TruckProfileMgrPresenter instance,
      Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRepository(TruckProfileMgrPresenter instance,
      Provider<TruckProfileRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }
}
