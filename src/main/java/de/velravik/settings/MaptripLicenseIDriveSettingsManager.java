/*
 * Variant of the license settings that reports no touch input and key events in use. It also
 * reports a simple menu with the settings inside the main menu, no more menu, no nice animations,
 * a hidden TTS setting, no disclaimer and no intelligent wakelock. Only the default active product
 * changes here, so setDefaultNewNaviProduct still sets the inherited license product id.
 */
package de.velravik.settings;

import android.content.Context;

public class MaptripLicenseIDriveSettingsManager extends MaptripLicenseSettingsManager {

    protected MaptripLicenseIDriveSettingsManager(Context context) {
        super(context);
    }

    @Override
    public boolean isIntelligentWakelockAllowed() {
        return false;
    }

    @Override
    public boolean useSimpleMenu() {
        return true;
    }

    @Override
    public boolean isUseNiceAnimations() {
        return false;
    }

    @Override
    public boolean isTouchAvailable() {
        return false;
    }

    @Override
    public boolean isSettingsInsideMainMenu() {
        return true;
    }

    @Override
    public boolean hideTTSSetting() {
        return true;
    }

    @Override
    public void setDefaultNaviProduct() {
        setActiveProduct("maptrip.idrive.osm");
    }

    @Override
    public boolean useKeyEvents() {
        return true;
    }

    @Override
    public boolean isShowMoreMenu() {
        return false;
    }

    @Override
    public boolean showDisclaimer() {
        return false;
    }

    @Override
    public boolean doSwitchAudioDeviceMediaBox() {
        // Returns true, turning on the media box audio device switch for this variant.
        return true;
    }
}
