/*
 * Declares the per-activity component for the reference-route compare dialog. It inherits the
 * activity-level accessors, draws on three modules plus the application component, and injects a
 * RefRouteCompareDialogFragment.
 */
package de.velravik.maptrip.refroute.injection;

import dagger.Component;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.refroute.view.RefRouteCompareDialogFragment;

@PerActivity
@Component(
  modules = {ActivityModule.class, PresenterModule.class, RefRouteCompareModule.class},
  dependencies = ApplicationComponent.class
)
public interface RefRouteCompareComponent extends ActivityComponent {

    // Fills the fragment's injected fields, presenter included, from this component's graph.
    void inject(RefRouteCompareDialogFragment fragment);
}
