/*
 * Adapts the module's presenter method to a Factory. It passes the members injector along so the
 * module can complete the presenter it builds.
 */
package de.velravik.maptrip.refroute.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.refroute.presentation.RefRouteComparePresenter;

public final class RefRouteCompareModule_ProvidePresenter$gitlab_app_vnaviBuildReleaseFactory
    implements Factory<RefRouteComparePresenter> {
  private final RefRouteCompareModule module;

  private final MembersInjector<RefRouteComparePresenter> membersInjector;

  public RefRouteCompareModule_ProvidePresenter$gitlab_app_vnaviBuildReleaseFactory(
      RefRouteCompareModule module, MembersInjector<RefRouteComparePresenter> membersInjector) {
    this.module = module;
    this.membersInjector = membersInjector;
  }

  /**
   * Calls the module on every get with no caching, and a null result becomes a
   * NullPointerException with this message. The single instance comes only from the DoubleCheck
   * wrapper the component puts around this factory.
   */
  @Override
  public RefRouteComparePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter$gitlab_app_vnaviBuildRelease(membersInjector),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static entry the component uses to obtain the factory, equivalent to calling the
   * constructor.
   */
  public static Factory<RefRouteComparePresenter>
      create(
          RefRouteCompareModule module,
          MembersInjector<RefRouteComparePresenter> membersInjector) {
    return new RefRouteCompareModule_ProvidePresenter$gitlab_app_vnaviBuildReleaseFactory(
        module, membersInjector);
  }
}
