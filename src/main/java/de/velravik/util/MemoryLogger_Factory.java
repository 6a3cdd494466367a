/*
 * Builds a MemoryLogger for Dagger, taking the SystemManager from its provider.
 */
package de.velravik.util;

import dagger.internal.Factory;

import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class MemoryLogger_Factory implements Factory<MemoryLogger> {
  private final Provider<SystemManager> systemManagerProvider;
  
  public MemoryLogger_Factory(Provider<SystemManager> systemManagerProvider) {  
    this.systemManagerProvider = systemManagerProvider;
  }

  @Override
  public MemoryLogger get() {  
    // Each get() constructs a new instance, which creates new log files and writes a first row.
    return new MemoryLogger(systemManagerProvider.get());
  }
  
  public static Factory<MemoryLogger> create(Provider<SystemManager> systemManagerProvider) {
    return new MemoryLogger_Factory(systemManagerProvider);
  }
}
