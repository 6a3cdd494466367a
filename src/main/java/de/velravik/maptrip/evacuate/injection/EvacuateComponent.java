/*
 * Declares the per-activity component built from ActivityModule on top of ApplicationComponent; it
 * inherits the ActivityComponent accessors and adds fragment injection.
 */
package de.velravik.maptrip.evacuate.injection;

import dagger.Component;

import de.velravik.maptrip.EvacuateRouteFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;

@PerActivity
@Component(
        modules = {ActivityModule.class},
        dependencies = {ApplicationComponent.class}
)
public interface EvacuateComponent extends ActivityComponent {

    // Fills the fragment's injected fields, so it must be called before the fragment uses them.
    void inject(EvacuateRouteFragment fragment);

}
