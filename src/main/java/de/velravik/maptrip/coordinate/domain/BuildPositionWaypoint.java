package de.velravik.maptrip.coordinate.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;

/**
 * This use case will create a waypoint from a position. {@link #execute(Position)} will
 * return a {@link Waypoint} instance generated from the passed {@link Position} and the provided
 * prefix (see {@link #BuildPositionWaypoint(String)}).
 */
public class BuildPositionWaypoint implements UseCase<Position, Waypoint> {

    /**
     * this part will be placed in front of the coordinates in the waypoint's name
     */
    private String mCoordinateNamePrefix;

    /**
     * Creates an instance which converts passed positions and combines them
     * with a prefix to a waypoint.
     *
     * @param coordinateNamePrefix prefix for the waypoint's name
     */
    public BuildPositionWaypoint(@NonNull String coordinateNamePrefix) {
        mCoordinateNamePrefix = coordinateNamePrefix;
    }

    /**
     * Converts the position to internal coordinates and returns a waypoint named
     * with the prefix followed by the position's coordinates.
     *
     * @param nearestAddress WGS84 position to build the waypoint from
     */
    @Override
    public Waypoint execute(@NonNull Position nearestAddress) {
        // Only the waypoint's position is converted to internal coordinates; the name below keeps
        // the WGS84 values.
        Position target = Projection.WGS84ToInternalCoordinates(nearestAddress);
        Waypoint waypoint = new Waypoint();
        waypoint.setPosition(target);
        // Y is printed before X, e.g. prefix "Pos", x 13.4, y 52.5 gives "Pos 52.5 / 13.4".
        waypoint.setName(mCoordinateNamePrefix + " " + nearestAddress.getYCoord() + " / " + nearestAddress.getXCoord());
        return waypoint;
    }
}
