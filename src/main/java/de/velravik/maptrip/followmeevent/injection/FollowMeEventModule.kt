/*
 * Dagger module that supplies the follow-me repository, choosing between events and remarks with a
 * constructor flag. It builds two named managers, each pointing at its own XML file under the user
 * data path. The repository provider receives both managers but wraps only the one the flag
 * selects.
 */
package de.velravik.maptrip.followmeevent.injection

import dagger.Module
import dagger.Provides

import de.velravik.android.api.ApiHelper
import de.velravik.maptrip.followme.FollowMeEventAndRemarkManager
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository
import de.velravik.maptrip.followmeevent.data.MapTripFollowMeEventRepository
import de.velravik.maptrip.followmeevent.data.MapTripFollowMeRemarkRepository
import de.velravik.maptrip.injection.PerActivity

import javax.inject.Named

@Module
class FollowMeEventModule(var useForFollowMeReamrk: Boolean) {

    @Provides
    @PerActivity
    internal fun repository(@Named("event_manager") eventManager: FollowMeEventAndRemarkManager, @Named("remark_manager") remarkManager: FollowMeEventAndRemarkManager): FollowMeEventAndRemarkRepository {
        // When true, this returns the remark repository over FollowMeRemarks.xml; when false, the
        // event repository over FollowMeEvents.xml.
        if (useForFollowMeReamrk) {
            return MapTripFollowMeRemarkRepository(remarkManager) as FollowMeEventAndRemarkRepository
        }
        return MapTripFollowMeEventRepository(eventManager) as FollowMeEventAndRemarkRepository
    }

    /**
     * This is unscoped, so each request builds a new manager for the same file.
     */
    @Provides
    @Named("event_manager")
    internal fun eventManager(apiHelper: ApiHelper): FollowMeEventAndRemarkManager {
        val path = "${apiHelper.userDataPath}/FollowMeEvents.xml"
        return FollowMeEventAndRemarkManager(path)
    }

    @Provides
    @Named("remark_manager")
    internal fun remarkManager(apiHelper: ApiHelper): FollowMeEventAndRemarkManager {
        val path = "${apiHelper.userDataPath}/FollowMeRemarks.xml"
        return FollowMeEventAndRemarkManager(path)
    }
}
