/*
 * Maps each app vehicle type to a profile file name and an integer code 0 to 6. It converts from
 * either one back to the type, and from the type to the VehicleProfile whose name equals its file
 * name.
 */
package de.velravik.maptrip.enums;

import de.velravik.android.api.VehicleProfile;

public enum VehicleTypeApp {
    FAST_CAR("types_fast.txt",0),
    TRUCK_HIGHWAY("types_truck_highway.txt",1),
    TRUCK_INTERURBAN("types_truck_interurban.txt",2),
    CARAVAN("types_caravan.txt",3),
    PEDESTRIAN("types_pedestrian.txt",4),
    SPECIAL("types_special.txt",5),
    BUS("types_bus.txt",6);

    private String profile;
    private int x;

    VehicleTypeApp(String profile, int x) {
        this.profile=profile;
        this.x=x;
    }
    public VehicleProfile getApiVhp()
    {
        for (VehicleProfile pro: VehicleProfile.getVehicleProfileIterator())
        {
            // compareTo() returning 0 means an exact, case-sensitive name match, and the first
            // matching profile wins. If no profile carries this file name, the method returns
            // null.
            if (pro.getProfileName().compareTo(this.getProfile())==0)
            {
              return pro;
            }
        }
        return null;
    }
    public int getIntVal()
    {
        return this.x;
    }
    public String getProfile()
    {
        return this.profile;
    }

    public static VehicleTypeApp nameOf(String vehType) {
        for(VehicleTypeApp type: values()) {
            // A linear scan of values(). An unknown name returns null, and so does a null
            // argument, since equals(null) is false.
            if(type.getProfile().equals(vehType)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Overloads the enum's built-in valueOf(String) with an int key. Codes outside 0 to 6 return
     * null.
     */
    public static VehicleTypeApp valueOf(int vpType) {
        for(VehicleTypeApp type: values()) {
            if(type.getIntVal()== vpType) {
                return type;
            }
        }
        return null;
    }
}
