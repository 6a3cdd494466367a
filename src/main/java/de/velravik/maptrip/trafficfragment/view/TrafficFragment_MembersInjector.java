/*
 * Dagger members injector that sets the classTracker, resourceManager and presenter fields of an
 * existing TrafficFragment. Each injectMembers call pulls one fresh value from every captured
 * provider, in that order. Calling it again on the same fragment overwrites all three fields.
 */
package de.velravik.maptrip.trafficfragment.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.trafficfragment.presentation.TrafficPresenter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class TrafficFragment_MembersInjector implements MembersInjector<TrafficFragment> {
    private final Provider<ClassTracker> classTrackerProvider;
    private final Provider<ResourceManager> resourceManagerProvider;
    private final Provider<TrafficPresenter> presenterProvider;

    public TrafficFragment_MembersInjector(
            Provider<ClassTracker> classTrackerProvider,
            Provider<ResourceManager> resourceManagerProvider,
            Provider<TrafficPresenter> presenterProvider) {
        this.classTrackerProvider = classTrackerProvider;
        this.resourceManagerProvider = resourceManagerProvider;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TrafficFragment> create(
            Provider<ClassTracker> classTrackerProvider,
            Provider<ResourceManager> resourceManagerProvider,
            Provider<TrafficPresenter> presenterProvider) {
        return new TrafficFragment_MembersInjector(
                classTrackerProvider, resourceManagerProvider, presenterProvider);
    }

    @Override
    public void injectMembers(TrafficFragment instance) {
        // Rejects a null fragment before any provider runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.classTracker = classTrackerProvider.get();
        instance.resourceManager = resourceManagerProvider.get();
        // The presenter is obtained last. If its provider throws, classTracker and resourceManager
        // are already assigned.
        instance.presenter = presenterProvider.get();
    }
}
