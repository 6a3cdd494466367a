/*
 * Sets the five injected fields of FuelPresenter from the providers given to its constructor or to
 * create(). injectMembers checks the target for null, then fills every field in declaration order
 * by calling get() on each provider at injection time. Each static inject method does the same for
 * a single field and skips the null check.
 */
package de.velravik.maptrip.fuel.presenter;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.fuel.data.FuelRepository;
import de.velravik.maptrip.position.data.PositionRepository;
import de.velravik.maptrip.upgrade.data.UpgradeRepository;

import javax.inject.Provider;

/**
 * Holds one provider per injected field; no provider is read until an inject method runs.
 */
public final class FuelPresenter_MembersInjector implements MembersInjector<FuelPresenter> {
  private final Provider<FuelRepository> mFuelRepositoryProvider;

  private final Provider<PositionRepository> mPositionRepositoryProvider;

  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<RuntimeConfig> mRuntimeConfigProvider;

  private final Provider<UpgradeRepository> mUpgradeRepositoryProvider;

  public FuelPresenter_MembersInjector(
      Provider<FuelRepository> mFuelRepositoryProvider,
      Provider<PositionRepository> mPositionRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider,
      Provider<UpgradeRepository> mUpgradeRepositoryProvider) {
    this.mFuelRepositoryProvider = mFuelRepositoryProvider;
    this.mPositionRepositoryProvider = mPositionRepositoryProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRuntimeConfigProvider = mRuntimeConfigProvider;
    this.mUpgradeRepositoryProvider = mUpgradeRepositoryProvider;
  }

  /**
   * Builds the same injector as the constructor, through a static factory.
   */
  public static MembersInjector<FuelPresenter> create(
      Provider<FuelRepository> mFuelRepositoryProvider,
      Provider<PositionRepository> mPositionRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider,
      Provider<UpgradeRepository> mUpgradeRepositoryProvider) {
    return new FuelPresenter_MembersInjector(
        mFuelRepositoryProvider,
        mPositionRepositoryProvider,
        mPresenterConfigProvider,
        mRuntimeConfigProvider,
        mUpgradeRepositoryProvider);
  }

  @Override
  public void injectMembers(FuelPresenter instance) {
    // A null presenter fails here before any provider is asked for an instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field receives what its provider returns now; a provider that creates new objects gives
    // every injected presenter its own instance.
    instance.mFuelRepository = mFuelRepositoryProvider.get();
    instance.mPositionRepository = mPositionRepositoryProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
    instance.mUpgradeRepository = mUpgradeRepositoryProvider.get();
  }

  /**
   * Sets only mFuelRepository; a null presenter fails with a NullPointerException on the field
   * write, not with the message above.
   */
  public static void injectMFuelRepository(
      FuelPresenter instance, Provider<FuelRepository> mFuelRepositoryProvider) {
    instance.mFuelRepository = mFuelRepositoryProvider.get();
  }

  /**
   * Like the other single-field methods, this one expects a non-null presenter and reads its
   * provider once per call.
   */
  public static void injectMPositionRepository(
      FuelPresenter instance, Provider<PositionRepository> mPositionRepositoryProvider) {
    instance.mPositionRepository = mPositionRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(
      FuelPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  /**
   * Replaces any RuntimeConfig already held by the presenter with the provider's current instance.
   */
  public static void injectMRuntimeConfig(
      FuelPresenter instance, Provider<RuntimeConfig> mRuntimeConfigProvider) {
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }

  /**
   * Sets only mUpgradeRepository, which the presenter uses for its upgrade check on attach.
   */
  public static void injectMUpgradeRepository(
      FuelPresenter instance, Provider<UpgradeRepository> mUpgradeRepositoryProvider) {
    instance.mUpgradeRepository = mUpgradeRepositoryProvider.get();
  }
}
