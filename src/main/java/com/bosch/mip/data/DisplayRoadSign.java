/*
 * Adds a DisplayIndex, pointing into a display pool, to the shared road-sign fields and builds a
 * single-line log string for such a sign. Each constructor sets only the fields it names, and
 * everything else keeps its Java default.
 */
package com.bosch.mip.data;

/**
 * This class contains the road sign and its associated display map pool index.
 */
public class DisplayRoadSign extends RoadSign {
    // Display pool index
    protected DisplayIndex displayIndex;

    /** Constructors */
    public DisplayRoadSign() {
        super();
    }

    /**
     * Sets only the index; every inherited field keeps its default.
     */
    public DisplayRoadSign(DisplayIndex displayIndex) {
        this.displayIndex = displayIndex;
    }

    /**
     * Sets neither uniqueId nor the image snippet fields, so they stay 0 and null.
     */
    public DisplayRoadSign(long serverSignID, int rsrId, RoadSignOrigin origin,
                           RoadSignType mainSignType, int mainSignValue,
                           float confidenceCamera,
                           int additionalSignId, float additionalSignConfidence,
                           SDKLocation location,  DisplayIndex displayIndex) {
        super();
        this.serverSignId = serverSignID;
        this.rsrId = rsrId;
        this.origin = origin;
        this.mainSignType = mainSignType;
        this.mainSignValue = mainSignValue;
        this.confidenceCamera = confidenceCamera;
        this.additionalSignId = additionalSignId;
        this.additionalSignConfidence = additionalSignConfidence;
        this.location = location;
        this.displayIndex = displayIndex;
    }

    /** Getter/Setter */
    public DisplayIndex getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(DisplayIndex displayIndex) {
        this.displayIndex = displayIndex;
    }

    /**
     * Throws NullPointerException if origin or location is null. The trailing timestamp is the
     * wall-clock time of this call, not a time stored with the sign.
     */
    public String getLogDisplayRoadSignString() {
        return getOrigin().toString() + ", id: " + getRsrId() + ", serverId: "
                + getServerSignId() + ", overtaking sign at <"
                + getLocation().getLatitude() + ","
                + getLocation().getLongitude() + ","
                + getLocation().getHeading() + ">" + ", confidence: "
                + getConfidenceCamera() + ", timestamp: "
                + System.currentTimeMillis();
    }

}
