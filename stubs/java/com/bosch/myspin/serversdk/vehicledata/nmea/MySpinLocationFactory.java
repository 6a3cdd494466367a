// Stand-in for com.bosch.myspin.serversdk.vehicledata.nmea.MySpinLocationFactory (Bosch mySPIN server SDK,
// served by no registry): no vehicle sends NMEA sentences, so there is no location to parse.
package com.bosch.myspin.serversdk.vehicledata.nmea;

import android.location.Location;

public class MySpinLocationFactory {
    public static Location parseNmea(String nmea) {
        return null;
    }
}
