/*
 * Base for the license variants. The constructor turns on m_bNoPowerSave, map mode selection
 * follows isDownloadMap, and the horizon warning is a stored flag that defaults to true. Both
 * default product setters use the same license product id. MTI, license-change info, live
 * destination search and the device id in the about dialog are turned on.
 */
package de.velravik.settings;

import android.content.Context;

public class MaptripLicenseSettingsManager extends AppSettingsManager {
    protected MaptripLicenseSettingsManager(Context context) {
        super(context);
        // Assigned after super returns, so it replaces any value the base constructor set.
        m_bNoPowerSave = true;
    }

    @Override
    public boolean isHorizontWarningEnabled() {
        return getBoolean("HORIZONTWARNING", true);
    }

    @Override
    public boolean isMapModeSelectable() {
        // Selectable exactly when isDownloadMap returns true.
        return isDownloadMap();
    }

    @Override
    public boolean mustResourcesBeUpdated() {
        String storedResourceVersion = getString("KEYRESOURCEVERSION");
        // ResourceVersion is not set in this class, so the comparison uses the inherited value
        // unless a subclass assigns one, as the demo variant does. Case is ignored, and a missing
        // stored key forces an update.
        if (null == storedResourceVersion) {
            return true;
        } else {
            return storedResourceVersion.compareToIgnoreCase(ResourceVersion) != 0;
        }
    }

    @Override
    public void setDefaultNaviProduct() {
        setActiveProduct("de.velravik.maptrip.navi.license");
    }

    @Override
    public void setDefaultNewNaviProduct() {
        setNewActiveProduct("de.velravik.maptrip.navi.license");
    }

    @Override
    public boolean isMTIEnabled(){
        return true;
    }

    @Override
    public boolean showDeviceIdInAboutDialog() {
        return true;
    }

    @Override
    public boolean showLicenseChangedInfo() {
        return true;
    }

    @Override
    public boolean isSearchDestinationLiveServiceAllowed() { return true;}
}
