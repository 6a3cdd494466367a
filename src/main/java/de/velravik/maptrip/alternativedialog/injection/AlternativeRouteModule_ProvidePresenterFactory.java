/*
 * Supplies AlternativeRoutePresenter by delegating to the module's providePresenter method and
 * passing a members injector along, so the module can fill the presenter's injected fields. A null
 * result from the module is rejected with a NullPointerException carrying a fixed message, and
 * this class keeps no instance between calls.
 */
package de.velravik.maptrip.alternativedialog.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.alternativedialog.presentation.AlternativeRoutePresenter;

public final class AlternativeRouteModule_ProvidePresenterFactory
    implements Factory<AlternativeRoutePresenter> {
  private final AlternativeRouteModule module;
  /**
   * Handed to the module unchanged on every get() call.
   */
  private final MembersInjector<AlternativeRoutePresenter> injectorMembersInjector;

  public AlternativeRouteModule_ProvidePresenterFactory(
      AlternativeRouteModule module,
      MembersInjector<AlternativeRoutePresenter> injectorMembersInjector) {
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public AlternativeRoutePresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(injectorMembersInjector),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlternativeRoutePresenter> create(
      AlternativeRouteModule module,
      MembersInjector<AlternativeRoutePresenter> injectorMembersInjector) {
    return new AlternativeRouteModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
