/*
 * Settings variant with no onboard map and no map mode choice, so downloads are never required,
 * the map is not updatable and the data version check always runs. Purchases and text-to-speech
 * are stored booleans. In-app billing, the subscription dialog, feedback, the disclaimer and the
 * map update check are off. Resources are compared against the ResourceVersion set in the
 * constructor.
 */
package de.velravik.settings;

import android.content.Context;

public class MaptripOSMSettingsManager extends AppSettingsManager {

    public MaptripOSMSettingsManager(Context context) {
        super(context);
        // Set after super, replacing the inherited value before any version check.
        ResourceVersion = "RESOURCEVERSION_1";
    }

    @Override
    public boolean checkForMapUpdate() {
        return false;
    }

    @Override
    public boolean isDownloadRequired() {
        // Both checks return false in this class, so the result is false unless a subclass
        // overrides either of them.
        return isMapModeSelectable() && isMapModeOnboard();
    }

    @Override
    public boolean isEulaRequired() {
        return true;
    }

    @Override
    public boolean showDisclaimer() {
        return false;
    }

    @Override
    public boolean isFeedbackEnabled() {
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
        return false;
    }

    @Override
    public boolean isMapUpdatable() {
        // False here, because isMapModeOnboard returns false unless a subclass overrides it.
        return isMapModeOnboard();
    }

    @Override
    public boolean isProductPurchased(String productId) {
        // Reads the boolean stored under "purchase." plus the product id, which is the key
        // setProductPurchased writes.
        return getBoolean("purchase." + productId);
    }

    @Override
    public boolean isTTSEnabled() {
        // True when the TTS flag has never been stored.
        return getBoolean("TTS", true);
    }

    @Override
    public boolean mustDataBeUpdated() {
        // The onboard check is false here, so the else branch runs. The default of -1, or any
        // stored value below 1, requires a data update.
        if (isMapModeOnboard()) {
            return false;
        } else {
            int iStoredDataVersion = getInt("KEYDATAVERSION",-1);
            return iStoredDataVersion < 1;
        }

    }

    @Override
    public boolean mustResourcesBeUpdated() {
        // A missing stored version forces an update. Otherwise any difference from ResourceVersion
        // does, and case is ignored.
        String storedResourceVersion = getString("KEYRESOURCEVERSION");
        if (null == storedResourceVersion) {
            return true;
        } else {
            return storedResourceVersion.compareToIgnoreCase(ResourceVersion) != 0;
        }

    }

    @Override
    public void setDefaultNaviProduct() {
        // Both default product setters use the same product id.
        setActiveProduct("maptrip.osm.world");
    }

    @Override
    public void setDefaultNewNaviProduct() {
        setNewActiveProduct("maptrip.osm.world");
    }

    @Override
    public void setProductPurchased(String productId, boolean purchased) {
        setBoolean("purchase." + productId, purchased);
    }

    @Override
    public boolean isInAppBilling() {
        return false;
    }

    @Override
    public boolean showProductSubscriptionPurchaseDialog() {
        return false;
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
        return false;
    }

    @Override
    public boolean isAnalyticsEnabled(){
        return true;
    }

    @Override
    public boolean hideTTSSetting() {
        return true;
    }

    @Override
    public boolean showDeviceIdInAboutDialog() {
        return true;
    }

}
