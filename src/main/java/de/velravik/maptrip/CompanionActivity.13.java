package de.velravik.maptrip;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.ComputationSiteParameters;
import de.velravik.android.api.HttpClient;
import de.velravik.android.api.InternalHelper;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.android.api.LocationLogMode;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.api.RxIwLocationListener;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.LoggingHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.MaptripInitMode;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.AppInfoLogger;
import de.velravik.util.FileUtil;
import de.velravik.util.Statistics;
import java.io.File;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView> implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener,
        ViewPager.OnPageChangeListener, SpeedWarnerListener, VehicleWarnerListener, RouteDataListener, NavigationStateListener,
        FollowMeStateListener, BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener, ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener,
        DayEventListener, ApiListener, RefRouteControllerListener, CompanionView, BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener {

    private boolean noLibraryError;
    private static boolean firstApiInit = true;
    private static boolean reInit;

    private static String maptripStartupDir = null;
    private static MaptripInitMode maptripInitMode = MaptripInitMode.ONBOARD;

    @Inject
    protected AppConfigManager mAppConfigManager;
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected SystemManager mSystemManager;
    @Inject
    protected ProductManager mProductManager;
    @Inject
    protected RxIwLocationListener mRxIwLocationListener;

    private void initApi(final Bundle savedInstanceState) {

        String maptripRootDir = mSystemManager.searchMaptripRootDir();

        // No separator is added here, so the root dir must end with one. For example, "/sdcard/"
        // gives "/sdcard/maptrip".
        String dataDir = maptripRootDir + "maptrip";

        // A non-empty startup dir replaces the derived data dir completely.
        if (maptripStartupDir != null && maptripStartupDir.length() > 0) {
            dataDir = maptripStartupDir;
        }

        Timber.v("data dir = " + dataDir);

        if (mAppSettingsManager.isDisableHttps()) {
            HttpClient.disableHttps(true);
        }

        boolean doApiLogAll = de.velravik.config.BuildConfig.DoApiLogAll;
        String mapDataPath = mSystemManager.getMaptripDataPath(dataDir) + "data/";
        String userDataPath = dataDir + "/user/";
        String tempPath = dataDir + "/temp/";
        String mapServicesFile = dataDir + "/mapservices.xml";
        boolean offboardMode = false;

        // Offboard unless the onboard map mode is active and not overridden by the developer init mode
        if ((!mAppSettingsManager.isMapModeOnboard()) || ((maptripInitMode == MaptripInitMode.OFFBOARD) && (mAppSettingsManager.isDevSelectInitMode()))) {
            offboardMode = true;
        }
        if (maptripInitMode != null && maptripInitMode == MaptripInitMode.VECTOR) {
            mapDataPath = mSystemManager.getMaptripDataPath(dataDir) + "data_vector/";
            new File(mapDataPath).isDirectory();
        }
        String prefix = mAppSettingsManager.getMaptripMapPathPrefix();
        // A non-null prefix overrides the default and vector map paths. For example, prefix "eu"
        // gives ".../data_eu/".
        if (prefix != null) {
            mapDataPath = mSystemManager.getMaptripDataPath(dataDir) + "data_" + prefix + "/";
        }
        String resourceSearchPath = dataDir + "/res/speechdata/";

        // Speech resources are taken from res/speechdata/ only if it holds an lnggerman directory.
        // Otherwise the search falls back to res/.
        if (!new File(resourceSearchPath + "lnggerman").isDirectory()) {
            resourceSearchPath = dataDir + "/res/";
        }

        String mapDataPathUser = mAppSettingsManager.getMapDataPath();
        String userDataPathUser = mAppSettingsManager.getUserDataPath();
        String tempPathUser = mAppSettingsManager.getTempPath();

        // A non-empty path from the user settings replaces the derived one, including the vector
        // and prefix variants above. An empty string means not set.
        if (!mapDataPathUser.isEmpty()) {
            mapDataPath = mapDataPathUser;
        }

        if (!userDataPathUser.isEmpty()) {
            userDataPath = userDataPathUser;
        }

        if (!tempPathUser.isEmpty()) {
            tempPath = tempPathUser;
        }

        NaviProduct product = mProductManager.getActiveProduct();
        boolean mapIsUsingPOISource = false;
        if (product != null) {
            mapIsUsingPOISource = product.isVectorDataBasedOnPoiSource();
        }
        // The POI-source services file is used only when offboard, the active product asks for it,
        // and the file exists. A null product counts as not using the POI source.
        if (offboardMode && mapIsUsingPOISource && FileUtil.fileExists(dataDir + "/mapservices_poisource.xml")) {
            mapServicesFile = dataDir + "/mapservices_poisource.xml";
        }

        String gpsDemoLog = dataDir + "/gpsdemo.log";
        // If gpsdemo.log exists, positions are replayed from that file. This runs on every call,
        // outside the init guard, but the log manager is installed only when no location manager
        // is set yet, so an existing one is kept.
        if (new File(gpsDemoLog).exists()) {
            IwLocationManagerLog logManager = new IwLocationManagerLog(gpsDemoLog, LocationLogMode.APP, true);
            logManager.setSimulationSpeed(mAppSettingsManager.getSimulationSpeed());
            if (ApiHelper.Instance().getLocationManager() == null) {
                ApiHelper.Instance().setLocationManager(logManager);
                mRxIwLocationListener.setLocationManager(logManager);
            }
        }

        // Initializes only on a fresh start, when reInit is set, or on the first init in this
        // process. The flags are static and outlive the activity, so an activity recreated from
        // saved state after a successful init skips this whole block.
        if (savedInstanceState == null || reInit || firstApiInit) {
            Timber.d("onCreate init api & gl surface " + reInit + " " + firstApiInit);

            InternalHelper.initInternal();

            try {
                ApiHelper.Instance().initPaths(dataDir, mapDataPath, resourceSearchPath, userDataPath, tempPath, mapServicesFile);
            } catch (UnsatisfiedLinkError libraryError) {
                noLibraryError = true;
                showLibraryErrorDialog();
                return;
            } catch (RuntimeException e) {
                // With in-app billing, the resource and data update flags are reset before the
                // rethrow, so the next start does not reuse the same data. Without billing, only a
                // dialog is shown.
                if (mAppSettingsManager.isInAppBilling()) {
                    mAppSettingsManager.resetResourceUpdate();
                    mAppSettingsManager.resetDataUpdate();
                    throw new RuntimeException("api init error initPaths wrong path");
                } else {
                    showInitErrorDialog();
                    return;
                }
            }

            if (!mAppSettingsManager.isShowFileLoggingInGeneralSettings() && !mAppSettingsManager.isDevOptionsEnabled()) {
                Api.setApplicationParam("enableFileLogging", "0");
                LoggingHelper.disableFileLogging();
            }
            LoggingHelper.enableFileLogging();

            AppInfoLogger appInfoLogger = new AppInfoLogger();
            appInfoLogger.writeBasicAppInfo(ApiHelper.Instance());

            new File(tempPath).mkdirs();
            new File(userDataPath).mkdirs();
            ComputationSiteParameters computationSiteParameters = new ComputationSiteParameters();
            // In offboard mode the map is still rendered onboard, while geocoding, navigation and
            // POI search run offboard and traffic is off.
            if (offboardMode) {
                computationSiteParameters.map = ComputationSite.ONBOARD;
                computationSiteParameters.geocoding = ComputationSite.OFFBOARD;
                computationSiteParameters.navigation = ComputationSite.OFFBOARD;
                computationSiteParameters.poi = ComputationSite.OFFBOARD;
                computationSiteParameters.traffic = ComputationSite.NONE;

                Statistics.Instance().trackActivity("Companion_init_offboard");
            } else {
                Statistics.Instance().trackActivity("Companion_init_onboard");
            }
            // NOTMC turns traffic off in both modes.
            if (mAppConfigManager.hasConfig(AppConfig.NOTMC)) {
                computationSiteParameters.traffic = ComputationSite.NONE;
            }

            mAppSettingsManager.setMapActivityDestroyed(false);

            initHttpStatisticsManagerLogging();

            int developerMultiSampleFactor = mAppSettingsManager.getDeveloperMultiSampleFactor();

            boolean isOpenGLES20 = mSystemManager.isOpenGLES20();
            int displayDPI = mSystemManager.getDisplayDPI();

            if (displayDPI > 400) {
                mAppSettingsManager.isDevOptionsEnabled();
            }

            // Registered before initialize, so license callbacks raised during init reach this
            // activity.
            ApiHelper.Instance().addLicenseListener(this);

            // For VNAVI in onboard map mode, the europe_rus and DACH routing_geocoder directories
            // are deleted on every init, before initialize runs.
            if (mAppSettingsManager.isMapModeOnboard()) {
                if (MaptripApplication.Instance().getAppVersion() == AppVersion.VNAVI) {
                    String maptripMaindDir = mSystemManager.searchMaptripRootDir();
                    if (maptripMaindDir != null) {
                        String rusDir = maptripMaindDir + SystemManager.getMaptripDir() + "/data/mapset/data/routing_geocoder/europe_rus";
                        FileUtil.DeleteRecursive(new File(rusDir));
                        String dachDir = maptripMaindDir + SystemManager.getMaptripDir() + "/data/mapset/data/routing_geocoder/DACH";
                        FileUtil.DeleteRecursive(new File(dachDir));
                    }
                }
            }

            logDeviceIdOnStartIfEnabled(userDataPath);

            try {
                // If initialize fails, a dialog is shown and its OK button exits the app. A failed
                // show is only logged.
                ApiHelper.Instance().initialize(getApplicationContext(), computationSiteParameters, CompanionActivity.this);
            } catch (final Exception e) {
                e.printStackTrace();
                AlertDialog.Builder alertDialog = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);

                // Setting Dialog Title
                alertDialog.setTitle(R.string.error).setMessage(R.string.start_no_card_data)
                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Timber.i("ExitApplication: initApi " + String.valueOf(e));
                                exitApplication();
                            }
                        });

                try {
                    alertDialog.show();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                return;
            }

            // The probe file is deleted before and after the write, so a leftover from an earlier
            // run cannot hide a failure. A failed write only warns and does not stop startup.
            if (ApiHelper.Instance().getUserDataPath() != null && mAppSettingsManager.doWriteTest()) {

                String testFilePath = ApiHelper.Instance().getUserDataPath() + "writetest.txt";

                FileUtil.deleteFile(testFilePath);
                boolean res = FileUtil.writeTestFile(testFilePath);
                if (!res) {
                    AlertDialog.Builder alertDialog = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);

                    // Setting Dialog Title
                    alertDialog.setTitle(R.string.error).setMessage(R.string.dialog_cannot_write_error)
                            .setNeutralButton(R.string.ok, null);

                    try {
                        alertDialog.show();
                    } catch (Exception ignored) {
                    }
                }
                FileUtil.deleteFile(testFilePath);
            }
            // Cleared only after every step above has succeeded. Each early return leaves it true,
            // so the next onCreate tries the init again.
            firstApiInit = false;
        }
    }

}
