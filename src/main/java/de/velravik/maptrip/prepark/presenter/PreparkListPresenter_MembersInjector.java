/*
 * Fills the two injected fields of PreparkListPresenter from providers. injectMembers rejects a
 * null presenter, then sets the repository and the presenter config in that order, each from a
 * fresh get(). The static inject methods set one field each and skip the null check, so a null
 * instance fails on the field write itself.
 */
package de.velravik.maptrip.prepark.presenter;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.prepark.data.PreparkRepository;

import javax.inject.Provider;

public final class PreparkListPresenter_MembersInjector
    implements MembersInjector<PreparkListPresenter> {
  private final Provider<PreparkRepository> mPreparkRepositoryProvider;

  private final Provider<PresenterConfig> mPresenterConfigProvider;

  public PreparkListPresenter_MembersInjector(
      Provider<PreparkRepository> mPreparkRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider) {
    this.mPreparkRepositoryProvider = mPreparkRepositoryProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
  }

  public static MembersInjector<PreparkListPresenter> create(
      Provider<PreparkRepository> mPreparkRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider) {
    return new PreparkListPresenter_MembersInjector(
        mPreparkRepositoryProvider, mPresenterConfigProvider);
  }

  @Override
  public void injectMembers(PreparkListPresenter instance) {
    // This check gives a clear message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPreparkRepository = mPreparkRepositoryProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMPreparkRepository(
      PreparkListPresenter instance, Provider<PreparkRepository> mPreparkRepositoryProvider) {
    instance.mPreparkRepository = mPreparkRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(
      PreparkListPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }
}
