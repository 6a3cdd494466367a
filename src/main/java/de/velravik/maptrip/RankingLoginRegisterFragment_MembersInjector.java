/*
 * Fills four fields of a RankingLoginRegisterFragment (app settings, statistics manager, ranking
 * server handler and system manager) from Providers kept at construction. injectMembers sets all
 * four in one pass, while each static inject method sets a single field. The writes go straight to
 * the fragment's fields, so those fields have to be visible to this package.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class RankingLoginRegisterFragment_MembersInjector implements MembersInjector<RankingLoginRegisterFragment> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider;

  private final Provider<RankingServerHandler> mRankingServerHandlerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  /**
   * Only stores the providers; nothing is fetched until injection.
   */
  public RankingLoginRegisterFragment_MembersInjector(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider, Provider<RankingServerHandler> mRankingServerHandlerProvider, Provider<SystemManager> mSystemManagerProvider) {  
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMaptripStatisticsManagerProvider = mMaptripStatisticsManagerProvider;
    this.mRankingServerHandlerProvider = mRankingServerHandlerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  public static MembersInjector<RankingLoginRegisterFragment> create(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider, Provider<RankingServerHandler> mRankingServerHandlerProvider, Provider<SystemManager> mSystemManagerProvider) {    return new RankingLoginRegisterFragment_MembersInjector(mAppSettingsManagerProvider, mMaptripStatisticsManagerProvider, mRankingServerHandlerProvider, mSystemManagerProvider);
  }

  /**
   * Throws NullPointerException on a null fragment before any provider is asked; otherwise calls
   * get() once per provider in the order settings, statistics, ranking handler, system manager.
   * Whether get() hands out a shared or a fresh object depends on how each provider is bound.
   */
  @Override
  public void injectMembers(RankingLoginRegisterFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Each static inject method sets one field from the provider it is given and has no null check
   * on the instance, for callers that inject fields one at a time.
   */
  public static void injectMAppSettingsManager(RankingLoginRegisterFragment instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMMaptripStatisticsManager(RankingLoginRegisterFragment instance, Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }

  public static void injectMRankingServerHandler(RankingLoginRegisterFragment instance, Provider<RankingServerHandler> mRankingServerHandlerProvider) {
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
  }

  public static void injectMSystemManager(RankingLoginRegisterFragment instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
