package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

/**
 * Fills the three injected fields of a RankingBoardActivity: two that it inherits and its own
 * ranking server handler. It runs when the activity's onCreate calls the component's inject, which
 * happens before super.onCreate.
 */
public final class RankingBoardActivity_MembersInjector implements MembersInjector<RankingBoardActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<RankingServerHandler> mRankingServerHandlerProvider;

  public RankingBoardActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<RankingServerHandler> mRankingServerHandlerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mRankingServerHandlerProvider = mRankingServerHandlerProvider;
  }

  public static MembersInjector<RankingBoardActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<RankingServerHandler> mRankingServerHandlerProvider) {
    return new RankingBoardActivity_MembersInjector(
        mAppSettingsManagerProvider, mMTIProvider, mRankingServerHandlerProvider);
  }

  @Override
  public void injectMembers(RankingBoardActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These two fields are declared by an ancestor of the activity.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    // Each get() call asks its provider anew. Whether that returns a shared instance depends on
    // the provider.
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
  }

  /**
   * Only the field this activity declares itself has a static helper.
   */
  public static void injectMRankingServerHandler(
      RankingBoardActivity instance, Provider<RankingServerHandler> mRankingServerHandlerProvider) {
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
  }
}
