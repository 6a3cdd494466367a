/*
 * Builds MTIReceiver instances for Dagger. Each get() wraps the MTI provider and every handler
 * provider in DoubleCheck.lazy, calls the injected constructor, then runs the members injector on
 * the new receiver. Because new wrappers are made per call, each receiver caches its own value per
 * type on first use, while whether two receivers end up sharing one object depends on the
 * underlying providers.
 */
package de.velravik.mti;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MTIReceiver_Factory implements Factory<MTIReceiver> {
  /**
   * Runs after the constructor, so member injection works on a fully built receiver.
   */
  private final MembersInjector<MTIReceiver> mTIReceiverMembersInjector;

  private final Provider<MTI> mtiProvider;

  private final Provider<MTIHandlerApi> mtiHandlerApiProvider;

  private final Provider<MTIHandlerVehicleProfile> mtiHandlerVehicleProfileProvider;

  private final Provider<MTIHandlerGps> mtiHandlerGpsProvider;

  private final Provider<MTIHandlerNavigation> mtiHandlerNavigationProvider;

  private final Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider;

  private final Provider<MTIHandlerMapviewer> mtiHandlerMapviewerProvider;

  public MTIReceiver_Factory(
      MembersInjector<MTIReceiver> mTIReceiverMembersInjector,
      Provider<MTI> mtiProvider,
      Provider<MTIHandlerApi> mtiHandlerApiProvider,
      Provider<MTIHandlerVehicleProfile> mtiHandlerVehicleProfileProvider,
      Provider<MTIHandlerGps> mtiHandlerGpsProvider,
      Provider<MTIHandlerNavigation> mtiHandlerNavigationProvider,
      Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider,
      Provider<MTIHandlerMapviewer> mtiHandlerMapviewerProvider) {
    this.mTIReceiverMembersInjector = mTIReceiverMembersInjector;
    this.mtiProvider = mtiProvider;
    this.mtiHandlerApiProvider = mtiHandlerApiProvider;
    this.mtiHandlerVehicleProfileProvider = mtiHandlerVehicleProfileProvider;
    this.mtiHandlerGpsProvider = mtiHandlerGpsProvider;
    this.mtiHandlerNavigationProvider = mtiHandlerNavigationProvider;
    this.mtiHandlerFollowMeRouteProvider = mtiHandlerFollowMeRouteProvider;
    this.mtiHandlerMapviewerProvider = mtiHandlerMapviewerProvider;
  }

  @Override
  public MTIReceiver get() {
    // injectMembers returns the instance it was given, so the receiver built here is what get()
    // hands back.
    return MembersInjectors.injectMembers(
        mTIReceiverMembersInjector,
        new MTIReceiver(
            DoubleCheck.lazy(mtiProvider),
        DoubleCheck.lazy(mtiHandlerApiProvider),
        DoubleCheck.lazy(mtiHandlerVehicleProfileProvider),
        DoubleCheck.lazy(mtiHandlerGpsProvider),
        DoubleCheck.lazy(mtiHandlerNavigationProvider),
        DoubleCheck.lazy(mtiHandlerFollowMeRouteProvider),
        DoubleCheck.lazy(mtiHandlerMapviewerProvider)));
  }

  /**
   * Static entry point taking the same eight arguments, in the same order, as the constructor.
   */
  public static Factory<MTIReceiver> create(
      MembersInjector<MTIReceiver> mTIReceiverMembersInjector,
      Provider<MTI> mtiProvider,
      Provider<MTIHandlerApi> mtiHandlerApiProvider,
      Provider<MTIHandlerVehicleProfile> mtiHandlerVehicleProfileProvider,
      Provider<MTIHandlerGps> mtiHandlerGpsProvider,
      Provider<MTIHandlerNavigation> mtiHandlerNavigationProvider,
      Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider,
      Provider<MTIHandlerMapviewer> mtiHandlerMapviewerProvider) {
    return new MTIReceiver_Factory(
        mTIReceiverMembersInjector,
        mtiProvider,
        mtiHandlerApiProvider,
        mtiHandlerVehicleProfileProvider,
        mtiHandlerGpsProvider,
        mtiHandlerNavigationProvider,
        mtiHandlerFollowMeRouteProvider,
        mtiHandlerMapviewerProvider);
  }
}
