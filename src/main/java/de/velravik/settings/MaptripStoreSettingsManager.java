/*
 * Defines one settings variant on top of AppSettingsManager: it fixes the resource and data
 * versions it expects and answers each feature question either with a constant or with a stored
 * value read through the inherited getters. A data update is never requested while
 * isMapModeOnboard is true. Otherwise the stored data version must equal DataVersion, and
 * setDataUpdateDone stores that value so that the next check passes. A resource update is
 * requested until the stored resource version string matches ResourceVersion, ignoring case.
 */
package de.velravik.settings;

import android.content.Context;

public class MaptripStoreSettingsManager extends AppSettingsManager {
	
	public MaptripStoreSettingsManager(Context context) {
		super(context);
		// ResourceVersion is inherited; mustResourcesBeUpdated compares the stored string against
		// it.
		ResourceVersion = "RESOURCEVERSION_90";
		DataVersion = 100;
	}
	
	/**
	 * Expected data version. setDataUpdateDone stores it under KEYDATAVERSION, and any other
	 * stored value makes mustDataBeUpdated return true outside onboard mode.
	 */
	private int DataVersion;
	
    @Override
	public void setDataUpdateDone()
	{
		// After this call mustDataBeUpdated returns false for as long as DataVersion stays the
		// same.
		setInt("KEYDATAVERSION", DataVersion);
	}
		
	@Override
	public boolean mustDataBeUpdated()
	{		
		// In onboard mode the stored data version is not consulted at all.
		if( isMapModeOnboard() )
		{
			return false;
		}
		else
		{
			// -1 is the default for a missing key. Example: a stored 90 gives 90 != 100, so true;
			// a stored 100 gives false.
			int mapdataversion = getInt("KEYDATAVERSION", -1);
			if(mapdataversion == -1)
				return true; //never downloaded
			else
				return !(mapdataversion == DataVersion);
		}
	}
	
	@Override
	public boolean mustResourcesBeUpdated()
	{
		// null means the key was never stored. Because case is ignored, "resourceversion_90"
		// counts as current, while any other string, older or newer, triggers an update.
		String resourceversion = getString("KEYRESOURCEVERSION");
		if(resourceversion == null)
			return true; //never downloaded
		else
			return 0 != resourceversion.compareToIgnoreCase(ResourceVersion);
	}	
			
	@Override
	public boolean checkResourcesValid()
	{
		return true;
	}

	@Override
	public boolean checkForMapUpdate() {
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
		// isMapModeSelectable is always true in this class, so this gives the same result as
		// isMapModeOnboard.
		return isMapModeSelectable() && isMapModeOnboard();
	}
	
	@Override
	public boolean isProductPurchased(String product)
	{
		// Each product has its own flag under "purchase." plus the product id, for example
		// "purchase.maptrip.osm.deu"; setProductPurchased writes the same key.
		return getBoolean("purchase." + product);
	}
	
	@Override
	public void setProductPurchased(String product, boolean isPurchased)  
	{
		setBoolean("purchase." + product, isPurchased);
	}
	
	@Override
	public boolean isShowIntroTour() {
        return getBoolean("SHOWINTROTOUR", true);
	}
		
	@Override
	public boolean isHorizontWarningEnabled() { return getBoolean("HORIZONTWARNING", true); }
	
	@Override
	public boolean isFeedbackEnabled() {
		// Feedback is tied to the inherited developer-options flag rather than to its own stored
		// key.
		return isDevOptionsEnabled();
	}
		
	@Override
	public boolean mustCheckInternetConnection()
	{
		return false;
	}
	
	@Override
	public boolean mustCheckForConsistency() {
		return false;
	}
    
    @Override
	public boolean isMapModeSelectable()
	{
		return true;
	}
	
    @Override
	public void setDefaultNaviProduct()
	{
		// setDefaultNewNaviProduct uses the same product id for the new active product.
		setActiveProduct("maptrip.osm.deu");
	}
    
    @Override
    public void setDefaultNewNaviProduct()
    {
    	setNewActiveProduct("maptrip.osm.deu");
    }
        
    @Override
    public boolean isTTSEnabled()
    {
    	return getBoolean("TTS", true);
    }
    
    @Override
	public boolean isInAppBilling()
	{
		return true;
	}
		
	@Override
	public boolean isMTIEnabled()
	{
		return false;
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
		return true;
	}
	
	@Override
	public boolean isEulaRequired()
	{
		return true;
	}
	
	@Override
	public boolean showDisclaimer()
    {
    	return false;
    }
	
	@Override
	public boolean showProductSubscriptionPurchaseDialog() { return true; }
	
	@Override
	public boolean showDeviceIdInAboutDialog() {
		return true;
	}
	
	@Override
	public boolean isIntelligentWakelockAllowed() 
	{
		return false;
	}
}
