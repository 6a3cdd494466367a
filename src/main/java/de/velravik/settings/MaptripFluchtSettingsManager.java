/*
 * Variant of the license settings that turns the disclaimer off, enables text-to-speech
 * unconditionally and reports that only routing settings are shown. Everything else is inherited.
 */
package de.velravik.settings;

import android.content.Context;

public class MaptripFluchtSettingsManager extends MaptripLicenseSettingsManager {

    protected MaptripFluchtSettingsManager(Context context) {
        super(context);
    }


    @Override
    public boolean showDisclaimer() {
        return false;
    }

    @Override
    public boolean isTTSEnabled() {
        return true;
    }

    @Override
    public boolean showRoutingSettingOnly() {
        return true;
    }
}
