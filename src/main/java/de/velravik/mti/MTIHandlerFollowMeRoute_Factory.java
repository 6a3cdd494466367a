/*
 * Builds MTIHandlerFollowMeRoute instances for dependency injection from three providers: MTI,
 * FeatureManager and FollowMeController. get() queries them in constructor order and constructs a
 * new handler on every call, so sharing one instance as a singleton depends on the injection
 * scope, not on this factory.
 */
package de.velravik.mti;

import dagger.internal.Factory;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.FollowMeController;

import javax.inject.Provider;

/**
 * Stores only the providers and no handler instance.
 */
public final class MTIHandlerFollowMeRoute_Factory implements Factory<MTIHandlerFollowMeRoute> {
  private final Provider<MTI> mtiProvider;
  private final Provider<FeatureManager> featureManagerProvider;
  private final Provider<FollowMeController> followMeControllerProvider;

  public MTIHandlerFollowMeRoute_Factory(
      Provider<MTI> mtiProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    this.mtiProvider = mtiProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
  }

  @Override
  public MTIHandlerFollowMeRoute get() {  
    // Creates a new handler on each call, with the three providers queried in constructor order.
    return new MTIHandlerFollowMeRoute(
        mtiProvider.get(), featureManagerProvider.get(), followMeControllerProvider.get());
  }

  public static Factory<MTIHandlerFollowMeRoute> create(
      Provider<MTI> mtiProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    // Only wraps the providers; nothing is resolved until get() runs.
    return new MTIHandlerFollowMeRoute_Factory(
        mtiProvider, featureManagerProvider, followMeControllerProvider);
  }
}
