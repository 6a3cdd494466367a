/*
 * Dagger members injector that fills the statistics-manager field of a CameraReportConfirmFragment
 * from a Provider. The provider's get is called again on every injection, so whether instances
 * share one manager depends on how the provider is bound.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.statistics.MaptripStatisticsManager;

import javax.inject.Provider;

public final class CameraReportConfirmFragment_MembersInjector implements MembersInjector<CameraReportConfirmFragment> {
  private final Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider;

  public CameraReportConfirmFragment_MembersInjector(Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    this.mMaptripStatisticsManagerProvider = mMaptripStatisticsManagerProvider;
  }

  public static MembersInjector<CameraReportConfirmFragment> create(Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    return new CameraReportConfirmFragment_MembersInjector(mMaptripStatisticsManagerProvider);
  }

  /**
   * Fails fast with a NullPointerException on a null target before calling the provider, so get is
   * never called for nothing.
   */
  @Override
  public void injectMembers(CameraReportConfirmFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }

  /**
   * Static form of the same assignment; it has no null check, so a null instance fails only when
   * the field is written.
   */
  public static void injectMMaptripStatisticsManager(CameraReportConfirmFragment instance, Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }
}
