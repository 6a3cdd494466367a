/*
 * Supplies a settings start presenter by passing the presenter members injector to the module's
 * providePresenter and rejecting a null result.
 */
package de.velravik.maptrip.settings.start.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.settings.start.presentation.SettingsStartPresenter;

public final class SettingsStartModule_ProvidePresenterFactory
    implements Factory<SettingsStartPresenter> {
  private final SettingsStartModule module;

  private final MembersInjector<SettingsStartPresenter> injectorMembersInjector;

  public SettingsStartModule_ProvidePresenterFactory(
      SettingsStartModule module, MembersInjector<SettingsStartPresenter> injectorMembersInjector) {
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public SettingsStartPresenter get() {
    // Nothing is cached here: each get calls the module again. Single-instance behaviour comes
    // only from the DoubleCheck wrapper the component puts around this factory.
    return Preconditions.checkNotNull(
        module.providePresenter(injectorMembersInjector),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Plain static constructor, so the component can build the factory without referring to the
   * constructor directly.
   */
  public static Factory<SettingsStartPresenter> create(
      SettingsStartModule module, MembersInjector<SettingsStartPresenter> injectorMembersInjector) {
    return new SettingsStartModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
