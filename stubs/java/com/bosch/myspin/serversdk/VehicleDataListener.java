// Stand-in for com.bosch.myspin.serversdk.VehicleDataListener (Bosch mySPIN server SDK, served by no registry).
package com.bosch.myspin.serversdk;

import com.bosch.myspin.serversdk.vehicledata.MySpinVehicleData;

public interface VehicleDataListener {
    void onVehicleDataUpdate(long key, MySpinVehicleData data);
}
