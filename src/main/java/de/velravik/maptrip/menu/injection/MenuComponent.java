/*
 * Declares the activity-scoped injector for the menu screen. It draws app-wide objects from
 * ApplicationComponent, adds six modules for activity, presenter, favorites, waypoints, menu and
 * navigation bindings, and exposes inject methods that fill the fields of the menu's views,
 * presenters and pager adapter in place.
 */
package de.velravik.maptrip.menu.injection;

import android.support.annotation.NonNull;

import dagger.Component;

import de.velravik.maptrip.favorites.injection.FavoritesModule;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.menu.adapter.MenuPagerAdapter;
import de.velravik.maptrip.menu.presentation.MenuPresenter;
import de.velravik.maptrip.menu.presentation.sub.SubMenuPresenter;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.menu.view.MenuFragment;
import de.velravik.maptrip.menu.view.sub.SubMenuFragment;
import de.velravik.maptrip.navigation.injection.NavigationModule;
import de.velravik.maptrip.waypoint.injection.WaypointsModule;

/**
 * The scope annotation is what makes the module bindings cached once per component instance.
 */
@PerActivity
@Component(
    dependencies = ApplicationComponent.class,
    modules = {
        ActivityModule.class,
        PresenterModule.class,
        FavoritesModule.class,
        WaypointsModule.class,
        MenuModule.class,
        NavigationModule.class
    }
)
public interface MenuComponent extends ActivityComponent {

  // Targets must be non-null; nothing is returned because the object passed in is filled in place.
  void inject(@NonNull MenuPresenter menuPresenter);

  void inject(@NonNull SubMenuPresenter subMenuPresenter);

  void inject(@NonNull SubMenuFragment subMenuFragment);

  void inject(@NonNull MenuActivity menuActivity);

  void inject(@NonNull MenuFragment menuFragment);

  void inject(@NonNull MenuPagerAdapter menuPagerAdapter);
}
