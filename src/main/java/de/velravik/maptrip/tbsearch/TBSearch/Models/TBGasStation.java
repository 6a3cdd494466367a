/*
 * Gas station details read from a Waypoint's user attributes. A new object holds only an empty
 * fuel price map, so initFromUserAttributes must run before the other getters return anything but
 * null or false. It first hands the "xml" attribute and the waypoint to
 * WaypointHelper.parseCleverTankenHttpData. It then reads the flags, brand, payment methods,
 * opening times and one attribute per fuel type from the same waypoint.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.Fueltype;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class TBGasStation {
    
    private String                            mBrand;
    private boolean                           mShop;
    private boolean                           mOpen24h;
    private boolean                           mFreeway;
    private boolean                           mTravelstop;
    private boolean                           mGarage;
    private boolean                           mAutomat;
    private boolean                           mTruck;
    private boolean                           mCarwash;
    private List<String>                      mOpeningTimes;
    private List<String>                      mPaymentMethods;
    /**
     * EnumMap iterates in Fueltype declaration order and holds only the types whose attribute was
     * non-empty.
     */
    private Map<Fueltype, String> mFuelPriceMap;
    
    public TBGasStation() {
	mFuelPriceMap = new EnumMap<Fueltype, String>(Fueltype.class);
    }

    public String getBrand() {
	return mBrand;
    }

    public Map<Fueltype, String> getFuelPriceMap() {
	return mFuelPriceMap;
    }
    
    public List<String> getOpeningTimes() {
	return mOpeningTimes;
    }
    
    public List<String> getPaymentMethods() {
	return mPaymentMethods;
    }
    
    public void initFromUserAttributes(Waypoint waypoint) {
	
	// Runs before every attribute read below, on the raw value of the "xml" attribute.
	WaypointHelper.parseCleverTankenHttpData(waypoint.getUserAttribute("xml"), waypoint);
	
	// Each flag is true only for the exact string "1"; values such as "true" give false. If
	// getUserAttribute returns null, equals throws a NullPointerException.
	mTruck = waypoint.getUserAttribute("truck").equals("1");
	mShop = waypoint.getUserAttribute("shop").equals("1");
	mOpen24h = waypoint.getUserAttribute("open24h").equals("1");
	mFreeway = waypoint.getUserAttribute("freeway").equals("1");
	mTravelstop = waypoint.getUserAttribute("travelstop").equals("1");
	mGarage = waypoint.getUserAttribute("garage").equals("1");
	mCarwash = waypoint.getUserAttribute("carwash").equals("1");
	mAutomat = waypoint.getUserAttribute("automat").equals("1");
	mBrand = waypoint.getUserAttribute("brand");
	// An empty attribute yields a one-element list holding an empty string, not an empty list.
	// Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
	mPaymentMethods = Arrays.asList(waypoint.getUserAttribute("payment").split("\n"));
	mOpeningTimes = Arrays.asList(waypoint.getUserAttribute("openingtime").split("\n"));
	
	// One lookup per Fueltype constant, keyed by its name(); entries from an earlier call stay
	// because the map is never cleared.
	for (Fueltype fuelType : Fueltype.values()) {
	    if (!waypoint.getUserAttribute(fuelType.name()).equals("")) {
		mFuelPriceMap.put(fuelType, waypoint.getUserAttribute(fuelType.name()));
	    }
	}
    }
    
    public boolean isAutomat() {
	return mAutomat;
    }
    
    public boolean isCarwash() {
	return mCarwash;
    }

    public boolean isFreeway() {
	return mFreeway;
    }
    
    public boolean isGarage() {
	return mGarage;
    }
    
    public boolean isOpen24h() {
	return mOpen24h;
    }
    
    public boolean isShop() {
	return mShop;
    }
    
    public boolean isTravelstop() {
	return mTravelstop;
    }
    
    public boolean isTruck() {
	return mTruck;
    }
}
