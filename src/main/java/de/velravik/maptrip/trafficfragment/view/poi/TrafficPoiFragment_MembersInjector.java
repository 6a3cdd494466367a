/*
 * Dagger members injector for TrafficPoiFragment that assigns classTracker, resourceManager and
 * presenter from providers held since construction. Each injectMembers call asks every provider
 * once, in that order, so repeated injection replaces the earlier values.
 */
package de.velravik.maptrip.trafficfragment.view.poi;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.trafficfragment.presentation.poi.TrafficPoiPresenter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class TrafficPoiFragment_MembersInjector implements MembersInjector<TrafficPoiFragment> {
    private final Provider<ClassTracker> classTrackerProvider;
    private final Provider<ResourceManager> resourceManagerProvider;
    private final Provider<TrafficPoiPresenter> presenterProvider;

    public TrafficPoiFragment_MembersInjector(
            Provider<ClassTracker> classTrackerProvider,
            Provider<ResourceManager> resourceManagerProvider,
            Provider<TrafficPoiPresenter> presenterProvider) {
        this.classTrackerProvider = classTrackerProvider;
        this.resourceManagerProvider = resourceManagerProvider;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TrafficPoiFragment> create(
            Provider<ClassTracker> classTrackerProvider,
            Provider<ResourceManager> resourceManagerProvider,
            Provider<TrafficPoiPresenter> presenterProvider) {
        return new TrafficPoiFragment_MembersInjector(
                classTrackerProvider, resourceManagerProvider, presenterProvider);
    }

    @Override
    public void injectMembers(TrafficPoiFragment instance) {
        // Null is rejected up front, before any provider's get() is invoked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.classTracker = classTrackerProvider.get();
        instance.resourceManager = resourceManagerProvider.get();
        // Filled after the other two fields. A failing presenter provider leaves classTracker and
        // resourceManager set but the presenter unchanged.
        instance.presenter = presenterProvider.get();
    }
}
