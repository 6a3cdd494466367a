/*
 * Settings variant with no onboard map, no required download, and horizon warning, in-app billing
 * and analytics on. Download and purchase state and the data and resource versions come from
 * values stored through the base class. The constructor assigns its own ResourceVersion, which is
 * the reference for mustResourcesBeUpdated.
 */
package de.velravik.settings;

import android.content.Context;

public class MaptripEHorizonSettingsManager extends AppSettingsManager {

    public MaptripEHorizonSettingsManager(Context context) {
        super(context);
        // Set after super, replacing the inherited value before any version check.
        ResourceVersion = "RESOURCEVERSION_2";
    }

    @Override
    public boolean isDownloadRequired() {
        return false;
    }

    @Override
    public boolean isMapDownloaded() {
        return getBoolean("MAPDOWNLOADED");
    }

    @Override
    public boolean isMapModeOnboard() {
        return false;
    }

    @Override
    public boolean isMapModeSelectable() {
        return true;
    }

    @Override
    public boolean isMapUpdatable() {
        // False here, because the onboard check returns false unless a subclass overrides it.
        return isMapModeOnboard();
    }

    @Override
    public boolean isProductPurchased(String productId) {
        // Reads the boolean stored under "purchase." plus the product id, the key
        // setProductPurchased writes.
        return getBoolean("purchase." + productId);
    }

    @Override
    public boolean mustDataBeUpdated() {
        // A missing version reads as -1, so data needs updating until a value of at least 1 is
        // stored. For example, 0 gives true and 1 gives false.
        int iStoredDataVersion = getInt("KEYDATAVERSION",-1);
        return iStoredDataVersion < 1;
    }

    @Override
    public boolean mustResourcesBeUpdated() {
        String storedResourceVersion = getString("KEYRESOURCEVERSION");
        // A missing stored version requires an update. Otherwise any difference from
        // ResourceVersion does, and case is ignored.
        if (null == storedResourceVersion) {
            return true;
        } else {
            return storedResourceVersion.compareToIgnoreCase(ResourceVersion) != 0;
        }

    }

    @Override
    public void setDefaultNaviProduct() {
        // Both default product setters use the same product id.
        setActiveProduct("maptrip.horizon.dach");
    }

    @Override
    public void setDefaultNewNaviProduct() {
        setNewActiveProduct("maptrip.horizon.dach");
    }

    @Override
    public void setProductPurchased(String productId, boolean purchased) {
        setBoolean("purchase." + productId, purchased);
    }

    @Override
    public boolean isHorizontWarningEnabled() {
        return true;
    }

    @Override
    public boolean isInAppBilling() {
        return true;
    }

    @Override
    public boolean checkResourcesValid() {
        return true;
    }

    @Override
    public boolean mustCheckInternetConnection() {
        return false;
    }

    @Override
    public boolean mustCheckForConsistency() {
        return false;
    }

    @Override
    public boolean isMTIEnabled(){
        return false;
    }

    @Override
    public boolean isIntelligentWakelockAllowed() {
        return true;
    }

    @Override
    public boolean isAnalyticsEnabled(){
        return true;
    }

    @Override
    public boolean showDeviceIdInAboutDialog() {
        return true;
    }

}
