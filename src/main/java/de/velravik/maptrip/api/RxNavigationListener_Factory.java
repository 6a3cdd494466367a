/*
 * Stateless factory held as one shared INSTANCE; create always returns it, while each get() still
 * builds a new RxNavigationListener.
 */
package de.velravik.maptrip.api;

import dagger.internal.Factory;

public final class RxNavigationListener_Factory implements Factory<RxNavigationListener> {
  private static final RxNavigationListener_Factory INSTANCE = new RxNavigationListener_Factory();

  @Override
  public RxNavigationListener get() {  
    return new RxNavigationListener();
  }

  public static Factory<RxNavigationListener> create() {
    return INSTANCE;
  }
}
