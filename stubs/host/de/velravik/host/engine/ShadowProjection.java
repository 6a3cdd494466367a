// Stand-in for the natives of de.velravik.android.api.Projection: WGS84 <-> internal coordinates
// (World Mercator, EPSG:3395).
package de.velravik.host.engine;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.enums.CoordinateSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Projection.class, isInAndroidSdk = false)
public class ShadowProjection {

    @Implementation
    protected static Position toInternalCoordinates(CoordinateSystem coordSystem, Position position) {
        if (coordSystem == CoordinateSystem.INTERNAL) {
            return new Position(position.getXCoord(), position.getYCoord());
        }
        return WGS84ToInternalCoordinates(position);
    }

    @Implementation
    protected static Position WGS84ToInternalCoordinates(Position position) {
        return Engine.toInternal(position.getLatitude(), position.getLongitude());
    }

    @Implementation
    protected static Position internalCoordinatesToWGS84(Position position) {
        return Engine.toWgs84(position.getXCoord(), position.getYCoord());
    }
}
