/*
 * Dagger factory that returns one shared factory instance and builds a new VehicleWarner on each
 * get call.
 */
package de.velravik.maptrip.map;

import dagger.internal.Factory;

public final class VehicleWarner_Factory implements Factory<VehicleWarner> {
  private static final VehicleWarner_Factory INSTANCE = new VehicleWarner_Factory();

  @Override
  public VehicleWarner get() {
    return new VehicleWarner();
  }

  public static Factory<VehicleWarner> create() {
    return INSTANCE;
  }
}
