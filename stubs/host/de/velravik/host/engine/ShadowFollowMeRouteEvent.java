// Stand-in for the natives of de.velravik.android.api.FollowMeRouteEvent: an event or remark of a
// follow-me route (ShadowFollowMeRoute) with its distance to the route's end.
package de.velravik.host.engine;

import de.velravik.android.api.FollowMeRouteEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = FollowMeRouteEvent.class, isInAndroidSdk = false)
public class ShadowFollowMeRouteEvent {

    static final class EventData {
        final int code;
        final String text;
        final double metersToEnd;

        EventData(int code, String text, double metersToEnd) {
            this.code = code;
            this.text = text;
            this.metersToEnd = metersToEnd;
        }
    }

    @RealObject
    private FollowMeRouteEvent realEvent;

    private EventData d() {
        return Engine.dataOf(realEvent);
    }

    @Implementation
    protected int getEventCodeNative() {
        return d().code;
    }

    @Implementation
    protected String getEventSpecificStringNative() {
        return d().text;
    }

    @Implementation
    protected double getMetersToRouteEndNative() {
        return d().metersToEnd;
    }
}
