package de.velravik.maptrip.coordinate.injection;

import dagger.Component;

import de.velravik.maptrip.coordinate.presentation.CoordinatePresenter;
import de.velravik.maptrip.coordinate.view.CoordinateActivity;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;

/**
 * This component injects dependencies only in {@link CoordinateActivity coordinate
 * activity} and {@link de.velravik.maptrip.coordinate.presentation.CoordinatePresenter presenter}.
 */
@PerActivity
@Component(
        dependencies = {ApplicationComponent.class},
        modules = {ActivityModule.class, PresenterModule.class}
)
public interface CoordinateComponent extends ActivityComponent {

    /**
     * Injects required dependencies in this {@link CoordinateActivity}.
     *
     * @param coordinateActivity activity to be injected.
     */
    void inject(CoordinateActivity coordinateActivity);

    /**
     * Injects required dependencies in this {@link CoordinatePresenter}.
     *
     * @param coordinatePresenter presenter to be injected.
     */
    void inject(CoordinatePresenter coordinatePresenter);
}
