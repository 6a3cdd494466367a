/*
 * Fills the two injected fields of a TiAppActivity from the providers it is given. injectMembers
 * sets both at once, while the static helpers each set one field. Each set takes a fresh get()
 * from its provider, whose scope decides whether the same instance comes back.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.TiView;

public final class TiAppActivity_MembersInjector<P extends TiPresenter<V>, V extends TiView>
    implements MembersInjector<TiAppActivity<P, V>> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public TiAppActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static <P extends TiPresenter<V>, V extends TiView>
      MembersInjector<TiAppActivity<P, V>> create(
          Provider<AppSettingsManager> mAppSettingsManagerProvider,
          Provider<MTI> mMTIProvider) {

    return new TiAppActivity_MembersInjector<P, V>(
        mAppSettingsManagerProvider, mMTIProvider);
  }


  @Override
  public void injectMembers(TiAppActivity<P, V> instance) {
    // A null activity is rejected with NullPointerException before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
  }

  /**
   * Sets only the settings field, for callers that inject fields one at a time.
   */
  public static <P extends TiPresenter<V>, V extends TiView> void injectMAppSettingsManager(
      TiAppActivity<P, V> instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static <P extends TiPresenter<V>, V extends TiView> void injectMMTI(
      TiAppActivity<P, V> instance, Provider<MTI> mMTIProvider) {
    instance.mMTI = mMTIProvider.get();
  }
}
