/*
 * Injects three dependencies into a FollowMeIntervalPresenter by implementing Dagger's
 * MembersInjector. The providers are fixed at construction or through create. Each injectMembers
 * call asks every provider for a value and writes it straight into the presenter's fields. Whether
 * repeated injections share an instance depends on the providers' scopes, not on this class.
 */
package de.velravik.maptrip.followmeinterval.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.followmeinterval.data.FollowMeIntervalRepository;

import javax.inject.Provider;

public final class FollowMeIntervalPresenter_MembersInjector
    implements MembersInjector<FollowMeIntervalPresenter> {
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<FollowMeController> followMeControllerProvider;

  private final Provider<FollowMeIntervalRepository> repositoryProvider;

  public FollowMeIntervalPresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<FollowMeIntervalRepository> repositoryProvider) {
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.followMeControllerProvider = followMeControllerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Static factory equal to the constructor, returning the injector behind its interface type.
   */
  public static MembersInjector<FollowMeIntervalPresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<FollowMeIntervalRepository> repositoryProvider) {
    return new FollowMeIntervalPresenter_MembersInjector(
        mPresenterConfigProvider, followMeControllerProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(FollowMeIntervalPresenter instance) {
    // A null target fails at once with an exception, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.followMeController = followMeControllerProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
