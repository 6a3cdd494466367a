package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;

public class ProjectionHelper {

    /**
     * Internal (mercator) coordinates to WGS84; null stays null.
     */
    public static Position getWGS84FromMercator(Position pos) {
        return pos == null ? null : Projection.internalCoordinatesToWGS84(pos);
    }
}
