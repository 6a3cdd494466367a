/*
 * Defines a settings variant with its own resource version; it answers most feature questions with
 * constants and a few with stored flags that default to true. Besides the data and resource update
 * checks, it tracks a separate version string under the DSPVERSION key: hasNewDSP compares the
 * stored string with DPSVersion, and updateDPSVersion stores it, after which hasNewDSP returns
 * false. Its data check differs from the one in MaptripStoreSettingsManager: any stored data
 * version of at least 1 counts as current, instead of one exact value.
 */
package de.velravik.settings;

import android.content.Context;

import de.velravik.android.api.enums.TrafficMode;
import de.velravik.maptrip.enums.Fueltype;

public class VNaviSettingsManager extends AppSettingsManager {

	/**
	 * Preference key shared by hasNewDSP and updateDPSVersion.
	 */
	protected static final String KeyDSPVersion = "DSPVERSION";	
	/**
	 * Expected version string; hasNewDSP compares the stored value against it, ignoring case.
	 */
	private static String DPSVersion = "DPSVERSION_1";

	/**
	 * Key shared by the online geocoding getter and setter.
	 */
	private static final String ONLINE_GEOCODING = "ONLINEGEOCODING";
	
	public VNaviSettingsManager(Context context) {
		super(context);
		ResourceVersion = "RESOURCEVERSION_81";
	}
			
	@Override
	public TrafficMode getTrafficHandlingMode()
	{				
		// The stored int is mapped through TrafficMode.getByInt, and 1 is used when nothing has
		// been stored yet.
		return TrafficMode.getByInt(getInt("TRAFFICHANDLINGMODE", 1));
	}
	
	@Override
	public boolean mustDataBeUpdated()
	{
		if( isMapModeOnboard() )
		{
			return false;
		}
		else
		{	
			// Example: a missing key gives -1, so true; a stored 0 gives true; a stored 1 or
			// higher gives false.
			return (getInt("KEYDATAVERSION",-1) < 1);
		}
	}
	
	@Override
	public boolean mustResourcesBeUpdated()
	{
		String resourceversion = getString("KEYRESOURCEVERSION");
		if(resourceversion == null)
			return true; //never downloaded
		else 
		{
			// Only an exact match, ignoring case, counts as current; an older or a newer string
			// both trigger an update.
			return 0 != resourceversion.compareToIgnoreCase(ResourceVersion);
		}
	}
	
	@Override
	public void setDefaultNaviProduct()
	{
		setActiveProduct("vnavi.dach");
	}		
	
	@Override
    public void setDefaultNewNaviProduct()
    {
    	setNewActiveProduct("vnavi.dach");
    }
	
	@Override
	public boolean isMapModeSelectable()
	{
		return true;
	}
	
	@Override
	public boolean isMapDownloaded()
	{
		return getBoolean("MAPDOWNLOADED");
	}
	
	@Override
	public boolean isMapModeOnboard()
	{
		return getBoolean("MAPMODE", false);	
	}
	
	@Override
	public boolean isMapUpdatable() 
	{
	    return isMapModeOnboard();
	}
	
	@Override
	public boolean isDownloadRequired()
	{
		// isMapModeSelectable is always true here, so this follows isMapModeOnboard.
		return isMapModeSelectable() && isMapModeOnboard();
	}
	
	@Override
	public boolean isProductPurchased(String product)
	{
		// Same per-product key scheme as setProductPurchased: "purchase." followed by the product
		// id.
		return getBoolean("purchase." + product);
	}
	
	@Override
	public void setProductPurchased(String product, boolean isPurchased)  
	{
		setBoolean("purchase." + product, isPurchased);
	}
	
	@Override
	public boolean checkResourcesValid()
	{
		return true;
	}
	
	@Override
	public boolean isFeedbackEnabled() {
		// Stored flag that defaults to true when it has never been written.
		return getBoolean("ISFEEDBACKENABLED", true);
	}
	
	@Override
	public boolean isMTIEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isSpeedWarningConfigurable() {
		return true;
	}
	
	@Override
	public boolean hasPOIDownload()
	{
		return false;
	}
	
	@Override
	public boolean usePlayServices()
	{
		return false;
	}
	
	@Override
	public boolean isTrafficRerouteEnabled()
	{
		return true;
	}
	
	@Override
	public boolean isMenuItineraryOffboardAvailable()
	{
		return false;
	}
	
	@Override
	public boolean isInAppBilling()
	{
		return true;
	}
	
