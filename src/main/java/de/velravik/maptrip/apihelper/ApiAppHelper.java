/*
 * Reads map and truck attributes from the API's system attributes and turns them into either a
 * summary string or a yes/no flag.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Api;
import de.velravik.android.api.enums.SystemAttribute;

public class ApiAppHelper {

    public static String getMapInfo() {
        String mapRelease = Api.getSystemAttribute(SystemAttribute.MAP_RELEASE);
        // A missing or empty release yields an empty summary. Other attributes that are null still
        // appear as the text null, because String.format prints a null argument that way.
        if (mapRelease == null) {
            return "";
        }
        if (mapRelease.length() == 0) {
            return "";
        }
        String mapInfo = String.format("Provider: %s, Release %s, Version %s, Truck %s, CountryGroup %s",
                Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER),
                Api.getSystemAttribute(SystemAttribute.MAP_RELEASE),
                Api.getSystemAttribute(SystemAttribute.MAP_VERSION),
                Api.getSystemAttribute(SystemAttribute.TRUCK_DATA),
                Api.getSystemAttribute(SystemAttribute.MAP_COUNTRY_GROUP)
        );
        return mapInfo;
    }

    public static boolean isTruckDataAvailable() {
        String truckDataAvailable = Api.getSystemAttribute(SystemAttribute.TRUCK_DATA);
        if (truckDataAvailable == null) {
            return false;
        }
        // Only the exact string 1 counts as available; values such as 0 or true give false.
        if (truckDataAvailable.equals("1")) {
            return true;
        }
        return false;
    }

}
