/*
 * Dagger factory handing out the RxSchedulers of RxModule, whose transformer moves work to the io
 * scheduler and delivers results on the main thread.
 */
package de.velravik.maptrip.injection.modules;

import de.velravik.maptrip.rxjava.RxSchedulers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RxModule_ProvideRxSchedulersFactory implements Factory<RxSchedulers> {
  private final RxModule module;

  public RxModule_ProvideRxSchedulersFactory(RxModule module) {
    this.module = module;
  }

  @Override
  public RxSchedulers get() {
    // Each call asks the module again; a null result throws instead of being injected.
    return Preconditions.checkNotNull(
        module.provideRxSchedulers(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxSchedulers> create(RxModule module) {
    return new RxModule_ProvideRxSchedulersFactory(module);
  }

  /** Proxies {@link RxModule#provideRxSchedulers()}. */
  public static RxSchedulers proxyProvideRxSchedulers(RxModule instance) {
    return instance.provideRxSchedulers();
  }
}
