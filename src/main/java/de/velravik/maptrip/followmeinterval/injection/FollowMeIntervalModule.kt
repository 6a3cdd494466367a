/*
 * Dagger module binding the interval repository interface to its MapTrip implementation.
 */
package de.velravik.maptrip.followmeinterval.injection

import dagger.Module
import dagger.Provides

import de.velravik.maptrip.followmeinterval.data.FollowMeIntervalRepository
import de.velravik.maptrip.followmeinterval.data.MapTripFollowMeIntervalRepository
import de.velravik.maptrip.injection.PerActivity

@Module
class FollowMeIntervalModule {
    /**
     * Scoped, so the fragment and presenter share one repository within a component.
     */
    @PerActivity
    @Provides
    internal fun repository(): FollowMeIntervalRepository = MapTripFollowMeIntervalRepository()
}
