/*
 * Settings variant that fixes night mode and reports no onboard map, no required download, in-app
 * billing on and no internet or consistency checks. Download and purchase state and the data and
 * resource versions are read from values stored through the base class. The constructor sets its
 * own ResourceVersion, and that value is what mustResourcesBeUpdated compares the stored resource
 * key against.
 */
package de.velravik.settings;

import android.content.Context;

import de.velravik.android.api.enums.DayNightMode;

public class MaptripCurveWarnerSettingsManager extends AppSettingsManager {

    public MaptripCurveWarnerSettingsManager(Context context) {
        super(context);
        // Assigned after super returns, so it replaces the inherited value before any version
        // check can run.
        ResourceVersion = "RESOURCEVERSION_9";
    }

    @Override
    public DayNightMode getFixedDayNightMode() {
        return DayNightMode.NIGHT_MODE;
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
        // False here, because isMapModeOnboard returns false unless a subclass overrides it.
        return isMapModeOnboard();
    }

    @Override
    public boolean isProductPurchased(String productId) {
        // Each purchase is a stored boolean under "purchase." plus the product id, the same key
        // that setProductPurchased writes.
        return getBoolean("purchase." + productId);
    }

    @Override
    public boolean mustDataBeUpdated() {
        // A missing data version defaults to -1, so data counts as outdated until a value of 1 or
        // more is stored: a stored 0 gives true, a stored 1 gives false.
        int iStoredDataVersion = getInt("KEYDATAVERSION",-1);
        return iStoredDataVersion < 1;
    }

    @Override
    public boolean mustResourcesBeUpdated() {
        String storedResourceVersion = getString("KEYRESOURCEVERSION");
        // A missing stored version forces an update. Otherwise any difference from ResourceVersion
        // does, and case is ignored, so "resourceversion_9" counts as equal.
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
    public double getHorizonCOIDistance() {
        return 500d;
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
    public boolean isStartPermissionCheckEnabled() {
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
    public boolean showDeviceIdInAboutDialog() {
        return true;
    }

    @Override
    public boolean isIntelligentWakelockAllowed() {
        return true;
    }

    @Override
    public boolean isAnalyticsEnabled(){
        return true;
    }

}
