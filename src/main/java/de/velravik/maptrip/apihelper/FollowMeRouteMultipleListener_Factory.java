/*
 * Supplies FollowMeRouteMultipleListener objects for injection. get builds a new one on each call,
 * while create always returns the one shared factory instance.
 */
package de.velravik.maptrip.apihelper;

import dagger.internal.Factory;

public final class FollowMeRouteMultipleListener_Factory implements Factory<FollowMeRouteMultipleListener> {
  private static final FollowMeRouteMultipleListener_Factory INSTANCE = new FollowMeRouteMultipleListener_Factory();

  @Override
  public FollowMeRouteMultipleListener get() {
    return new FollowMeRouteMultipleListener();
  }

  public static Factory<FollowMeRouteMultipleListener> create() {
    return INSTANCE;
  }
}
