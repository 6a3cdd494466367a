/*
 * Base class that holds the app's licence state behind one static instance, with mostly permissive
 * defaults that a concrete manager overrides. On the first call, createLicenseManager picks the
 * concrete type from the app version; later calls reset and reuse the same object, and Instance
 * returns it. The licence type moves between NONE, FULL, CALLING_APP and STAND_ALONE through the
 * constructor, setCallingApp, setFullLicense and reset, and the is-checks read it. Seven
 * DownloadTasks all report to this object as their listener, and subclasses supply
 * downloadFinished and downloadError.
 */
package de.velravik.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.BuildConfig;
import de.velravik.feature.FeatureManager;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.ProductsActivity;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import java.util.List;

import timber.log.Timber;

/**
 * Provides license checking functionality.
 *
 */
public abstract class LicenseManager implements DownloadListener {
    protected LicenseManagerListener listener = null;
    protected LicenseManagerListenerIAP iapListener = null;
    protected boolean mapPurchased;
    protected String deviceId;
    protected String queryMessage;
    protected String licenseString;
    protected String dataSource;
    protected String lng;
    protected String callingApp = "";
    protected DownloadTask downloadTaskLogGuidance;
    protected DownloadTask downloadTaskLogLocalTops;
    protected DownloadTask downloadTaskQuery;
    protected DownloadTask downloadTaskUpdateIAP;
    protected DownloadTask downloadTaskCallingAppQuery;
    protected DownloadTask downloadTaskIAPInfo;
    protected DownloadTask downloadTaskIAPTest;
    protected Context context;
    protected boolean isOnboard;
    /**
     * Package-visible, so classes in this package can read or change it directly as well as
     * through the setters.
     */
    AppLicenceType appLicence = AppLicenceType.NONE;

    protected String vnr = "";
    protected String pnr = "";
    protected String version = "";
    /**
     * The single shared manager; it is null until createLicenseManager runs.
     */
    private static LicenseManager instance;

    protected LicenseManager(Context appctx) {
        callingApp = "";
        dataSource = "";
        lng = "";
        queryMessage = "";
        licenseString = "";
        // Starts at NONE and is raised to FULL only when the build flag isFullLicense is set.
        appLicence = AppLicenceType.NONE;

		if (BuildConfig.isFullLicense)
			appLicence = AppLicenceType.FULL;

        // Each request kind gets its own task, and all of them report back to this manager;
        // cancelQuery stops all seven.
        downloadTaskLogGuidance = new DownloadTask(this);
        downloadTaskLogLocalTops = new DownloadTask(this);
        downloadTaskQuery = new DownloadTask(this);
        downloadTaskUpdateIAP = new DownloadTask(this);
        downloadTaskCallingAppQuery = new DownloadTask(this);
        downloadTaskIAPInfo = new DownloadTask(this);
        downloadTaskIAPTest = new DownloadTask(this);

        mapPurchased = false;
        isOnboard = true;
        this.context = appctx;
    }

    public void cancelQuery() {
        downloadTaskLogGuidance.stopDownload();
        downloadTaskLogLocalTops.stopDownload();
        downloadTaskQuery.stopDownload();
        downloadTaskUpdateIAP.stopDownload();
        downloadTaskCallingAppQuery.stopDownload();
        downloadTaskIAPInfo.stopDownload();
        downloadTaskIAPTest.stopDownload();
    }

    public static LicenseManager createLicenseManager(Context context, FeatureManager featureManager, ProductManager productManager, SystemManager systemManager, AppSettingsManager settingsManager) {
        // A second call keeps the existing object: it is reset and returned, and the new arguments
        // are ignored. The device id set on the first call stays, because reset does not clear it.
        if (instance != null) {
            instance.reset();
            return instance;
        }

        AppVersion appVersion = MaptripApplication.getAppVersion();
        // VNAVI gets LicenseManagerMaR; every other version falls back to LicenseManagerNone,
        // which reports a full licence.
        switch (appVersion) {
            case VNAVI:
                instance = new LicenseManagerMaR(context, featureManager, productManager, settingsManager, systemManager);
                break;
            default:
                instance = new LicenseManagerNone(context);
                break;
        }

        if (instance != null) {
            // The device id is fetched only when a new instance is made.
            String deviceId = ApiHelper.Instance().getDeviceId(context);
            instance.setDeviceId(deviceId);
        }

        return instance;
    }

