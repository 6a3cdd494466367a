/*
 * Sets the two injected fields of FuelListPresenter from Dagger providers. injectMembers rejects a
 * null presenter, then calls get() on each provider and stores the result in the matching field.
 * The static inject methods set one field each and do no null check.
 */
package de.velravik.maptrip.fuel.presenter;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.fuel.data.FuelRepository;

import javax.inject.Provider;

public final class FuelListPresenter_MembersInjector implements MembersInjector<FuelListPresenter> {
  private final Provider<FuelRepository> mFuelRepositoryProvider;

  private final Provider<PresenterConfig> mPresenterConfigProvider;

  public FuelListPresenter_MembersInjector(
      Provider<FuelRepository> mFuelRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider) {
    this.mFuelRepositoryProvider = mFuelRepositoryProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
  }

  public static MembersInjector<FuelListPresenter> create(
      Provider<FuelRepository> mFuelRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider) {
    return new FuelListPresenter_MembersInjector(mFuelRepositoryProvider, mPresenterConfigProvider);
  }

  @Override
  public void injectMembers(FuelListPresenter instance) {
    // The check comes before any provider is called, so a null target causes no provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets whatever its provider returns at injection time, in declaration order.
    instance.mFuelRepository = mFuelRepositoryProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMFuelRepository(
      FuelListPresenter instance, Provider<FuelRepository> mFuelRepositoryProvider) {
    instance.mFuelRepository = mFuelRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(
      FuelListPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }
}
