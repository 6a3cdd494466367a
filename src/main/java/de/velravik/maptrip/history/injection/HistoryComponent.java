/*
 * Declares the activity-scoped history graph: it depends on ApplicationComponent for shared
 * objects, adds the activity, presenter and history modules, and inherits the accessors of
 * ActivityComponent.
 */
package de.velravik.maptrip.history.injection;

import dagger.Component;

import de.velravik.maptrip.history.presentation.HistoryPresenter;
import de.velravik.maptrip.history.view.HistoryActivity;
import de.velravik.maptrip.history.view.HistoryFragment;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;

@PerActivity
@Component(
                dependencies = ApplicationComponent.class,
                modules = {ActivityModule.class, PresenterModule.class, HistoryModule.class})
public interface HistoryComponent extends ActivityComponent {

    // Injection entry points. Each target must already be constructed, and its injected members
    // are then filled in.
    void inject(HistoryPresenter historyPresenter);
    void inject(HistoryActivity historyActivity);
    void inject(HistoryFragment historyFragment);
}
