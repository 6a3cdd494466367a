package de.velravik.maptrip.callingapp;

import de.velravik.settings.AppSettingsManager;

/**
 * Child class of CallingApp that handles description (banners, icons, and splash screens)
 * versioning.
 * <p>
 * The description version is checked at every startup, and if it is different than before,
 * the description images are downloaded from the new URI provided in the calling apps XML.
 */
class CallingAppVersion extends CallingApp {
    private static final String SettingsKey = "CallingApp_";
    private String bannerVersion;
    private String iconVersion;
    private String splashScreenVersion;

    /**
     * Settings manager instance
     *
     */
    private AppSettingsManager settingsMgr = AppSettingsManager.Instance();

    /**
     * Instantiates a new calling app version.
     */
    public CallingAppVersion() {
        super();
    }

    /**
     * Gets URL to description version.
     * Used to decide whether description images must be downloaded again or not.
     * @param image
     * @return url
     */
    public String getUpdateUrl(CallingApp.CallingAppImageType image) {
        // With nothing stored, the default "1" is used. So an XML version "1" counts as already
        // downloaded. A missing version attribute (null) never equals the stored value, so the URL
        // is always returned. A null result means the image is up to date.
        String ver = loadVersion(image);
        if (ver == null)
            return getImageUrl(image);
        else {
            if (!ver.equals(getVersion(image)))
                return getImageUrl(image);
        }
        return null;
    }

    /**
     * Gets version of description for provided image type.
     * @param image
     * @return Version of description
     */
    public String getVersion(CallingApp.CallingAppImageType image) {
        switch (image) {
            case ICON:
                return iconVersion;
            case BANNER:
                return bannerVersion;
            case SPLASH_SCREEN:
                return splashScreenVersion;
        }
        // Returned for an image type that has no version field.
        return null;
    }

    /**
     * Saves version of description.
     * @param image
     */
    public void saveVersion(CallingApp.CallingAppImageType image) {
        // Builds the key the same way as loadVersion(), for example "CallingApp_a.b_ICON". The two
        // must stay identical or updates repeat on every start.
        String version = SettingsKey + getPackageName() + "_" + image.toString();
        settingsMgr.setString(version, getVersion(image));
    }

    /**
     * Sets description version.
     * @param image, the image type, banner, icon... etc
     * @param version, the version to be saved in memory..
     */
    public void setVersion(CallingApp.CallingAppImageType image, String version) {
        switch (image) {
            case ICON:
                iconVersion = version;
                break;
            case BANNER:
                bannerVersion = version;
                break;
            case SPLASH_SCREEN:
                splashScreenVersion = version;
                break;
        }
    }

    /**
     * Loads version of description for provided image type.
     * @param image
     * @return Version of description.
     */
    private String loadVersion(CallingApp.CallingAppImageType image) {
        String version = SettingsKey + getPackageName() + "_" + image.toString();
        return settingsMgr.getString(version, "1");
    }
}
