/*
 * Dagger component declaration for the navigation screen, scoped per activity and depending on
 * ApplicationComponent for its context.
 */
package de.velravik.maptrip.navigation.injection;

import dagger.Component;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;

/**
 * Declares no methods of its own, so every accessor it exposes is inherited from
 * ActivityComponent.
 */
@PerActivity
@Component(modules = { ActivityModule.class, PresenterModule.class, NavigationModule.class }, dependencies = ApplicationComponent.class)
public interface NavigationComponent extends ActivityComponent {
}
