/*
 * Settings variant that fixes five feature flags of AppSettingsManager. Changing the navigation
 * data type, the intelligent wakelock and MTI are turned off. The device id in the about dialog
 * and the reality view signpost are turned on. Everything else is inherited.
 */
package de.velravik.settings;

import android.content.Context;

public class BlaupunktSettingsManager extends AppSettingsManager {
    protected BlaupunktSettingsManager(Context context) {
        super(context);
    }

    @Override
    public boolean changeNavigationDataTypeAllowed() {
        return false;
    }

    @Override
    public boolean showDeviceIdInAboutDialog() {
        return true;
    }

    @Override
    public boolean isIntelligentWakelockAllowed() {
        return false;
    }

    @Override
    public boolean isRealityViewSignpostEnabled() {
        return true;
    }

    @Override
    public boolean isMTIEnabled(){
        return false;
    }
}
