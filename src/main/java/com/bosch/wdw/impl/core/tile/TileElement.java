/*
 * Immutable except for the tile id, which is set after construction through setTileId.
 */
package com.bosch.wdw.impl.core.tile;

/**
 * A monitored road element of a tile: its event type and a circle around a point.
 */
public class TileElement {
    private final String type;
    private final double latitude;
    private final double longitude;
    /**
     * The unit is not fixed here; TileParser stores 0 when the tile JSON leaves the radius out.
     */
    private final double radius;
    /**
     * The only mutable field; it stays null until setTileId is called.
     */
    private String tileId;

    public TileElement(String type, double latitude, double longitude, double radius) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getType() {
        return type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }

    public String getTileId() {
        return tileId;
    }

    public void setTileId(String tileId) {
        this.tileId = tileId;
    }
}
