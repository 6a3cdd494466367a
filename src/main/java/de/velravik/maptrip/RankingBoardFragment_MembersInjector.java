/*
 * Hands a RankingBoardFragment its ranking server handler: the constructor or create keeps a
 * Provider, and injectMembers pulls one handler from it into the fragment's field.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.statistics.RankingServerHandler;

import javax.inject.Provider;

public final class RankingBoardFragment_MembersInjector implements MembersInjector<RankingBoardFragment> {
  private final Provider<RankingServerHandler> mRankingServerHandlerProvider;

  public RankingBoardFragment_MembersInjector(Provider<RankingServerHandler> mRankingServerHandlerProvider) {  
    this.mRankingServerHandlerProvider = mRankingServerHandlerProvider;
  }

  public static MembersInjector<RankingBoardFragment> create(Provider<RankingServerHandler> mRankingServerHandlerProvider) {    return new RankingBoardFragment_MembersInjector(mRankingServerHandlerProvider);
  }

  /**
   * Rejects a null fragment with NullPointerException before the provider is asked; otherwise
   * calls get() once and writes the result into the field.
   */
  @Override
  public void injectMembers(RankingBoardFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
  }

  /**
   * Static variant that sets only this field and takes the provider per call; it has no null
   * check, so a null instance fails on the field write.
   */
  public static void injectMRankingServerHandler(RankingBoardFragment instance, Provider<RankingServerHandler> mRankingServerHandlerProvider) {
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
  }
}