    public static LicenseManager Instance() {
        return instance;
    }

    public void doLog() {
    }

    public void doLogGuidance() {
    }

    public void doQuery() {
        // Without a listener the query is dropped. Otherwise the listener is answered at once with
        // true and false, and no download is started.
        if (listener == null) {
            return;
        }
        listener.queryResponse(true, false);
    }

    @Override
    public abstract void downloadFinished(String document, Object data);

    @Override
    public void downloadProgress(long so_far, long total) {
    }

    @Override
    public void downloadStarted() {

    }

    @Override
    public abstract void downloadError(int errorId, Object data);

    public AppLicenceType getAppLicenceType() {
        return appLicence;
    }

    public String getCallingApp() {
        return callingApp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getQueryMessage() {
        return "";
    }

    public int getTestPeriodRemainingDays(Time now) {
        return 0;
    }

    public void handleLicenseExpiration(Activity activity) {
        // Sends the user to the product screen; the calling activity is left running.
        Intent intent = new Intent(activity, ProductsActivity.class);
        activity.startActivity(intent);
    }

    public boolean isCallingApp() {
        // Only CALLING_APP counts here. STAND_ALONE also holds a full licence, but it returns
        // false both here and in isFullLicense.
        return appLicence == AppLicenceType.CALLING_APP;
    }

    public boolean isFullLicense() {
        return appLicence == AppLicenceType.FULL;
    }

    public boolean isIAPInfoDownloaded() {
        return true;
    }

    public boolean isLicenceTypeNone() {
        return appLicence == AppLicenceType.NONE;
    }

    public boolean isLicenseExpired() {
        return false;
    }

    public boolean isStandAlone() {
        return appLicence == AppLicenceType.STAND_ALONE;
    }

    public boolean killApp() {
        return false;
    }

    public void navigationStarted() {
    }

    /**
     * Clears the request strings and sets the licence to NONE even in a full-licence build.
     * deviceId, licenseString, the listeners, mapPurchased and isOnboard keep their values.
     */
    public void reset() {
        vnr = "";
        pnr = "";
        version = "";
        callingApp = "";
        dataSource = "";
        lng = "";
        queryMessage = "";
        appLicence = AppLicenceType.NONE;
    }

    public void setCallingApp(String callingApp, boolean isCallingAppLicense) {
        // A null name throws on isEmpty. An empty name is stored but leaves the licence type
        // unchanged, while a non-empty name sets CALLING_APP or STAND_ALONE depending on the flag.
        this.callingApp = callingApp;
        if (!this.callingApp.isEmpty()) {
            if (isCallingAppLicense) {
                appLicence = AppLicenceType.CALLING_APP;
            } else {
                appLicence = AppLicenceType.STAND_ALONE;
            }
        }
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setProperties(Bundle properties) {
    }

    public void setDeviceId(String di) {
        // The id is logged at warning level before it is stored.
        Timber.w("DeviceId = " + di);
        deviceId = di;
    }

    public void setFullLicense(boolean full) {
        appLicence = AppLicenceType.FULL;
    }

    public void setIAPListener(LicenseManagerListenerIAP iapListener) {
        this.iapListener = iapListener;
    }

    public void setLicenseString(String licenseString) {
        this.licenseString = licenseString;
    }


    public void setListener(LicenseManagerListener listener) {
        this.listener = listener;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMapPurchased(boolean mapPurchased) {
        this.mapPurchased = mapPurchased;
    }

    public void setOnboard(boolean isOnboard) {
        this.isOnboard = isOnboard;
    }

    public void setVersion(String _v) {
        version = _v;
    }

    public void setVnrPnr(String vnr, String pnr) {
        this.vnr = vnr;
        this.pnr = pnr;
    }

    /**
     * Base defaults: no start check, the map activity is always allowed, every calling-app
     * signature is accepted, guidance is allowed and start logging is off.
     */
    public boolean checkLicenseOnStart () { return false; }

    public void onMapActivityStart() { }

    public boolean checkStartMapActivity(boolean isOnboard, boolean  licenseServerInfoAvailable) { return true; }

    public boolean checkValidCallingAppSignature(String cglr, List<CallingApp> callingApps) {
        return true;
    }

    public void updateInAppPurchase(NaviProduct naviProduct) {
    }

    public boolean isGuidanceAllowed() {
        return true;
    }

    public boolean isStartLoggingEnabled() {
        return false;
    }

}
