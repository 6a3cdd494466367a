/*
 * Builds MTI objects for Dagger from nine providers given at construction. Each call to get()
 * creates a new MTI. The context, the Boolean flag, the receiver and both controllers are pulled
 * from their providers right away. The four handler providers are wrapped so they are resolved
 * only when MTI first asks for them. The static create method only calls the constructor, and both
 * take the providers in the same order.
 */
package de.velravik.mti;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;

import javax.inject.Provider;

public final class MTI_Factory implements Factory<MTI> {
  private final Provider<Context> cProvider;
  private final Provider<Boolean> doReceiveProvider;
  private final Provider<MTIReceiver> mtiReceiverProvider;
  private final Provider<MTIHandlerNavigation> mtiHandlerNavigationProvider;
  private final Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider;
  private final Provider<MTIHandlerGps> mtiHandlerGpsProvider;
  private final Provider<MTIHandlerApi> mtiHandlerApiProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<FollowMeController> followMeControllerProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory creates no
   * dependencies until get() runs.
   */
  public MTI_Factory(Provider<Context> cProvider,
      Provider<Boolean> doReceiveProvider,
      Provider<MTIReceiver> mtiReceiverProvider,
      Provider<MTIHandlerNavigation> mtiHandlerNavigationProvider,
      Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider,
      Provider<MTIHandlerGps> mtiHandlerGpsProvider,
      Provider<MTIHandlerApi> mtiHandlerApiProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    this.cProvider = cProvider;
    this.doReceiveProvider = doReceiveProvider;
    this.mtiReceiverProvider = mtiReceiverProvider;
    this.mtiHandlerNavigationProvider = mtiHandlerNavigationProvider;
    this.mtiHandlerFollowMeRouteProvider = mtiHandlerFollowMeRouteProvider;
    this.mtiHandlerGpsProvider = mtiHandlerGpsProvider;
    this.mtiHandlerApiProvider = mtiHandlerApiProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
  }

  @Override
  public MTI get() {
    // The arguments are matched by position and must line up with MTI's constructor. Each
    // DoubleCheck.lazy wrapper calls its provider on the first Lazy.get() and then returns the
    // cached instance. So a handler is built at most once per MTI, and not at all if MTI never
    // asks for it. New wrappers are made on every call, so two MTI objects never share a lazily
    // built handler.
    return new MTI(
        cProvider.get(),
        doReceiveProvider.get(),
        mtiReceiverProvider.get(),
        DoubleCheck.lazy(mtiHandlerNavigationProvider),
        DoubleCheck.lazy(mtiHandlerFollowMeRouteProvider),
        DoubleCheck.lazy(mtiHandlerGpsProvider),
        DoubleCheck.lazy(mtiHandlerApiProvider),
        navigationControllerProvider.get(),
        followMeControllerProvider.get());
  }

  public static Factory<MTI> create(Provider<Context> cProvider,
      Provider<Boolean> doReceiveProvider,
      Provider<MTIReceiver> mtiReceiverProvider,
      Provider<MTIHandlerNavigation> mtiHandlerNavigationProvider,
      Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider,
      Provider<MTIHandlerGps> mtiHandlerGpsProvider,
      Provider<MTIHandlerApi> mtiHandlerApiProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    return new MTI_Factory(cProvider, doReceiveProvider, mtiReceiverProvider, mtiHandlerNavigationProvider, mtiHandlerFollowMeRouteProvider, mtiHandlerGpsProvider, mtiHandlerApiProvider, navigationControllerProvider, followMeControllerProvider);
  }
}
