/*
 * Adapts ReportRouteModule.providePresenter to a Factory. Each get() calls the module with the
 * stored members injector and returns the result, or throws NullPointerException if the module
 * returns null. Nothing is cached here. DaggerReportRouteComponent wraps this factory in
 * DoubleCheck, so there the module runs once per component.
 */
package de.velravik.maptrip.reportroute.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.reportroute.presentation.ReportRouteDialogPresenter;

public final class ReportRouteModule_ProvidePresenterFactory implements Factory<ReportRouteDialogPresenter> {
  private final ReportRouteModule module;
  private final MembersInjector<ReportRouteDialogPresenter> injectorMembersInjector;

  public ReportRouteModule_ProvidePresenterFactory(ReportRouteModule module, MembersInjector<ReportRouteDialogPresenter> injectorMembersInjector) {  
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public ReportRouteDialogPresenter get() {  
    // The members injector is passed into the module rather than applied here, so any config
    // setting happens inside providePresenter.
    return Preconditions.checkNotNull(
        module.providePresenter(injectorMembersInjector), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReportRouteDialogPresenter> create(ReportRouteModule module, MembersInjector<ReportRouteDialogPresenter> injectorMembersInjector) {  
    return new ReportRouteModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
