/*
 * Sets the ranking server handler of a RankingPersonalFragment from a Provider held since
 * construction; injectMembers refuses a null fragment with NullPointerException before calling
 * get().
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.statistics.RankingServerHandler;

import javax.inject.Provider;

public final class RankingPersonalFragment_MembersInjector implements MembersInjector<RankingPersonalFragment> {
  private final Provider<RankingServerHandler> mRankingServerHandlerProvider;

  public RankingPersonalFragment_MembersInjector(Provider<RankingServerHandler> mRankingServerHandlerProvider) {  
    this.mRankingServerHandlerProvider = mRankingServerHandlerProvider;
  }

  public static MembersInjector<RankingPersonalFragment> create(Provider<RankingServerHandler> mRankingServerHandlerProvider) {    return new RankingPersonalFragment_MembersInjector(mRankingServerHandlerProvider);
  }

  @Override
  public void injectMembers(RankingPersonalFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
  }

  /**
   * Static single-field variant that takes the provider per call and skips the null check.
   */
  public static void injectMRankingServerHandler(RankingPersonalFragment instance, Provider<RankingServerHandler> mRankingServerHandlerProvider) {
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
  }
}
