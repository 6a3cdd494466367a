/*
 * An immutable description of the phone in a trip payload: manufacturer, model and operating
 * system version. All three are plain strings that are fixed at construction.
 */
package com.bosch.wdw.impl.report.model;

public class Device {
    private final String manufacturer;
    private final String model;
    private final String osVersion;

    public Device(String manufacturer, String model, String osVersion) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
