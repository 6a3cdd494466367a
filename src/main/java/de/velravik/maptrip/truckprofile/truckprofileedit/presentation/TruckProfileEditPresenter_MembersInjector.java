/*
 * Fills the two injectable fields of a TruckProfileEditPresenter from providers handed in at
 * construction. injectMembers sets both fields after rejecting a null target. The static helpers
 * each set one field and can be called without an instance of this class.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository;

import javax.inject.Provider;

public final class TruckProfileEditPresenter_MembersInjector implements MembersInjector<TruckProfileEditPresenter> {
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<TruckProfileRepository> mRepositoryProvider;

  /**
   * Providers are stored but not called here. Their get() runs only when a presenter is injected,
   * so each injection may receive a new object.
   */
  public TruckProfileEditPresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<TruckProfileRepository> mRepositoryProvider) {  
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<TruckProfileEditPresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<TruckProfileRepository> mRepositoryProvider) {  
      return new TruckProfileEditPresenter_MembersInjector(mPresenterConfigProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(TruckProfileEditPresenter instance) {  
    // Fails fast with a message instead of a bare NullPointerException on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The config is fetched before the repository, so if the repository provider throws,
    // mPresenterConfig has already been assigned.
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }

  /**
   * There is no null check on instance, so a null instance gives a plain NullPointerException.
   */
  public static void injectMPresenterConfig(TruckProfileEditPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRepository(TruckProfileEditPresenter instance, Provider<TruckProfileRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }
}
