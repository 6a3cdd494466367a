/*
 * Keeps the calling-app configuration parsed from callingapp.xml in the directory given to init,
 * and answers queries about which configured apps are standalone, commercial, installed or
 * connected. init records the path and the launching package, then checkConfig parses the file; on
 * success applyConfig stores it as currentConfig and picks the splash screen and effective calling
 * package, and handleAppConnection may raise a flag asking the user to choose an app. The list and
 * lookup methods read currentConfig and return empty lists or null until a config has been
 * applied. updateCallingappConfig fetches a replacement file and applies it only when its version
 * is higher.
 */
package de.velravik.maptrip.callingapp;

import android.content.Context;
import android.net.Uri;

import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CallingAppManager {
    /**
     * Directory set by init; applyConfig uses it as the drawable path of every app and as the
     * folder of the general splash images.
     */
    private String callingAppPath;
    private String configFile;
    private CallingAppConfig currentConfig = null;
    private Uri splashScreen;
    /**
     * Package of the app that launched this one. Empty means none, in which case applyConfig
     * replaces it with the connected installed standalone package, a fixed general package or
     * empty.
     */
    private String callingAppPackage = "";
    private LicenseManager mLicenseManager;
    private SystemManager mSystemManager;
    private AppSettingsManager mAppSettingsManager;
    /**
     * Set by handleAppConnection when a newly installed standalone app appears; only
     * resetConnectingToAppActivityIsActive clears it again.
     */
    private boolean connectingToAppActivityIsActive = false;

    @Inject
    public CallingAppManager(LicenseManager licenseManager, SystemManager systemManager, AppSettingsManager settingsManager) {
        mLicenseManager = licenseManager;
        mSystemManager = systemManager;
        mAppSettingsManager = settingsManager;
    }

    /**
     * Gives the shared instance from the application's component to code that cannot receive it by
     * injection.
     */
    public static CallingAppManager Instance() {
        return MaptripApplication.Instance().getApplicationComponent().callingAppManager();
    }

    /**
     * Checks whether file configuration for calling app can be parsed
     * @return a boolean to indicate whether parsing was successful or not
     */
    public boolean checkConfig (boolean isInternalCallingAppMode) {
        // A null result means parsing failed; currentConfig, splash and flag are then left as they
        // were and false is returned.
        CallingAppConfig config = parseConfig(configFile);
        if (config != null) {
            // applyConfig must run first, because handleAppConnection reads currentConfig through
            // getInstalledCallingAppsStandAlone.
            applyConfig(config);
            handleAppConnection(isInternalCallingAppMode);
            return true;
        }

        return false;
    }

    /**
     * Returns the first configured app whose package name contains the given text, so "nav"
     * matches "a.b.navapp"; list order decides between several matches.
     */
    public CallingApp findCallingApp(String callingAppPackageName) {
        if ((callingAppPackageName == null) || (callingAppPackageName.isEmpty()) ||
            (currentConfig == null) || (currentConfig.getCallingAppList() == null))

            return null;
        else {
            List<? extends CallingApp> apps = currentConfig.getCallingAppList();
            for (CallingApp app : apps) {
                if (app.getPackageName().contains(callingAppPackageName))
                    return app;
            }
            return null;
        }
    }

    public CallingApp getCallingApp(String callingAppPackageName) {
        return findCallingApp(callingAppPackageName);
    }



    public String getCallingAppPackage() {
        return callingAppPackage;
    }

    public List<CallingApp> getCallingAppsCommercials() {
        List<CallingApp> callingApps = new ArrayList<>();
        if ((currentConfig != null) && (currentConfig.getCallingAppList() != null))
            for (CallingApp app : currentConfig.getCallingAppList()) {
                if (app.isCommercial())
                    callingApps.add(app);
            }
        return callingApps;
    }

    public List<CallingApp> getConfiguredCallingApps() {
        List<CallingApp> callingApps = new ArrayList<>();
        if ((currentConfig != null) && (currentConfig.getCallingAppList() != null))
            for (CallingApp app : currentConfig.getCallingAppList()) {
                callingApps.add(app);
            }
        return callingApps;
    }

    public List<CallingApp> getConfiguredCallingAppsNotStandalone() {
        List<CallingApp> callingApps = new ArrayList<>();
        if ((currentConfig != null) && (currentConfig.getCallingAppList() != null))
            for (CallingApp app : currentConfig.getCallingAppList()) {
                if (app.isStandAlone() == false)
                    callingApps.add(app);
            }
        return callingApps;
    }

    public List<CallingApp> getConfiguredCallingAppsStandalone() {
        List<CallingApp> callingApps = new ArrayList<>();
        if ((currentConfig != null) && (currentConfig.getCallingAppList() != null))
            for (CallingApp app : currentConfig.getCallingAppList()) {
                if (app.isStandAlone())
                    callingApps.add(app);
            }
        return callingApps;
    }

    /**
     * Matches the package saved as connected in settings, but only against standalone apps that
     * are installed on the device; if none match, null is returned.
     */
    public CallingApp getConnectedCallingApp() {
        CallingApp callingApp = null;
        String connectedCallingApp = mAppSettingsManager.getConnectedCallingApp();
        if ((currentConfig != null) && (connectedCallingApp != null))
            if (currentConfig.getCallingAppList() != null)
                for (CallingApp app : currentConfig.getCallingAppList()) {
                    if (app.isStandAlone() && app.isInstalled(mSystemManager)) {
                        if (connectedCallingApp.equals(app.getPackageName()))
                            callingApp = app;
                    }
                }
        return callingApp;
    }

    public List<CallingApp> getInstalledCallingAppsStandAlone() {
        List<CallingApp> callingApps = new ArrayList<>();
        if ((currentConfig != null) && (currentConfig.getCallingAppList() != null))
            for (CallingApp app : currentConfig.getCallingAppList()) {
                if (app.isStandAlone())
                    if (app.isInstalled(mSystemManager))
                        callingApps.add(app);
            }
        return callingApps;
    }

    public List<CallingApp> getNotInstalledCallingAppsStandAlone() {
        List<CallingApp> callingApps = new ArrayList<>();
        if ((currentConfig != null) && (currentConfig.getCallingAppList() != null))
            for (CallingApp app : currentConfig.getCallingAppList()) {
                if (app.isStandAlone())
                    if (app.isInstalled(mSystemManager) == false)
                        callingApps.add(app);
            }
        return callingApps;
    }

    public Uri getSplashScreen() {
        return splashScreen;
    }

    /**
     * File.mkdir creates only the last path level, so the parent directory must already exist. The
     * splash is reset so a value from an earlier call cannot survive a config without one.
     */
    public void init(String path, String callingAppPackage) {
        callingAppPath = path;
        new File(path).mkdir();
        configFile = callingAppPath + "/callingapp.xml";
        splashScreen = null;
        this.callingAppPackage = callingAppPackage;
        // A non-empty launching package means internal calling-app mode, which skips the new-app
        // prompt in handleAppConnection.
        checkConfig(!callingAppPackage.isEmpty());
    }

    public boolean isConnectingToAppActivityIsActive() {
        return connectingToAppActivityIsActive;
    }

    public void resetConnectingToAppActivityIsActive() {
        connectingToAppActivityIsActive = false;
    }

    /**
     * Checks whether there is more recent configuration on server and downloads it if so.
     * @param onlineUrl, URI from where to get configuration file
     */
    public void updateCallingappConfig(String path, String onlineUrl, final Context context) {
        // Downloads to a side file so the current callingapp.xml stays in place until the new
        // config has parsed and its resources have loaded.
        final String destFile = path + "/callingapp.xml_new";
        final CallingAppConfigUpdater configUpdater = new CallingAppConfigUpdater(onlineUrl, destFile);
        configUpdater.updateConfigFile(new CallingAppConfigUpdater.IDownloadResult() {
            @Override
            public void onDownloadFinished() {
                final CallingAppConfig nextConfig = CallingAppConfig.createFromXml(destFile);
                if (nextConfig != null)
                    if (currentConfig != null)
                        if (nextConfig.getConfigVersion() > currentConfig.getConfigVersion()) {
                            configUpdater.loadResources(nextConfig, path, new CallingAppConfigUpdater.IDownloadResult() {
                                @Override
                                public void onDownloadFinished() {
                                    FileUtil.moveFile(configFile, destFile);
                                    // The prompt flag is not re-evaluated here, since
                                    // handleAppConnection is only called from checkConfig.
                                    applyConfig(nextConfig);
                                }

                                @Override
                                public void onDownloadError() {

                                }
                            });
                        }
            }

            @Override
            public void onDownloadError() {
            }
        });
    }

    /**
     * Replaces currentConfig, then counts installed standalone apps; the one matching the
     * connected package supplies the splash screen and the stored package.
     */
    private void applyConfig(CallingAppConfig config) {
        String storedCallingAppPackage = "";
        int foundApps = 0;
        currentConfig = config;
        List<String> packages = mSystemManager.getInstalledAppList();
        String connectedCallingApp = mAppSettingsManager.getConnectedCallingApp();
        for (CallingApp app : currentConfig.getCallingAppList()) {
            app.setDrawablePath(callingAppPath);
            if (packages.contains(app.getPackageName()))
                if (app.isStandAlone()) {
                    if (app.getPackageName().equals(connectedCallingApp)) {
                        splashScreen = app.getSplashScreenUri();
                        storedCallingAppPackage = app.getPackageName();
                    }
                    foundApps++;
                }
        }
        // A launching package takes priority: its splash is used if the config lists it, otherwise
        // the splash is left as it was.
        if (!callingAppPackage.isEmpty()) {
            if (getCallingApp(callingAppPackage) != null) {
                splashScreen = getCallingApp(callingAppPackage).getSplashScreenUri();
            }
        } else {
            callingAppPackage = storedCallingAppPackage;
            // Only without a connected app and without a full license: two or more installed
            // standalone apps select the general package and the multiple-app splash, none selects
            // the normal splash, and exactly one leaves the splash unchanged.
            if (connectedCallingApp.isEmpty() && mLicenseManager.isFullLicense() == false) {
                if (foundApps > 1) {
                    callingAppPackage = "de.mapandroute.callingapp.general";
                    splashScreen = Uri.fromFile(new File(callingAppPath + "/"
                            + FileUtil.getFileName(currentConfig.getSplashScreenMultiple())));
                }
                else
                if (foundApps == 0) {
                    splashScreen = Uri.fromFile(new File(callingAppPath + "/"
                            + FileUtil.getFileName(currentConfig.getSplashScreenNormal())));
                }
            }
        }
    }

    private void handleAppConnection(boolean isInternalCallingAppMode) {
        // Runs only for a non-full license outside internal mode.
        if (mLicenseManager.isFullLicense() == false) {
            if (isInternalCallingAppMode == false) {
                List<CallingApp> installedStandAloneCallingApps = getInstalledCallingAppsStandAlone();
                List<String> previouslyInstalledStandAloneCallingApps = mAppSettingsManager.getPreviouslyInstalledStandAloneCallingApps();

                // The current list is saved before comparing, so the next start compares against
                // this start's apps; the comparison below still uses the list read just above.
                mAppSettingsManager.saveAsPreviouslyInstalledStandAloneCallingApps(installedStandAloneCallingApps);
                if (installedStandAloneCallingApps.isEmpty() == false) {
                    for (CallingApp standAloneCallingApp : installedStandAloneCallingApps) {
                        //if  this calling app has not been previously been installed, show the GN activity
                        // in order to make the user choose which app to connect to
                        if (previouslyInstalledStandAloneCallingApps.contains(standAloneCallingApp.getPackageName()) == false) {
                            connectingToAppActivityIsActive = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the file cannot be parsed, which checkConfig relies on.
     */
    private CallingAppConfig parseConfig (String configFile) {
        return CallingAppConfig.createFromXml(configFile);
    }
}
