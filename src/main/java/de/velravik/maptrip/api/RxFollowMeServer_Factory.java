/*
 * Factory for RxFollowMeServer: each get() call constructs a new instance around the task listener
 * the provider currently returns, and create merely wraps the given provider.
 */
package de.velravik.maptrip.api;

import dagger.internal.Factory;

import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;

import javax.inject.Provider;

public final class RxFollowMeServer_Factory implements Factory<RxFollowMeServer> {
  private final Provider<FollowMeServerMultipleTaskListener> taskListenerProvider;

  public RxFollowMeServer_Factory(Provider<FollowMeServerMultipleTaskListener> taskListenerProvider) {
    this.taskListenerProvider = taskListenerProvider;
  }

  @Override
  public RxFollowMeServer get() {
    // Nothing is kept between calls, so two get() calls yield two distinct servers.
    return new RxFollowMeServer(taskListenerProvider.get());
  }

  public static Factory<RxFollowMeServer> create(Provider<FollowMeServerMultipleTaskListener> taskListenerProvider) {
    return new RxFollowMeServer_Factory(taskListenerProvider);
  }
}
