/*
 * Dagger member injector for MenuPagerAdapter. It keeps one Provider per injected field.
 * injectMembers asks each provider for a value and writes it straight into the adapter's protected
 * fields, which it can reach because it shares their package. The static inject methods do the
 * same for one field at a time.
 */
package de.velravik.maptrip.menu.adapter;

import android.content.Context;

import dagger.MembersInjector;

import de.velravik.maptrip.menu.view.sub.SubMenuFragment;

import java.util.List;

import javax.inject.Provider;

public final class MenuPagerAdapter_MembersInjector
    implements MembersInjector<MenuPagerAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<List<SubMenuFragment>> mMenuFragmentsProvider;

  public MenuPagerAdapter_MembersInjector(
      Provider<Context> contextProvider,
      Provider<List<SubMenuFragment>> mMenuFragmentsProvider) {
    this.contextProvider = contextProvider;
    this.mMenuFragmentsProvider = mMenuFragmentsProvider;
  }

  @Override
  public void injectMembers(MenuPagerAdapter instance) {
    // A null adapter is rejected before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers again, so whether instances are shared depends on their
    // bindings.
    instance.context = contextProvider.get();
    instance.mMenuFragments = mMenuFragmentsProvider.get();
  }

  public static MembersInjector<MenuPagerAdapter> create(
      Provider<Context> contextProvider,
      Provider<List<SubMenuFragment>> mMenuFragmentsProvider) {
    return new MenuPagerAdapter_MembersInjector(contextProvider, mMenuFragmentsProvider);
  }

  public static void injectContext(MenuPagerAdapter instance,
      Provider<Context> contextProvider) {
    instance.context = contextProvider.get();
  }

  public static void injectMMenuFragments(MenuPagerAdapter instance,
      Provider<List<SubMenuFragment>> mMenuFragmentsProvider) {
    instance.mMenuFragments = mMenuFragmentsProvider.get();
  }
}
