/*
 * Fills PreparkPagerAdapter's injected fields from providers. injectMembers rejects a null target,
 * then sets the config and the context, each from its own provider get call. The static helpers
 * set one field each and skip the null check, so a null instance fails on the field write instead.
 */
package de.velravik.maptrip.prepark.adapter;

import android.content.Context;

import dagger.MembersInjector;

import de.velravik.maptrip.config.RuntimeConfig;

import javax.inject.Provider;

public final class PreparkPagerAdapter_MembersInjector implements MembersInjector<PreparkPagerAdapter> {
  private final Provider<RuntimeConfig> mConfigProvider;
  private final Provider<Context> mContextProvider;

  public PreparkPagerAdapter_MembersInjector(Provider<RuntimeConfig> mConfigProvider, Provider<Context> mContextProvider) {  
    this.mConfigProvider = mConfigProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public void injectMembers(PreparkPagerAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The adapter's constructor takes only a FragmentManager, so these assignments are what make
    // mContext usable in getPageTitle.
    instance.mConfig = mConfigProvider.get();
    instance.mContext = mContextProvider.get();
  }

  public static MembersInjector<PreparkPagerAdapter> create(Provider<RuntimeConfig> mConfigProvider, Provider<Context> mContextProvider) {  
    return new PreparkPagerAdapter_MembersInjector(mConfigProvider, mContextProvider);
  }

  public static void injectMConfig(PreparkPagerAdapter instance, Provider<RuntimeConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMContext(PreparkPagerAdapter instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
