/*
 * Variant of the license settings that only fixes the map color profile to "blaulicht" and turns
 * the disclaimer off. All other behavior comes from MaptripLicenseSettingsManager.
 */
package de.velravik.settings;

import android.content.Context;

public class MaptripBlaulichtSettingsManager extends MaptripLicenseSettingsManager {

    protected MaptripBlaulichtSettingsManager(Context context) {
        super(context);
    }

    @Override
    public String getMapColorProfile() {
        return "blaulicht";
    }


    @Override
    public boolean showDisclaimer() {
        return false;
    }
}
