// Stand-in for the natives of de.velravik.android.api.RouteComparison: the lengths and times of
// the old and the updated route and the line of the updated route; taking it over reports its
// length and time to the NavigationListener as the new destination info.
package de.velravik.host.engine;

import de.velravik.android.api.Navigation;
import de.velravik.android.api.NavigationListener;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(value = RouteComparison.class, isInAndroidSdk = false)
public class ShadowRouteComparison {

    static final class ComparisonData {
        int oldLength;
        int oldTime;
        int newLength;
        int newTime;
        final List<Polygon> differences = new ArrayList<>();
    }

    @RealObject
    private RouteComparison realComparison;

    private ComparisonData d() {
        return Engine.dataOf(realComparison);
    }

    @Implementation
    protected ApiError useUpdatedRouteNative() {
        final NavigationListener listener = Engine.staticField(Navigation.class, "navigationListener");
        final ComparisonData data = d();
        if (listener != null) {
            Engine.callBack(new Runnable() {
                @Override
                public void run() {
                    listener.destinationInfoReceived(data.newTime, data.newLength, 0);
                }
            });
        }
        return ApiError.OK;
    }

    @Implementation
    protected Iterable<Polygon> getDifferencesNative() {
        return Engine.list(d().differences);
    }

    @Implementation
    protected int getLengthOfUpdatedRouteNative() {
        return d().newLength;
    }

    @Implementation
    protected int getDrivingTimeOfUpdatedRouteNative() {
        return d().newTime;
    }

    @Implementation
    protected int getLengthOfOldRouteNative() {
        return d().oldLength;
    }

    @Implementation
    protected int getDrivingTimeOfOldRouteNative() {
        return d().oldTime;
    }
}
