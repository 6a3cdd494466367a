/*
 * Dagger members injector for IntentProcessor. It keeps a RuntimeConfig provider and, each time
 * injection is requested, writes the provider's current value into the processor's mRuntimeConfig
 * field. The processor must already exist before injection.
 */
package de.velravik.maptrip.intent;

import dagger.MembersInjector;

import de.velravik.maptrip.config.RuntimeConfig;

import javax.inject.Provider;

public final class IntentProcessor_MembersInjector implements MembersInjector<IntentProcessor> {
  private final Provider<RuntimeConfig> mRuntimeConfigProvider;

  public IntentProcessor_MembersInjector(Provider<RuntimeConfig> mRuntimeConfigProvider) {
    this.mRuntimeConfigProvider = mRuntimeConfigProvider;
  }

  public static MembersInjector<IntentProcessor> create(Provider<RuntimeConfig> mRuntimeConfigProvider) {
      return new IntentProcessor_MembersInjector(mRuntimeConfigProvider);
  }

  @Override
  public void injectMembers(IntentProcessor instance) {
    // A null target is rejected with an explicit NullPointerException before the provider is
    // queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }

  public static void injectMRuntimeConfig(IntentProcessor instance, Provider<RuntimeConfig> mRuntimeConfigProvider) {
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }
}
