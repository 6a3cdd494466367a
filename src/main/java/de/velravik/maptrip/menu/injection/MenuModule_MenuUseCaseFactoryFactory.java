/*
 * A Dagger factory that returns the module's use-case provider on each get, rejecting a null
 * result.
 */
package de.velravik.maptrip.menu.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.menu.domain.MenuUseCaseProvider;

public final class MenuModule_MenuUseCaseFactoryFactory implements Factory<MenuUseCaseProvider> {
  private final MenuModule module;

  public MenuModule_MenuUseCaseFactoryFactory(MenuModule module) {
    this.module = module;
  }

  @Override
  public MenuUseCaseProvider get() {
    // checkNotNull throws a NullPointerException carrying this message if the module method
    // returns null.
    return Preconditions.checkNotNull(
        module.menuUseCaseFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MenuUseCaseProvider> create(MenuModule module) {
    return new MenuModule_MenuUseCaseFactoryFactory(module);
  }

  /**
   * Calls the module method directly, without the null check that get applies.
   */
  public static MenuUseCaseProvider proxyMenuUseCaseFactory(MenuModule instance) {
    return instance.menuUseCaseFactory();
  }
}
