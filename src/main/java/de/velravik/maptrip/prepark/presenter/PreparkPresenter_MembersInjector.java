/*
 * Sets the five injected fields of PreparkPresenter from their providers. injectMembers rejects a
 * null presenter, then assigns in order the position repository, prepark repository, presenter
 * config, runtime config and upgrade repository. Each provider is asked via get() at that moment.
 * The static per-field methods set one dependency on its own, without the instance check.
 */
package de.velravik.maptrip.prepark.presenter;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.position.data.PositionRepository;
import de.velravik.maptrip.prepark.data.PreparkRepository;
import de.velravik.maptrip.upgrade.data.UpgradeRepository;

import javax.inject.Provider;

public final class PreparkPresenter_MembersInjector implements MembersInjector<PreparkPresenter> {
  /**
   * Providers are read on each injection, so whether two presenters share a dependency depends on
   * the provider's scope, not on this class.
   */
  private final Provider<PositionRepository> mPositionRepositoryProvider;

  private final Provider<PreparkRepository> mPreparkRepositoryProvider;

  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<RuntimeConfig> mRuntimeConfigProvider;

  private final Provider<UpgradeRepository> mUpgradeRepositoryProvider;

  public PreparkPresenter_MembersInjector(
      Provider<PositionRepository> mPositionRepositoryProvider,
      Provider<PreparkRepository> mPreparkRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider,
      Provider<UpgradeRepository> mUpgradeRepositoryProvider) {
    this.mPositionRepositoryProvider = mPositionRepositoryProvider;
    this.mPreparkRepositoryProvider = mPreparkRepositoryProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRuntimeConfigProvider = mRuntimeConfigProvider;
    this.mUpgradeRepositoryProvider = mUpgradeRepositoryProvider;
  }

  /**
   * create() only wraps the constructor; no provider is asked for a value until injectMembers or a
   * static inject method runs.
   */
  public static MembersInjector<PreparkPresenter> create(
      Provider<PositionRepository> mPositionRepositoryProvider,
      Provider<PreparkRepository> mPreparkRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider,
      Provider<UpgradeRepository> mUpgradeRepositoryProvider) {
    return new PreparkPresenter_MembersInjector(
        mPositionRepositoryProvider,
        mPreparkRepositoryProvider,
        mPresenterConfigProvider,
        mRuntimeConfigProvider,
        mUpgradeRepositoryProvider);
  }

  @Override
  public void injectMembers(PreparkPresenter instance) {
    // A null presenter is refused before any provider is called, so no dependency is created for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPositionRepository = mPositionRepositoryProvider.get();
    instance.mPreparkRepository = mPreparkRepositoryProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
    instance.mUpgradeRepository = mUpgradeRepositoryProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do not check the instance, so a null presenter fails on
   * the field write.
   */
  public static void injectMPositionRepository(
      PreparkPresenter instance, Provider<PositionRepository> mPositionRepositoryProvider) {
    instance.mPositionRepository = mPositionRepositoryProvider.get();
  }

  public static void injectMPreparkRepository(
      PreparkPresenter instance, Provider<PreparkRepository> mPreparkRepositoryProvider) {
    instance.mPreparkRepository = mPreparkRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(
      PreparkPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRuntimeConfig(
      PreparkPresenter instance, Provider<RuntimeConfig> mRuntimeConfigProvider) {
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }

  public static void injectMUpgradeRepository(
      PreparkPresenter instance, Provider<UpgradeRepository> mUpgradeRepositoryProvider) {
    instance.mUpgradeRepository = mUpgradeRepositoryProvider.get();
  }
}
