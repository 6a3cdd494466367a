/*
 * Fills the three injectable fields of a MaptripApplication from the providers it was built with.
 * The constructor and create only store the providers. Each injectMembers call asks every provider
 * for a value and assigns the feature manager, system manager and lifecycle observer in that
 * order. The static inject methods set one field each from a given provider, without the null
 * check that injectMembers does.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.feature.FeatureManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class MaptripApplication_MembersInjector implements MembersInjector<MaptripApplication> {
  /**
   * Providers are kept rather than their values, so get() is called again on each injection, and
   * whether the same object comes back depends on the provider's own binding.
   */
  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  private final Provider<AppLifecycleObserver> appLifecycleObserverProvider;

  public MaptripApplication_MembersInjector(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<SystemManager> mSystemManagerProvider,
      Provider<AppLifecycleObserver> appLifecycleObserverProvider) {
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
    this.appLifecycleObserverProvider = appLifecycleObserverProvider;
  }

  /**
   * Behaves the same as calling the constructor with the same three providers.
   */
  public static MembersInjector<MaptripApplication> create(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<SystemManager> mSystemManagerProvider,
      Provider<AppLifecycleObserver> appLifecycleObserverProvider) {
    return new MaptripApplication_MembersInjector(
        mFeatureManagerProvider, mSystemManagerProvider, appLifecycleObserverProvider);
  }

  @Override
  public void injectMembers(MaptripApplication instance) {
    // The check comes before any provider is touched, so a null target fails without triggering
    // any get() call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
    instance.appLifecycleObserver = appLifecycleObserverProvider.get();
  }

  /**
   * There is no null check here, so a null instance fails on the field write after the provider
   * has already been asked for a value.
   */
  public static void injectMFeatureManager(
      MaptripApplication instance, Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMSystemManager(
      MaptripApplication instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  public static void injectAppLifecycleObserver(
      MaptripApplication instance, Provider<AppLifecycleObserver> appLifecycleObserverProvider) {
    instance.appLifecycleObserver = appLifecycleObserverProvider.get();
  }
}
