/*
 * Stateless factory held as one shared INSTANCE; create always returns it, while each get() builds
 * a new RxPoiSearchListener.
 */
package de.velravik.maptrip.api;

import dagger.internal.Factory;

public final class RxPoiSearchListener_Factory implements Factory<RxPoiSearchListener> {
  private static final RxPoiSearchListener_Factory INSTANCE = new RxPoiSearchListener_Factory();

  @Override
  public RxPoiSearchListener get() {  
    return new RxPoiSearchListener();
  }

  public static Factory<RxPoiSearchListener> create() {
    return INSTANCE;
  }
}
