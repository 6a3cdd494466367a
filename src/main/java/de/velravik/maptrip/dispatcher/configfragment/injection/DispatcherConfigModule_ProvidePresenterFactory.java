/*
 * Adapts the dispatcher config module's providePresenter method into a Factory. Each get calls the
 * module with the stored presenter members injector and rejects a null result. The factory keeps
 * no instance itself; DaggerDispatcherConfigComponent wraps it in DoubleCheck, so the presenter is
 * made once per component.
 */
package de.velravik.maptrip.dispatcher.configfragment.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.dispatcher.configfragment.presentation.DispatcherConfigPresenter;

public final class DispatcherConfigModule_ProvidePresenterFactory
    implements Factory<DispatcherConfigPresenter> {
  private final DispatcherConfigModule module;

  private final MembersInjector<DispatcherConfigPresenter> injectorMembersInjector;

  public DispatcherConfigModule_ProvidePresenterFactory(
      DispatcherConfigModule module,
      MembersInjector<DispatcherConfigPresenter> injectorMembersInjector) {
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public DispatcherConfigPresenter get() {
    // A null from providePresenter throws a NullPointerException with this message instead of
    // being passed on.
    return Preconditions.checkNotNull(
        module.providePresenter(injectorMembersInjector),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the component's initialize; it behaves the same as calling the
   * constructor.
   */
  public static Factory<DispatcherConfigPresenter> create(
      DispatcherConfigModule module,
      MembersInjector<DispatcherConfigPresenter> injectorMembersInjector) {
    return new DispatcherConfigModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
