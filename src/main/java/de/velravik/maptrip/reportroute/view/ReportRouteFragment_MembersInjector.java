/*
 * Fills two members of a ReportRouteFragment. The settings manager is written straight into the
 * mAppSettingsManager field, which therefore has to be reachable from this package, and the
 * presenter goes through setPresenter. The field is assigned first, so it is already set when
 * setPresenter runs.
 */
package de.velravik.maptrip.reportroute.view;

import dagger.MembersInjector;

import de.velravik.maptrip.reportroute.presentation.ReportRouteDialogPresenter;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class ReportRouteFragment_MembersInjector implements MembersInjector<ReportRouteFragment> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;
  private final Provider<ReportRouteDialogPresenter> presenterProvider;

  public ReportRouteFragment_MembersInjector(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<ReportRouteDialogPresenter> presenterProvider) {  
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ReportRouteFragment> create(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<ReportRouteDialogPresenter> presenterProvider) {  
      return new ReportRouteFragment_MembersInjector(mAppSettingsManagerProvider, presenterProvider);
  }

  @Override
  public void injectMembers(ReportRouteFragment instance) {  
    // Checked before either provider is called, so a null fragment triggers no lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.setPresenter(presenterProvider.get());
  }
}
