// Stand-in for com.bosch.myspin.serversdk.vehicledata.MySpinVehicleData (Bosch mySPIN server SDK, served by no registry):
// no vehicle delivers data, so no value is present.
package com.bosch.myspin.serversdk.vehicledata;

public class MySpinVehicleData {
    public Object get(String key) {
        return null;
    }
}
