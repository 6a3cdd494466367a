/*
 * Assigns RxGeocoderHelper's mContext field from a Provider, either through injectMembers on an
 * instance or through the static injectMContext. The value it assigns replaces the weak reference
 * that the constructor set.
 */
package de.velravik.maptrip.geocoder;

import android.content.Context;

import dagger.MembersInjector;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class RxGeocoderHelper_MembersInjector
    implements MembersInjector<RxGeocoderHelper> {
  private final Provider<WeakReference<Context>> mContextProvider;

  public RxGeocoderHelper_MembersInjector(Provider<WeakReference<Context>> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<RxGeocoderHelper> create(
      Provider<WeakReference<Context>> mContextProvider) {
    return new RxGeocoderHelper_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(RxGeocoderHelper instance) {
    // A null instance fails fast with a message instead of a bare dereference. The static
    // injectMContext has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContext = mContextProvider.get();
  }

  public static void injectMContext(RxGeocoderHelper instance,
      Provider<WeakReference<Context>> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
