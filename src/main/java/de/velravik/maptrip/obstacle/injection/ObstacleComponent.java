/*
 * Declares the per-activity component that exposes the activity-level bindings and injects
 * ObstacleFragment, taking ActivityModule for activity objects and ApplicationComponent for shared
 * ones.
 */
package de.velravik.maptrip.obstacle.injection;

import dagger.Component;

import de.velravik.maptrip.fragments.ObstacleFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;

@PerActivity
@Component(
    dependencies = ApplicationComponent.class,
    modules = ActivityModule.class
)
public interface ObstacleComponent extends ActivityComponent {
    void inject(ObstacleFragment fragment);
}
