/*
 * Dagger members injector that fills the statistics-manager field of a CameraReportDlgFragment
 * from a Provider. The fragment triggers this through its component in onCreate, and each
 * injection calls the provider's get again.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.statistics.MaptripStatisticsManager;

import javax.inject.Provider;

public final class CameraReportDlgFragment_MembersInjector implements MembersInjector<CameraReportDlgFragment> {
  private final Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider;

  public CameraReportDlgFragment_MembersInjector(Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    this.mMaptripStatisticsManagerProvider = mMaptripStatisticsManagerProvider;
  }

  public static MembersInjector<CameraReportDlgFragment> create(Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    return new CameraReportDlgFragment_MembersInjector(mMaptripStatisticsManagerProvider);
  }

  /**
   * Throws a NullPointerException for a null target before calling the provider.
   */
  @Override
  public void injectMembers(CameraReportDlgFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }

  /**
   * Static form of the same assignment, without the null check, so a null instance fails only when
   * the field is written.
   */
  public static void injectMMaptripStatisticsManager(CameraReportDlgFragment instance, Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }
}
