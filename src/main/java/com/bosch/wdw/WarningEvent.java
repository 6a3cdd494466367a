/*
 * A mutable warning result made of a type, which can be replaced after construction, and a
 * distance that stays -1 until setDistance is called.
 */
package com.bosch.wdw;

public class WarningEvent {

    public enum WarningType {
        NoWWD,
        WWDInFront,
        IAmWWD
    }

    private WarningType warningType;
    /**
     * -1 marks an unknown distance; setDistance does not check its argument, so any value is
     * stored.
     */
    private double distance = -1;

    public WarningEvent(WarningType warningType) {
        this.warningType = warningType;
    }

    public WarningType getCurrentWarningType() {
        return warningType;
    }

    public void setWarningType(WarningType warningType) {
        this.warningType = warningType;
    }

    /**
     * Meters between the reported wrong-way driver and us, -1 when unknown.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        // Prints, for example, WarningEvent{WWDInFront, 250.0 m}, or -1.0 m when the distance was
        // never set.
        return "WarningEvent{" + warningType + ", " + distance + " m}";
    }
}
