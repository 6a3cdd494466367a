package de.velravik.maptrip.injection.components;

import android.app.Activity;
import android.content.Context;

import dagger.Component;

import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.lifecycle.ClassTracker;

/**
 * Dagger Component for activity-scoped dependencies.
 */
@PerActivity
@Component(dependencies = {ApplicationComponent.class}, modules = {ActivityModule.class})
public interface ActivityComponent {

    //Exposed to sub-graphs.

    /**
     * Expose the Activity of the Activity module (assuming component dependencies).
     *
     * @return the Activity of the Activity module
     */
    Activity activity();

    /**
     * Expose the ClassTracker of the Activity module (assuming component dependencies).
     *
     * @return the ClassTracker of the Activity module
     */
    ClassTracker classTracker();

    /**
     * Expose the Context of the ApplicationComponent (assuming component dependencies).
     *
     * @return the Context of the ApplicationComponent
     */
    Context context();

    /**
     * Expose the RxGeocoderHelper provided by the ActivityModule (assuming component dependencies).
     *
     * @return the RxGeocoderHelper provided by the ActivityModule
     */
    RxGeocoderHelper rxGeocoder();
}
