/*
 * Supplies SpecialNavigationPresenter objects by delegating to the module's providePresenter,
 * handing it the presenter members injector received at construction.
 */
package de.velravik.maptrip.special.navigation.injection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.special.navigation.presentation.SpecialNavigationPresenter;

public final class SpecialNavigationDialogModule_ProvidePresenterFactory implements Factory<SpecialNavigationPresenter> {
  private final SpecialNavigationDialogModule module;

  private final MembersInjector<SpecialNavigationPresenter> injectorMembersInjector;

  public SpecialNavigationDialogModule_ProvidePresenterFactory(SpecialNavigationDialogModule module, MembersInjector<SpecialNavigationPresenter> injectorMembersInjector) {
    this.module = module;
    this.injectorMembersInjector = injectorMembersInjector;
  }

  @Override
  public SpecialNavigationPresenter get() {
    // No caching here: each get calls providePresenter again, and a null result throws
    // NullPointerException with this message. DaggerSpecialNavigationDialogComponent wraps this
    // factory in DoubleCheck, so there it runs once per component.
    return Preconditions.checkNotNull(module.providePresenter(injectorMembersInjector), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SpecialNavigationPresenter> create(SpecialNavigationDialogModule module, MembersInjector<SpecialNavigationPresenter> injectorMembersInjector) {
    return new SpecialNavigationDialogModule_ProvidePresenterFactory(module, injectorMembersInjector);
  }
}
