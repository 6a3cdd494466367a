/*
 * Fills the seven injected fields of ItineraryManagerPresenter from providers. injectMembers
 * rejects a null target, then calls get() once on each provider and assigns the results directly,
 * which works because the fields are protected or package-visible and this class shares their
 * package. The static inject methods each set a single field from a provider, so a caller can
 * inject one dependency at a time. Nothing is cached here, so whether repeated injections share
 * instances depends on how the providers are scoped.
 */
package de.velravik.maptrip.itinerary.presentation;

import dagger.MembersInjector;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.PresenterConfig;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.api.RxFollowMeServer;
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class ItineraryManagerPresenter_MembersInjector implements MembersInjector<ItineraryManagerPresenter> {
  /**
   * One provider per injected presenter field; each is queried only when an injection runs, not
   * when this object is built.
   */
  private final Provider<ApiHelper> mApiHelperProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<ItineraryFileRepository> mRepositoryProvider;

  private final Provider<RxFollowMeServer> mRxFollowMeServerProvider;

  private final Provider<AppSettingsManager> mSettingsManagerProvider;

  private final Provider<FollowMeServerMultipleTaskListener>
      mFollowMeRouteMultipleTaskListenerProvider;

  /**
   * Only stores the providers; no provider's get() is called until injectMembers or one of the
   * static methods runs.
   */
  public ItineraryManagerPresenter_MembersInjector(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<ItineraryFileRepository> mRepositoryProvider,
      Provider<RxFollowMeServer> mRxFollowMeServerProvider,
      Provider<AppSettingsManager> mSettingsManagerProvider,
      Provider<FollowMeServerMultipleTaskListener> mFollowMeRouteMultipleTaskListenerProvider) {
    this.mApiHelperProvider = mApiHelperProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mRxFollowMeServerProvider = mRxFollowMeServerProvider;
    this.mSettingsManagerProvider = mSettingsManagerProvider;
    this.mFollowMeRouteMultipleTaskListenerProvider = mFollowMeRouteMultipleTaskListenerProvider;
  }

  /**
   * Static entry point that builds an injector from the seven providers, taken in the same order
   * as the constructor.
   */
  public static MembersInjector<ItineraryManagerPresenter> create(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<ItineraryFileRepository> mRepositoryProvider,
      Provider<RxFollowMeServer> mRxFollowMeServerProvider,
      Provider<AppSettingsManager> mSettingsManagerProvider,
      Provider<FollowMeServerMultipleTaskListener> mFollowMeRouteMultipleTaskListenerProvider) {
    return new ItineraryManagerPresenter_MembersInjector(
        mApiHelperProvider,
        mFeatureManagerProvider,
        mPresenterConfigProvider,
        mRepositoryProvider,
        mRxFollowMeServerProvider,
        mSettingsManagerProvider,
        mFollowMeRouteMultipleTaskListenerProvider);
  }

  @Override
  public void injectMembers(ItineraryManagerPresenter instance) {
    // A null target fails at once with a NullPointerException, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this fixed order; if any provider throws, the fields assigned before
    // it stay set and the rest keep their previous values.
    instance.mApiHelper = mApiHelperProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    instance.mRxFollowMeServer = mRxFollowMeServerProvider.get();
    instance.mSettingsManager = mSettingsManagerProvider.get();
    instance.mFollowMeRouteMultipleTaskListener = mFollowMeRouteMultipleTaskListenerProvider.get();
  }

  /**
   * Calls get() on the given provider each time it is used, so two calls may assign different
   * instances unless the provider is scoped.
   */
  public static void injectMApiHelper(
      ItineraryManagerPresenter instance, Provider<ApiHelper> mApiHelperProvider) {
    instance.mApiHelper = mApiHelperProvider.get();
  }

  public static void injectMFeatureManager(
      ItineraryManagerPresenter instance, Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMPresenterConfig(
      ItineraryManagerPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRepository(
      ItineraryManagerPresenter instance, Provider<ItineraryFileRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }

  public static void injectMRxFollowMeServer(
      ItineraryManagerPresenter instance, Provider<RxFollowMeServer> mRxFollowMeServerProvider) {
    instance.mRxFollowMeServer = mRxFollowMeServerProvider.get();
  }

  public static void injectMSettingsManager(
      ItineraryManagerPresenter instance, Provider<AppSettingsManager> mSettingsManagerProvider) {
    instance.mSettingsManager = mSettingsManagerProvider.get();
  }

  /**
   * Same pattern as the other single-field methods: one provider query and one direct assignment,
   * with no null check on the instance or the value.
   */
  public static void injectMFollowMeRouteMultipleTaskListener(
      ItineraryManagerPresenter instance,
      Provider<FollowMeServerMultipleTaskListener> mFollowMeRouteMultipleTaskListenerProvider) {
    instance.mFollowMeRouteMultipleTaskListener = mFollowMeRouteMultipleTaskListenerProvider.get();
  }
}
