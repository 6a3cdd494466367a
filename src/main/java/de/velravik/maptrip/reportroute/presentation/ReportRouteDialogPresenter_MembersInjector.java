/*
 * Gives a ReportRouteDialogPresenter its PresenterConfig through setPresenterConfig, taking the
 * value from the provider on every injection. A null presenter is rejected with
 * NullPointerException.
 */
package de.velravik.maptrip.reportroute.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;

import javax.inject.Provider;

public final class ReportRouteDialogPresenter_MembersInjector implements MembersInjector<ReportRouteDialogPresenter> {
  private final Provider<PresenterConfig> presenterConfigProvider;

  public ReportRouteDialogPresenter_MembersInjector(Provider<PresenterConfig> presenterConfigProvider) {  
    this.presenterConfigProvider = presenterConfigProvider;
  }

  public static MembersInjector<ReportRouteDialogPresenter> create(Provider<PresenterConfig> presenterConfigProvider) {  
      return new ReportRouteDialogPresenter_MembersInjector(presenterConfigProvider);
  }

  @Override
  public void injectMembers(ReportRouteDialogPresenter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // In DaggerReportRouteComponent this provider is DoubleCheck-wrapped, so each presenter gets
    // the same config.
    instance.setPresenterConfig(presenterConfigProvider.get());
  }
}
