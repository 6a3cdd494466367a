package de.velravik.maptrip.apihelper;

import de.velravik.android.api.VehicleProfile;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.VehicleTypeApp;
import de.velravik.settings.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * VehicleProfileHelper knowns about car, bus, truck vehicle profiles and filters
 * the API's vehicle profiles by the available features and app version.
 */
public class VehicleProfileHelper {
		
	boolean isTruckDataAvailable;
	
	boolean isBusProfileAvailable;
	
    private List<VehicleTypeApp> filteredVehicleProfiles;

    public VehicleProfileHelper(AppVersion appVersion, FeatureManager featureManager, AppConfigManager appSettings) {
    	
    	// config switch keeps truck profiles even without truck feature
     	if(appSettings.hasConfig(AppConfig.VHPNOTRUCKFILTER)) isTruckDataAvailable = true;
     	
    	isTruckDataAvailable |= featureManager.hasFeatureApi(Feature.TRUCK);
    	
    	isBusProfileAvailable = featureManager.hasFeatureApi(Feature.BUS);
    	
		filteredVehicleProfiles = filterApiVehicleProfiles(isTruckDataAvailable, isBusProfileAvailable, appVersion);
    }
    
	/**
	 * Convenience method to disable all visible vehicle attributes for all vehicle types 
	 */
	public static void disableAllVehicleAttributes(){
		Iterable<VehicleProfile> profiles = VehicleProfile.getVehicleProfileIterator();
		if (profiles == null) {
			return;
		}

		for (VehicleProfile profile : profiles) {
			profile.setVehicleAttributesEnabled(false);
		}
	}


	public List<VehicleTypeApp> getFilteredVehicleProfiles() {
		return filteredVehicleProfiles;
	}

	/**
	 * Helper method to get vehicles list from VehicleProfile.getVehicleProfileIterator, 
	 * and filter according to VehicleTypeApp list available for the appversion.
	 * <p>
	 * The result is ordered as the VehicleTypeApp enum.
	 *   
	 * @param truckDataAvailable - whether truck profiles may be used
	 * @param busDataAvailable - whether the bus profile may be used
	 * @param appVer - app version, caravan and pedestrian profiles are only kept for VNAVI
	 * @return List of available vehicle types
	 */
	private List<VehicleTypeApp> filterApiVehicleProfiles(boolean truckDataAvailable, boolean busDataAvailable, AppVersion appVer) {

		List<VehicleTypeApp> filteredVehicleProfiles = new ArrayList<VehicleTypeApp>();
		
		Iterable<VehicleProfile> profiles = VehicleProfile.getVehicleProfileIterator();
		if (profiles == null) {
			return filteredVehicleProfiles;
		}

		List<VehicleProfile> enabledVehicleProfiles = new ArrayList<VehicleProfile>();

		for (VehicleProfile profile : profiles) {

			VehicleTypeApp vehicleType = VehicleTypeApp.nameOf(profile.getProfileName());
			
			// skip profiles unknown to the app
			if(vehicleType == null) continue;
			
			if(!truckDataAvailable)
			{
				if( (vehicleType == VehicleTypeApp.TRUCK_HIGHWAY) || (vehicleType == VehicleTypeApp.TRUCK_INTERURBAN) )  continue; 
			}
			
			if( !busDataAvailable )
			{
				if( vehicleType == VehicleTypeApp.BUS ) continue;
			}
			
			// caravan and pedestrian only for VNAVI app version
			if( ( ( vehicleType == VehicleTypeApp.CARAVAN ) || ( vehicleType == VehicleTypeApp.PEDESTRIAN ) )
				&& appVer != AppVersion.VNAVI) continue;
			
			enabledVehicleProfiles.add(profile);
		}

		for (VehicleTypeApp vehicleTypeApp : VehicleTypeApp.values()) {
			for (VehicleProfile vehicleProfile : enabledVehicleProfiles) {
				if (vehicleTypeApp.getProfile().equals(vehicleProfile.getProfileName())) {
					filteredVehicleProfiles.add(vehicleTypeApp);
					break;
				}
			}
		}

		return filteredVehicleProfiles;
	}
}
