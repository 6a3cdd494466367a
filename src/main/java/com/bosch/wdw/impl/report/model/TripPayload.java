/*
 * Groups one trip's header, device description and observation list for reporting; the list is
 * kept as passed, not copied.
 */
package com.bosch.wdw.impl.report.model;

import java.util.List;

public class TripPayload {
    private final TripMeta meta;
    private final Device device;
    private final List<Observation> observations;

    public TripPayload(TripMeta meta, Device device, List<Observation> observations) {
        this.meta = meta;
        this.device = device;
        this.observations = observations;
    }

    public TripMeta getMeta() {
        return meta;
    }

    public Device getDevice() {
        return device;
    }

    public List<Observation> getObservations() {
        return observations;
    }
}
