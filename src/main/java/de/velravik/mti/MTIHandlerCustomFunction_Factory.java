/*
 * Stateless factory kept as one shared static instance; each get() builds a new
 * MTIHandlerCustomFunction, so singleton behaviour must come from the injection scope.
 */
package de.velravik.mti;

import dagger.internal.Factory;

public final class MTIHandlerCustomFunction_Factory implements Factory<MTIHandlerCustomFunction> {
  private static final MTIHandlerCustomFunction_Factory INSTANCE = new MTIHandlerCustomFunction_Factory();

  @Override
  public MTIHandlerCustomFunction get() {  
    return new MTIHandlerCustomFunction();
  }

  public static Factory<MTIHandlerCustomFunction> create() {
    return INSTANCE;
  }
}
