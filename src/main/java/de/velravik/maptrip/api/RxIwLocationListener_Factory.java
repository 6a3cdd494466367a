/*
 * Stateless factory held as one shared INSTANCE; create always returns it, while each get() still
 * builds a new RxIwLocationListener.
 */
package de.velravik.maptrip.api;

import dagger.internal.Factory;

public final class RxIwLocationListener_Factory implements Factory<RxIwLocationListener> {
  private static final RxIwLocationListener_Factory INSTANCE = new RxIwLocationListener_Factory();

  @Override
  public RxIwLocationListener get() {  
    return new RxIwLocationListener();
  }

  public static Factory<RxIwLocationListener> create() {
    return INSTANCE;
  }
}
