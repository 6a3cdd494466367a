/*
 * Dagger factory for IntentProcessor: get builds it with a FeatureManager taken from the provider,
 * then runs the members injector so field injections such as mRuntimeConfig are filled before the
 * instance is returned. create wraps both dependencies in a new factory.
 */
package de.velravik.maptrip.intent;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velravik.feature.FeatureManager;

import javax.inject.Provider;

public final class IntentProcessor_Factory implements Factory<IntentProcessor> {
  private final MembersInjector<IntentProcessor> intentProcessorMembersInjector;
  private final Provider<FeatureManager> featureManagerProvider;

  public IntentProcessor_Factory(
      MembersInjector<IntentProcessor> intentProcessorMembersInjector,
      Provider<FeatureManager> featureManagerProvider) {
    this.intentProcessorMembersInjector = intentProcessorMembersInjector;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public IntentProcessor get() {
    // Field injection runs after the constructor, so the constructor cannot read mRuntimeConfig.
    return MembersInjectors.injectMembers(intentProcessorMembersInjector, new IntentProcessor(featureManagerProvider.get()));
  }

  public static Factory<IntentProcessor> create(
      MembersInjector<IntentProcessor> intentProcessorMembersInjector,
      Provider<FeatureManager> featureManagerProvider) {
    return new IntentProcessor_Factory(intentProcessorMembersInjector, featureManagerProvider);
  }
}
