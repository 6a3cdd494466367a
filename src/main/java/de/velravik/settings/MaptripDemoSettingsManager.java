/*
 * Demo variant of the license settings. The map must be downloaded until the MAPDOWNLOADED flag is
 * set, and map updates and the map update check are off. Onboard map mode follows the stored
 * MAPMODE flag, and that flag also exempts data from the version check. Feedback is enabled only
 * while developer options are enabled.
 */
package de.velravik.settings;

import android.content.Context;

public class MaptripDemoSettingsManager extends MaptripLicenseSettingsManager {

    public MaptripDemoSettingsManager(Context context) {
        super(context);
        ResourceVersion = "RESOURCEVERSION_88";
    }

    @Override
    public boolean checkForMapUpdate() {
        return false;
    }

    @Override
    public boolean isDownloadRequired() {
        // A download is required exactly while isMapDownloaded returns false.
        return !isMapDownloaded();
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
        return isDevOptionsEnabled();
    }

    @Override
    public boolean isHorizontWarningEnabled() {
        // True when the flag has never been stored.
        return getBoolean("HORIZONTWARNING", true);
    }

    @Override
    public boolean isMapDownloaded() {
        return getBoolean("MAPDOWNLOADED");
    }

    @Override
    public boolean isMapModeOnboard() {
        // False when the flag has never been stored.
        return getBoolean("MAPMODE", false);
    }

    @Override
    public boolean isMapModeSelectable() {
        return false;
    }

    @Override
    public boolean isMapUpdatable() {
        return false;
    }

    @Override
    public boolean mustDataBeUpdated() {
        // In onboard mode the data check is skipped. Otherwise a missing version, read as -1, or
        // any stored value below 1 requires an update.
        if (isMapModeOnboard()) {
            return false;
        } else {
            int iStoredDataVersion = getInt("KEYDATAVERSION", -1);
            return iStoredDataVersion < 1;
        }
    }

    @Override
    public boolean mustResourcesBeUpdated() {
        // The comparison uses the ResourceVersion set in this constructor, and case is ignored. A
        // missing stored key forces an update.
        String storedResourceVersion = getString("KEYRESOURCEVERSION");
        if (null == storedResourceVersion) {
            return true;
        } else {
            return storedResourceVersion.compareToIgnoreCase(ResourceVersion) != 0;
        }
    }

    @Override
    public void setDefaultNaviProduct() {
        // Both default product setters use the same demo product id.
        setActiveProduct("maptrip.demo.full");
    }

    @Override
    public void setDefaultNewNaviProduct() {
        setNewActiveProduct("maptrip.demo.full");
    }

    @Override
    public boolean checkResourcesValid() {
        return true;
    }

    @Override
    public boolean isIntelligentWakelockAllowed() {
        return false;
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public boolean showDeviceIdInAboutDialog() {
        return true;
    }
}
