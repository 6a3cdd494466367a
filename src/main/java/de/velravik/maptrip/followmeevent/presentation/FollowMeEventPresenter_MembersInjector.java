/*
 * Supplies a FollowMeEventPresenter with its repository, presenter config, follow-me controller
 * and text-to-speech manager from four providers. A caller creates it once through create or the
 * constructor, then calls injectMembers for each presenter. Every call asks each provider afresh,
 * so whether presenters share instances depends only on the providers passed in.
 */
package de.velravik.maptrip.followmeevent.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository;
import de.velravik.sound.MaptripTTSManager;

import javax.inject.Provider;

public final class FollowMeEventPresenter_MembersInjector implements MembersInjector<FollowMeEventPresenter> {
  private final Provider<FollowMeEventAndRemarkRepository> repositoryProvider;

  private final Provider<PresenterConfig> presenterConfigProvider;

  private final Provider<FollowMeController> followMeControllerProvider;

  private final Provider<MaptripTTSManager> maptripTTSManagerProvider;

  /**
   * Stores the four providers as given without checking for null; a null provider only fails when
   * injectMembers calls get on it.
   */
  public FollowMeEventPresenter_MembersInjector(
      Provider<FollowMeEventAndRemarkRepository> repositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<MaptripTTSManager> maptripTTSManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.presenterConfigProvider = presenterConfigProvider;
    this.followMeControllerProvider = followMeControllerProvider;
    this.maptripTTSManagerProvider = maptripTTSManagerProvider;
  }

  public static MembersInjector<FollowMeEventPresenter> create(
      Provider<FollowMeEventAndRemarkRepository> repositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<MaptripTTSManager> maptripTTSManagerProvider) {
    return new FollowMeEventPresenter_MembersInjector(repositoryProvider, presenterConfigProvider, followMeControllerProvider, maptripTTSManagerProvider);
  }

  @Override
  public void injectMembers(FollowMeEventPresenter instance) {
    // A null presenter fails here, before any provider is consulted, so no provider's get runs for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The repository is written straight into the field while the other three go through setters.
    // Providers are queried in this order: repository, config, controller, then TTS manager. If
    // one throws, the values assigned before it stay set.
    instance.repository = repositoryProvider.get();
    instance.setMPresenterConfig(presenterConfigProvider.get());
    instance.setFollowMeController(followMeControllerProvider.get());
    instance.setMaptripTTSManager(maptripTTSManagerProvider.get());
  }
}