	@Override
	public boolean hasNewDSP()
	{
		// A missing key means no version was ever stored, and that is reported as a new one.
		String dspversion = getString(KeyDSPVersion);
		if(dspversion == null)
			return true; //never stored
		else
			return dspversion.compareToIgnoreCase(DPSVersion) != 0;
	}
	
	@Override
	public boolean isDPSRequired()
	{
		return true;
	}

	@Override
	protected void updateDPSVersion()
	{
		// Storing the expected version makes the next hasNewDSP call return false.
		setString(KeyDSPVersion, DPSVersion);
	}
	
	@Override
	public boolean isShowMoreMenu()
	{
		return false;
	}
	
	@Override
	public boolean showExecuteInBackgoundSetting()
	{			
		return true;
	}
	
	@Override
	public boolean isGpxAllowed()
	{			
		return true;
	}

	@Override
	public boolean useFabricIOExtendedData()
	{
		return true;
	}
	
	@Override
	public boolean useFacebook()
	{
		return true;
	}
	
	@Override
	public boolean isAnalyticsEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isEulaRequired()
	{
		return true;
	}

	@Override
	public boolean isCrashDumpEnabled()
	{
		return true;
	}	
	
	@Override
	public boolean isRadarWarnerEnabled()
	{
		return getBoolean("RADARWARNER", true);
	}
	
	@Override
	public boolean isUseNiceAnimations()
	{
		return false;
	}
	
	@Override
	public boolean doSuggestBreaks()
	{
		return true;
	}
	
	@Override
	public boolean doMakeBreakSuggestions()
	{
		// Users can switch this off through the stored flag, whereas doSuggestBreaks above is
		// fixed to true.
		return getBoolean("DOMAKEBREAKSUGGESTIONS", true);
	}
	
	@Override
	public boolean showStartInfoMessage()
	{
		return false;
	}
	
	@Override
	public boolean hasOnlyTrafficEvents()
	{
		return false;
	}
	
	@Override
	public boolean isWaypointAddressSingleLine()
	{
		return false;
	}
	
	@Override
	public boolean showPoiIconInDetails()
	{
		return false;
	}
	
	@Override
	public boolean isFollowMeLite()
	{
		return false;
	}
	
	@Override
	public boolean showVehicleWarnings()
	{
		return false;
	}
	
	@Override
	public boolean needsAccessToExternalStorage()
	{
		return true;
	}
	
	@Override
	public boolean showProductMapDownloadDialog()
	{
		return true;
	}
	
	@Override
	public boolean showRouteQualityDialog()
	{
		return true;
	}
	
	@Override
	public boolean isOnlineGeocodingEnabled()
	{
		// Defaults to true when never stored. isOnlineGeocodingAllowed is a separate constant,
		// always true.
		return getBoolean(ONLINE_GEOCODING, true);
	}
	
	@Override
	public void setOnlineGeocodingEnabled(boolean isEnabled)
	{
		setBoolean(ONLINE_GEOCODING, isEnabled);
	}
	
	@Override
	public boolean doShowCallDestinationButton() 
	{
		return true;
	}
	
	@Override
	public boolean doWriteTest() 
	{
		return false;
	}
	
	@Override
	public boolean doConnectionWarnings() 
	{
		return false;
	}
	
	@Override
	public boolean hasExpressFavorites() 
	{
		return false;
	}
			
	@Override
	public Fueltype getPreferredFueltype()
	{
		// No preferred fuel type is configured, so callers receive null.
		return null;
	}
	
	@Override
	public boolean isPredestrianNavigationModeEnabled()
	{
		return true;
	}
	
	@Override
	public boolean showDeviceIdInAboutDialog() {
		return true;
	}
	
	@Override
	public boolean isOnlineGeocodingAllowed()
	{
		return true;
	}
	
	@Override
	public boolean getCalcAlternativeRoutes() {
		return false;
	}
	
	@Override
	public boolean useRevealAnimation() { return false; }
	
	@Override
	public boolean isMultiNavShowOverviewOnChange() { return false;	}
	
	@Override
	public boolean isIntelligentWakelockAllowed() 
	{
		return false;
	}
	
	@Override
	public boolean mustCheckForConsistency()
	{
		return false;
	}
	
	@Override
	public boolean mustCheckInternetConnection()
	{
		return false;
	}
	
	@Override
	public boolean isSimulationEnabled()
	{
		return true;
	}
	
	@Override
	public boolean showManageSubscriptionsButton()
	{
		return false;
	}
}
