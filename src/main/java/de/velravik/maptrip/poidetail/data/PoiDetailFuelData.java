/*
 * Reads a fuel station's waypoint attributes once, in the constructor, into public fields that a
 * detail view binds. WaypointHelper is asked for a price for every Fueltype, and each non-empty
 * price is split into a four-character main part and an optional extra digit. Whether the gas-stop
 * button is shown depends on route guidance being active at construction time.
 */
package de.velravik.maptrip.poidetail.data;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.Fueltype;

import java.util.HashMap;
import java.util.Map;

public class PoiDetailFuelData {

    public class FuelTypeData {
        public boolean mLayout;
        public String mPrice;
        public String mPrice3; // digit after 'the comma'
    };

    public boolean mShop;

    public boolean mCarwash;

    public boolean mGarage;

    public boolean mAutomat;

    public boolean mOpen24h;

    public boolean mTruck;

    public String mLastUpdate;

    /**
     * Contains keys only for fuel types with a non-empty price; a missing key means no price is
     * known.
     */
    public Map<Fueltype, FuelTypeData> mFuels;

    public boolean mRedAddGasStopButton;

    public PoiDetailFuelData( Waypoint waypoint, RouteGuidanceManager routeGuidance ) {

        mShop = UserAttributeHelper.getBoolean(  waypoint, "shop" );
        mCarwash = UserAttributeHelper.getBoolean(  waypoint, "carwash" );
        mGarage = UserAttributeHelper.getBoolean(  waypoint, "garage" );
        mAutomat = UserAttributeHelper.getBoolean(  waypoint, "automat" );
        mOpen24h = UserAttributeHelper.getBoolean(  waypoint, "open24h" );
        mTruck = UserAttributeHelper.getBoolean(  waypoint, "truck" );

        mLastUpdate = UserAttributeHelper.getString(  waypoint, "last_update");

        // prepare fuel and data structure
        mFuels = new HashMap<Fueltype, FuelTypeData>() {
        };
        for ( Fueltype myType : Fueltype.values() ) {
            String result = WaypointHelper.getFuelWaypointPrice(
                    waypoint, myType );
            if ( ! result.isEmpty() ) {
                // normalize price to x.xy
                if ( result.length() == 3 ) {
                    result = result + "0";
                }
                FuelTypeData myEntry = new FuelTypeData();
                myEntry.mLayout = true;
                myEntry.mPrice = result.substring( 0, 4 ) + "\u00A0"; // &nbsp is &#160;
                if ( result.length() > 4 )
                    myEntry.mPrice3 = result.substring( 4, 5 ) + "\u00A0";
                mFuels.put( myType, myEntry );
            }
        }

        mRedAddGasStopButton = routeGuidance.isRouteGuidanceActive();
    }
}
