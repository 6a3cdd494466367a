/*
 * Declares the itinerary injection graph for one activity scope. It depends on the
 * ApplicationComponent for app-wide services and takes its own bindings from the activity,
 * presenter and itinerary modules. The generated DaggerItineraryComponent implements it, and its
 * four inject methods give the two presenters and two fragments their fields after they are
 * constructed.
 */
package de.velravik.maptrip.itinerary.injection;

import dagger.Component;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.components.ActivityComponent;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.itinerary.presentation.ItineraryManagerPresenter;
import de.velravik.maptrip.itinerary.presentation.ItineraryPresenter;
import de.velravik.maptrip.itinerary.view.ItineraryFragment;
import de.velravik.maptrip.itinerary.view.ItineraryManagerFragment;

/**
 * A dependency injection component showing which dependencies have been
 * injected from {@link ItineraryModule}
 */
@PerActivity
@Component(
        dependencies = ApplicationComponent.class,
        modules = {
                ActivityModule.class,
                PresenterModule.class,
                ItineraryModule.class
        })
public interface ItineraryComponent extends ActivityComponent {

    void inject(ItineraryManagerPresenter itineraryPresenter);

    void inject(ItineraryPresenter itineraryPresenter);

    void inject(ItineraryFragment itineraryFragment);

    void inject(ItineraryManagerFragment itineraryManagerFragment);
}
