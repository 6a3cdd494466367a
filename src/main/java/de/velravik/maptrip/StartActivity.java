/*
 * Runs the launch sequence that decides whether the user sees the EULA and privacy screens, the
 * data downloader, a map-mode choice or the map itself. Creation feeds the start intent into init,
 * which reads calling-app data, license properties and the active product into shared fields. Each
 * resume shows the splash and runs blocking checks (network, roaming, GPS, developer option, free
 * space), then updates resources if needed and queries the license server. The splash timeout and
 * the license response can arrive in either order, so both check flags before
 * handleLicenseResponse leads on to handleMapSelection and a final start method. Flags such as
 * stopProcessing and exitApp let late callbacks and timers return without acting.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.velravik.android.api.Navigation;
import de.velravik.config.BuildConfigAPI;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.external.wipe.WipeHandler;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerListener;
import de.velravik.license.LicenseManagerMaR;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationLifetimeController;
import de.velravik.maptrip.callingapp.CallingAppData;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.intent.IntentPositionData;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.maptrip.navigationlifetime.LocalTopsHandler;
import de.velravik.maptrip.navigationlifetime.StartActivityIfNaviTerminates;
import de.velravik.resource.ResourceManager;
import de.velravik.resource.ResourceUpdater;
import de.velravik.resource.ResourceUpdaterListener;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.ugc.UgcData;
import de.velravik.ugc.UgcLogin;
import de.velravik.util.Constants;
import de.velravik.util.FileUtil;
import de.velravik.util.SdCardUpdater;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activity identifies user and calling App information after application launch.
 * User can be an online, offline or free user. For each of this user different data download mode is available.
 * Processes user data.
 */
public class StartActivity extends RequestStartPermissionsActivity implements TimeoutHandlerListener {

    /**
     * Used only as the tag argument of the local-tops log call in parseIntent.
     */
    private final String TAG = StartActivity.class.getSimpleName();
    /**
     * Bound by ButterKnife in onCreate; showSplashScreen and updateSplashScreenImage set its image
     * from the resource manager's splash URI.
     */
    @BindView(R.id.splash_image)
    ImageView imageSplashScreen;

    /**
     * Static, so one roaming confirmation lasts for the whole process and later instances of this
     * activity skip the roaming dialog.
     */
    private static boolean roamingAccepted;
    /**
     * When true, the staging, license-handling and map-start methods return early.
     * prepareCallingAppData also finishes the activity.
     */
    private boolean connectingToAppActivityIsActive = false;

    /**
     * Static and replaced only by parseIntent when it gets a non-null intent. init must run before
     * prepareCallingAppData, doIVWPixelCall, handleMapSelection and startMap, which read it.
     */
    private static CallingAppData callingAppData;

    @Inject
    protected LicenseManager mLicenseManager;

    @Inject
    protected AppSettingsManager mAppSettingsManager;

    @Inject
    protected FeatureManager mFeatureManager;

    @Inject
    protected SystemManager mSystemManager;

    @Inject
    protected ResourceManager mResourceManager;

    @Inject
    protected IntentProcessor mIntentProcessor;

    @Inject
    protected CallingAppManager mCallingAppManager;

    @Inject
    protected ProductManager mProductManager;

    @Inject
    protected WipeHandler mWipeHandler;

    @Inject
    protected NavigationController mNavigationController;

    private ApplicationComponent mComponent;

    // display duration of the splash screen
    private TimeoutHandler splashScreenTimeoutHandler;

    /**
     * Set only by exitApplication; the license callback and handleLicenseResponse check it so they
     * stop acting after exit has begun.
     */
    private boolean exitApp = false;

    /**
     * Taken from the active product in init and passed to every checkStartMapActivity call.
     */
    private boolean isProductPurchased = false;

    // use this boolean to determine if server response was succesful or an error
    private boolean licenseServerResponseError;

    /**
     * Set before doQuery so a later resume cannot send a second license query from this instance.
     */
    private boolean licenseQuerySend = false;

    /**
     * Copied from the latest query response and cleared again in handleLicenseResponse once the
     * message has been chosen.
     */
    private boolean licenseServerConnectionError = false;

    /**
     * Set on the first license response, whatever its outcome. Both doAfterSplashScreenShown and
     * handleLicenseResponse need it before they act on the result.
     */
    private boolean licenseServerResponse = false;

    // set to true to skip further checks due to showing an error dialog
    private boolean stopProcessing = false;

    /**
     * continue after permissions given
     */
    @Override
    public void continueOnCreateAfterPermissionsGranted() {
        // Called from the base permission activity once permissions are granted; it replaces the
        // usual onCreate work that needs them.
        Timber.i("continueOnCreateAfterPermissionsGranted");

        // exitAppIfNeeded returns false on every path, so the exit extras are delegated first and
        // init then always runs.
        if (exitAppIfNeeded(getIntent())) {
            return;
        }
        init(getIntent());
    }

    /**
     *  continue after permissions given
     */
    @Override
    public void continueOnResumeAfterPermissionsGranted() {
        Timber.i("continueOnResumeAfterPermissionsGranted");

        // Cleared on each resume so that a dialog or start from an earlier pass does not block
        // this pass. Every blocking dialog below sets it again.
        stopProcessing = false;
        mSystemManager.reset();

        // Starts the splash timer before any check, so timeout() may fire while a dialog below is
        // still open. Its stopProcessing guard covers that case.
        showSplashScreen(ResourceManager.Instance().getSplashScreenTimeout());

        // Full-license users skip the network and roaming checks. When a check returns false it
        // has shown its own dialog, which decides whether to continue or exit.
        if (!mLicenseManager.isFullLicense()) {
            if (!checkNetworkAndRoamingHandling())
                return;
        }

        // Without GPS the user can only open location settings or exit. If no settings activity
        // exists, the app exits as well.
        if (!mSystemManager.isGPSEnabled()) {
            AlertDialogBuilderFactory.createAlertDialog(this)
                    .setMessage(R.string.start_gps_required)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            } catch (ActivityNotFoundException e) {
                                exitApplication();
                            }
                        }
                    })
                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitApplication();
                        }
                    })
                    .show();

            stopProcessing = true;
            return;
        }

        // The "always finish activities" developer option destroys each activity once the user
        // leaves it, and this multi-activity launch flow depends on activities staying alive. The
        // user is sent to the developer settings instead.
        if (mSystemManager.isAlwaysFinishActivitiesOptionEnabled()) {
            AlertDialogBuilderFactory.createAlertDialog(this)
                    .setMessage(R.string.deactive_developer_option)
                    .setTitle(R.string.attention)
                    .setCancelable(false)
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        }
                    }).show();
            stopProcessing = true;
            return;
        }

        Timber.i("startup onresume " + new StringBuffer()
                .append(" isEulaAccepted: " + mAppSettingsManager.isEulaAccepted())
                .append(" isMapDownloaded: " + mAppSettingsManager.isMapDownloaded() )
                .append(" isMapModeSelectable: " + mAppSettingsManager.isMapModeSelectable() )
                .append(" isMapModeOnboard: " + mAppSettingsManager.isMapModeOnboard())
                .toString()
        );

        // Until the EULA and privacy statement are accepted, or while a required download is
        // missing, the resource and license work waits. The splash timeout still calls
        // activityHandling, which starts the missing screen.
        if (!mAppSettingsManager.isEulaAccepted()
                || !mAppSettingsManager.isDPSAccepted()
                || (!mAppSettingsManager.isMapDownloaded() && (!mAppSettingsManager.isMapModeSelectable() || mAppSettingsManager.isMapModeOnboard()))) {
            return;
        }

        // Use the module "A.1/A.2 - Installation" only once on first start
        // e.g. if user has deleted the resources via Settings
        if (mAppSettingsManager.isMapModeSelectable() && mSystemManager.searchMaptripRootDir() == null) {
            if (mAppSettingsManager.isMapModeOnboard()) {
                startMapDownload();
                return;
            } else
                mAppSettingsManager.resetResourceUpdate();
        }

        // check for correctly installed data
        if (mAppSettingsManager.checkResourcesValid()) {
            // If the installed data fails its check, both update flags are reset. The
            // must-be-updated test below then reads them.
            if (!SdCardUpdater.checkData(mSystemManager.searchMaptripRootDir())) {
                mAppSettingsManager.resetResourceUpdate();
                mAppSettingsManager.resetDataUpdate();
            }
        }

        if (mAppSettingsManager.mustResourcesBeUpdated() || mAppSettingsManager.mustDataBeUpdated()) {
            // Shortfall example: freeSpace 10000000 gives 15000000 - 10000000 = 5000000, shown as
            // 5000000/1024/1024 = 4 after integer division.
            long freeSpace = (long) mSystemManager.getFreeSpaceOnMaptripPath();
            long missingFreeSpace = 15000000L - freeSpace;
            // A reported free space of -1 zeroes the shortfall, so the update goes ahead without
            // the storage dialog.
            if (freeSpace == -1)
                missingFreeSpace = 0;
            if (missingFreeSpace > 0) {
                // user hast not enough free space on sd card, show some information
                String message = String.format(getResources().getString(R.string.start_outofstorage_res_message), missingFreeSpace / 1024 / 1024);

                AlertDialog.Builder b = AlertDialogBuilderFactory.createAlertDialog(this)
                        .setMessage(message)
                        .setTitle(R.string.mapdownload_outofstorage_title)
                        .setCancelable(false)
                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitApplication();
                            }
                        });
                // The method returns whether or not show throws, so no update starts after a
                // shortfall. The user's only way out is the exit button.
                try {
                    b.show();
                } catch (Exception e) {
                    return;
                }
                return;
            }

            final ProgressDialog pDialog = new ProgressDialog(StartActivity.this);
            pDialog.setMessage(getString(R.string.start_updating_resources));
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            // The updater's callback dismisses this dialog. Failures to show or dismiss it are
            // swallowed so the update chain still continues.
            try {
                pDialog.show();
            } catch (Exception e) {
            }

            // The license check is sequenced after the update: the calling-app setup, wipe init
            // and license query run only from this callback. The else branch below runs the same
            // steps at once.
            ResourceUpdaterListener updaterListener = new ResourceUpdaterListener() {

                @Override
                public void finished() {
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // prepareCallingAppData returns false when it has handed off to another app,
                    // and then no license query is sent.
                    if (prepareCallingAppData()) {
                        mWipeHandler.initWipe(getApplicationContext());
                        checkLicense();
                    }
                }
            };
            new ResourceUpdater(getAssets(), updaterListener, mProductManager.getActiveProduct(), mAppSettingsManager, mSystemManager).execute();
        } else {
            if (prepareCallingAppData()) {
                // init wipe handler
                mWipeHandler.initWipe(getApplicationContext());
                checkLicense();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the managers are set before any base-class
        // lifecycle code uses them.
        getOldActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        Timber.i("onCreate");

        setContentView(R.layout.start_screen);

        // Must follow setContentView because ButterKnife looks up the splash view in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    /*
     * splash screen timeout handling
     */
    @Override
    public void timeout() {
        // The splash timer is not stopped by every path that sets stopProcessing, for example the
        // error dialogs. This guard keeps a late timeout from restarting the flow.
        if (stopProcessing) {
            return;
        }
        doAfterSplashScreenShown();
    }

    /**
     * Free all resources and exit the application.
     */
    @Override
    protected void exitApplication() {
        Timber.i("exitApplication");

        // These flags are set before the base exit so that license callbacks, dialogs and the
        // splash timer still pending all see them and return.
        stopProcessing = true;
        exitApp = true;
        finishAsyncTasks();
        super.exitApplication();
    }

    @Override
    protected void onDestroy() {
        Timber.i("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.i("onNewIntent");
        // Only the exit extras of the new intent are checked; it is not passed to parseIntent.
        exitAppIfNeeded(intent);
    }

    /**
     * stages the activities of the app if needed: about,eula,downloader etc. , always with the second screen as backstack point
     */
    private void activityHandling() {
        Timber.i("activityHandling");
        // Checks run in a fixed order: EULA, privacy statement, required download, then optional
        // map update. Each starts at most one activity and returns, so later steps wait for a
        // later pass.
        if (connectingToAppActivityIsActive) {
            Timber.i("activityHandling connectingToAppActivityIsActive");
            return;
        }
        Bundle extras = getIntent().getExtras();

        if (mAppSettingsManager.isEulaRequired() && !mAppSettingsManager.isEulaAccepted()) {
            // Start EULA activity
            Intent eulaIntent = new Intent(this, EulaActivity.class);
            eulaIntent.putExtra("TEXT_TO_SHOW", "eula");
            eulaIntent.putExtra("TITLE_TEXT_RES", R.string.eula_title);
            eulaIntent.putExtra("ACCEPT_TEXT_RES", R.string.eula_accept);
            eulaIntent.putExtra("CANCEL_TEXT_RES", R.string.eula_cancel);
            eulaIntent.putExtra("IF_CANCEL_PRESSED_TEXT_RES", R.string.eula_must_accept);
            eulaIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityWithoutAnimation(eulaIntent);
            Timber.i("activityHandling start EULA");
            return;
        }

        if (mAppSettingsManager.isDPSRequired() && !mAppSettingsManager.isDPSAccepted()) {
            // Start EULA activity for the DPS
            Intent dpsIntent = new Intent(this, EulaActivity.class);
            dpsIntent.putExtra("TEXT_TO_SHOW", "dataprivacystatement");
            dpsIntent.putExtra("TITLE_TEXT_RES", R.string.dataprivacystatement_title);
            dpsIntent.putExtra("ACCEPT_TEXT_RES", R.string.dataprivacystatement_accept);
            dpsIntent.putExtra("CANCEL_TEXT_RES", R.string.dataprivacystatement_cancel);
            dpsIntent.putExtra("IF_CANCEL_PRESSED_TEXT_RES", R.string.dataprivacystatement_must_accept);
            dpsIntent.putExtra("ADDITIONAL_INFO_RES", R.string.dataprivacystatement_additional_info);
            dpsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityWithoutAnimation(dpsIntent);
            Timber.i("activityHandling start dataprivacystatement");
            return;
        }

        if (mAppSettingsManager.isDownloadRequired()) {
            Timber.i("activityHandling isDownloadRequired");
            // Missing data directory means any earlier download record is stale, so it is reset
            // before isMapDownloaded is read below.
            if (mSystemManager.searchMaptripRootDir() == null)
                mAppSettingsManager.resetMapDownload();

            // Coming back here after a failed download finishes this activity instead of starting
            // the downloader again.
            if (extras != null && extras.getBoolean("map_download_error", false)) {
                finish();
                Timber.i("activityHandling EXTRA_MAPDOWNLOAD_ERROR");
                return;
            }

            if (!mAppSettingsManager.isMapDownloaded()) {
                startMapDownload();
                Timber.i("activityHandling startMapDownload 1");
                return;
            }

        }

        // An update the user has asked for runs even when the download step above had nothing to
        // do.
        if (mAppSettingsManager.isMapUpdatable() && mAppSettingsManager.isWantToDoMapUpdate()) {
            startMapDownload();
            Timber.i("activityHandling startMapDownload 2");
            return;
        }

    }

    /**
     * Checks license information.
     */
    private void checkLicense() {
        Timber.i("checkLicense licenseQuerySend=" + licenseQuerySend);
        // One query per activity instance; the listener below stays registered for its answer.
        if (licenseQuerySend) {
            return;

        }

        final Context context = this;
        // The listener is registered before doQuery so an immediate response is not lost.
        mLicenseManager.setListener(new LicenseManagerListener() {

            @Override
            public void loggingResponse(boolean success, boolean connectionError) {

            }

            @Override
            public void queryResponse(boolean success, boolean connectionError) {
                // Recorded first so a splash timeout that comes later can pick the result up in
                // doAfterSplashScreenShown.
                licenseServerResponse = true;

                Timber.i("activityHandling license response " + success);

                if (!success) {
                    licenseServerResponseError = true;
                }

                // After exit has begun, the response is recorded but neither handled nor used to
                // update the calling-app config.
                if (exitApp) {
                    Timber.i("checkLicense exitApp");
                    return;
                }
                licenseServerConnectionError = connectionError;
                // Handles the result here only if the splash is already over or no timer was ever
                // started. Otherwise the timeout path handles it, so only the later of the two
                // events acts.
                if (splashScreenTimeoutHandler == null || splashScreenTimeoutHandler.wasTimeout()) {
                    Timber.i("checkLicense splashScreenTimeoutHandler");
                    handleLicenseResponse();
                }

                // init calling app
                mCallingAppManager.updateCallingappConfig(mSystemManager.searchMaptripRootDir() + "/maptrip/callingapp", getResources().getString(R.string.callingapp_config_url), context);
            }
        });
        Timber.i("activityHandling query license");
        if (mLicenseManager.checkLicenseOnStart()) {
            Toast.makeText(this, getString(R.string.start_toast_query_license_server), Toast.LENGTH_SHORT).show();
        }
        licenseQuerySend = true;
        mLicenseManager.doQuery();
    }

    /**
     * Returns false when it has shown a blocking dialog, and the caller then stops its resume
     * work.
     */
    private boolean checkNetworkAndRoamingHandling() {
        Timber.i("checkNetworkAndRoamingHandling ");
        if (connectingToAppActivityIsActive) {
            return true;
        }

        // outofnetwork handling
        if (!mSystemManager.isInternetConnectionAvailable() && mLicenseManager.isCallingApp()) {
            CommonDialogs.showNoNetworkDialogExit(this, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    exitApplication();
                }
            });
            Timber.i("checkNetworkAndRoamingHandling", "checkNetworkAndRoamingHandling = false ");
            return false;
        }

        // inform if network is roaming
        if (mAppSettingsManager.mustCheckNetworkRoaming() && !roamingAccepted) {
            if (mSystemManager.isNetworkRoaming()) {
                AlertDialog.Builder b = AlertDialogBuilderFactory.createAlertDialog(this);
                b.setTitle(R.string.roaming_title);
                b.setMessage(R.string.roaming_question);
                b.setCancelable(false);
                b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting moves on to the post-splash steps directly rather than
                        // re-running the rest of onResume.
                        roamingAccepted = true;
                        doAfterSplashScreenShown();
                        return;
                    }
                });

                // The settings button leaves the dialog open; failures to open roaming settings
                // are ignored.
                b.setNeutralButton(R.string.roaming_settings, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivityWithoutAnimation(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });

                b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApplication();
                        return;
                    }
                });
                b.show();
                return false;
            }
        }
        return true;
    }

    /*
     * some statements to be processed after splash screen with possible license error info was shown
     */
    private void doAfterSplashScreenShown() {
        // Reached from the splash timeout, a splash click, the roaming dialog or directly when
        // there is no splash image.
        Timber.i("doAfterSplashScreenShown");

        activityHandling();

        Timber.i("doAfterSplashScreenShown activityHandling");

        // if a license error occurred show error message
        if (licenseServerResponse) {
            handleLicenseResponse();
        }
    }

    private boolean doIVWPixelCall() {
        // Hands over to the telephone book app for an IVW pixel call, at most every 30 seconds
        String currentCallingApp = callingAppData.getCallingApp();
        try {
            if (AppSettingsManager.Instance().getConnectedCallingApp().equals("de.dastelefonbuch.android") && currentCallingApp.isEmpty()) {
                Bundle extras = getIntent().getExtras();
                // These extras mark a return from the download or activation screens, which must
                // not trigger the hand-off.
                if (extras != null && (
                        extras.containsKey("start_from_downloadactivity") ||
                                extras.containsKey("map_download") ||
                                extras.containsKey("activation"))) {
                    return false;
                }

                // Nicht beim ersten Start der App
                if (!mAppSettingsManager.isEulaAccepted() ||
                        !mAppSettingsManager.isDPSAccepted())
                    return false;

                if (mCallingAppManager.isConnectingToAppActivityIsActive())
                    return false;


                // Older installed versions of that package are skipped. If the package is missing,
                // the NameNotFoundException caught below makes the method return false.
                if (getPackageManager().getPackageInfo("de.dastelefonbuch.android", 0).versionCode < Constants.CALLING_APP_TB_VERSION_NUMBER_WITH_IVW_PIXEL_CALL)
                    return false;

                long now = Calendar.getInstance().getTime().getTime();
                long lastIVWCall = AppSettingsManager.Instance().getLastIVWCallTimestamp();
                // Throttled with a strict comparison: with last stamp T, a call is made only once
                // now exceeds T plus MIN_TIME_BETWEEN_TO_IVW_CALLS.
                if (now > (lastIVWCall + Constants.MIN_TIME_BETWEEN_TO_IVW_CALLS)) {
                    Timber.i("IVW Pixel call");

                    // Merke den aktuellen Zeitpunkt.
                    mAppSettingsManager.setLastIVWCallTimestamp(now);

                    // The package's launcher intent is flagged so it leaves no history and clears
                    // the top. This activity then finishes and returns true, so
                    // prepareCallingAppData stops the launch chain.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("de.dastelefonbuch.android");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.putExtra("START_VNAVI", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Exit app if extras of intent contains some flags, that indicate to exit from the app (already set in preceding activity).
     *
     * @param intent
     */
    private boolean exitAppIfNeeded(Intent intent) {

        // The four extra keys are set by preceding activities. Acting on them is left to the base
        // class's exitAppOnExtraPresent.
        exitAppOnExtraPresent(intent, new ArrayList<String>(Arrays.asList(new String[] {"eula_refused", "map_download_abort", "exit_application", "map_download_error" })));
        return false;
    }

    private void finishAsyncTasks() {
        Timber.i("finishAsyncTasks");

        // Cancels any pending query and detaches the listener so a late response cannot drive this
        // activity's UI.
        if (mLicenseManager != null) {
            mLicenseManager.cancelQuery();
            mLicenseManager.setListener(null);
        }
    }

    /**
     * handle license response due to error messages in communication with the server
     */
    private void handleLicenseResponse() {

        Timber.i("handleLicenseResponse ");
        // Guards against calls from doAfterSplashScreenShown before any response has arrived.
        if (!licenseServerResponse) {
            return;
        }

        if (exitApp) {
            return;
        }

        if (connectingToAppActivityIsActive) {
            return;
        }

        // The generic no-server-connection text is used only when a connection error also blocks
        // starting. In every other case the manager's own query message is shown.
        boolean startApp = mLicenseManager.checkStartMapActivity(isProductPurchased, licenseServerResponseError);
        String message;
        if (licenseServerConnectionError && !startApp)
            message = getResources().getString(R.string.license_error_no_server_connection);
        else
            message = mLicenseManager.getQueryMessage();

            // reset error flag
        licenseServerConnectionError = false;

        if (stopProcessing) {
            return;
        }

        if (exitApp) {
            return;
        }

        // if empty, then continue processing
        if (message.length() == 0) {
            handleMapSelection();
            return;
        }

        // No dialog is shown on a finishing activity; failures of show are also swallowed below.
        if (isFinishing())
            return;


        AlertDialog.Builder b = AlertDialogBuilderFactory.createAlertDialog(this).setMessage(message).setTitle(R.string.license_title).setCancelable(false).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handleMapSelection();
            }
        });
        try {
            b.show();
        } catch (Exception e) {
        }

    }


    /**
     * Determines the next steps depending on the app type.
     * Asks the user if he wants to download data or use the app online or in the free mode.
     */
    private void handleMapSelection() {

        Timber.i("handleMapSelection");

        // Decision order: fixed mode or onboard mode starts the map; a calling app with a target
        // goes straight to the map; an invalid license ends here; otherwise the user chooses
        // between download and offboard.
        if (connectingToAppActivityIsActive) {
            return;
        }

        if (!mAppSettingsManager.isMapModeSelectable()) {
            startLicensedMapActivity();
            return;
        }

        // Existing data with no mode chosen yet is treated as an onboard choice, so the dialog is
        // not shown.
        if (!mAppSettingsManager.isMapModeSet() && mAppSettingsManager.isMapDownloaded())
            mAppSettingsManager.setMapModeOnboard(true);

        if (mAppSettingsManager.isMapModeOnboard()) {
            startLicensedMapActivity();
            return;
        }

        // it remains then only the offboard case
        if (!mLicenseManager.isStandAlone() && !mLicenseManager.isLicenceTypeNone() && callingAppData.hasCoordinatesOrAddress()) {
            startLicensedMapActivity();
            return;
        }

        // Without a valid license, the manager handles the expiry and this activity finishes
        // before the dialog.
        if (!mLicenseManager.checkStartMapActivity(isProductPurchased, licenseServerResponseError)) {
            mLicenseManager.handleLicenseExpiration(this);
            finish();
            return;
        }

        if (stopProcessing) {
            return;
        }

        if (exitApp) {
            return;
        }

        if (isFinishing())
            return;

        // The dialog text comes from the "mapselection" asset in the device language.
        String message = FileUtil.getAssetText(this, "mapselection", Locale.getDefault().getLanguage());
        // The injected license manager is cast to LicenseManagerMaR, as in init and parseIntent.
        int validDays = ((LicenseManagerMaR) mLicenseManager).getOffboardStartDays();

        AlertDialog.Builder b = AlertDialogBuilderFactory
                .createAlertDialog(this).setMessage(message)
                .setTitle(R.string.start_mapselection_title)
                .setPositiveButton(R.string.start_download_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Statistics.Instance().trackActivity("MapSelection_Onboard");
                        mAppSettingsManager.setMapModeOnboard(true);
                        startMapDownload();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Statistics.Instance().trackActivity("MapSelection_Cancel");
                        exitApplication();
                    }
                });

        b.setCancelable(false);

        // Offboard use is offered only for a positive day count or exactly -1. Zero and other
        // negatives get the exit button instead.
        if (validDays > 0 || validDays == -1) {
            b.setNegativeButton(R.string.start_remember_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Statistics.Instance().trackActivity("MapSelection_Offboard");
                    dialog.dismiss();
                    startMapOffboard();
                }
            });
        } else {
            b.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        try {
            AlertDialogBuilderFactory.createDialog(b).show();
        } catch (Exception e) {
            return;
        }
    }

    private void init(Intent intent) {
        Timber.i("init");
        // Runs once per creation: statistics and developer features first, then license identity,
        // intent parsing, settings, version, language and product state.
        Statistics.Instance().start(getApplicationContext());
        mFeatureManager.applyDevOptionFeatures();
        LicenseManagerMaR lic = (LicenseManagerMaR) mLicenseManager;
        lic.setVnrPnr(getString(R.string.vnr), getString(R.string.pnr));
        // Sets the static callingAppData that the rest of this method and the resume chain read.
        parseIntent(intent);

        mAppSettingsManager.loadSettingsIni();
        if (mAppSettingsManager.isDevOptionsEnabled() && mAppSettingsManager.isDevDebugAll()) {
            de.velravik.config.BuildConfig.setDebugAll();
            BuildConfigAPI.setDebugAll();
        }

        String build = null;
        try {
            // Version name stays null if the package lookup fails, and null is passed to the
            // license manager.
            build = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        lic.setVersion(build);

        // The first two letters of the display name, lower-cased; for example, "Deutsch
        // (Deutschland)" becomes "de".
        lic.setLng(Locale.getDefault().getDisplayName().substring(0, 2).toLowerCase());

        NaviProduct productProperties = mProductManager.getActiveProduct();
        if (productProperties != null) {
            isProductPurchased = productProperties.isPurchased();
            lic.setMapPurchased(isProductPurchased);

            final String ds = productProperties.getMapContent();
            lic.setDataSource(ds);

            // we have to store the info about full usage globaly
            if (productProperties.isPurchased() && productProperties.isNavigation()) {
                lic.setFullLicense(true);
                mAppSettingsManager.setConnectedCallingApp("");
                // Set default resources only when starting via icon.
                if (callingAppData.getCallingApp().isEmpty())
                    ResourceManager.Instance().initAppLayout("", this);
            }

            try {
                // Statistics slots 1, 3 and 4 receive app type, version code and network type.
                // Logging failures are ignored so init still completes.
                Statistics.Instance().setCustomVarVisitor(1, "AppType", lic.isFullLicense() ? "Full" : "Free");
                Statistics.Instance().setCustomVarVisitor(3, "AppVersion", Integer.toString(mSystemManager.getVersionCode()));
                Statistics.Instance().setCustomVarVisitor(4, "NetworkType", mSystemManager.getInternetConnectionType());
            } catch (Exception ex) {
                // nothing to do if loggin fails
            }

        }
    }

    /*
     * parse start intent
     *
     * @param intent
     */

    private void parseIntent(Intent intent) {
        Timber.i("parseIntent intent=" + intent);

        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Built from the extras even when they are null, so every non-null intent replaces the
            // static calling-app data.
            callingAppData = new CallingAppData(extras);
            Timber.i("callingApp=" + callingAppData.getCallingApp());

            if (extras != null) {
                mLicenseManager.setProperties(extras);
                if (intent.getAction() == null) {
                    Timber.i("intent without action");
                } else {
                    Timber.i("intent action= " + intent.getAction());
                    // Clears results from any earlier intent before this one is processed, so the
                    // position lists read below belong to this intent.
                    mIntentProcessor.reset();
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_VIEW)) {
                        mIntentProcessor.processVNaviUri(intent.getData());
                        String website = mIntentProcessor.getWebsite();
                        // A VIEW URI that names a website makes it the calling app, initialised
                        // with the first position when one exists.
                        if (website != null) {
                            Timber.i("processVNaviUri website='" + website + "'");
                            ArrayList<IntentPositionData> posList = mIntentProcessor.getPosList();
                            if (posList != null && posList.size() > 0)
                                callingAppData.initWithIntentPostionData(posList.get(0), website);
                            else
                                callingAppData.setCallingApp(website);
                        }
                    } else {
                        Timber.i("processVNaviIntent");
                        mIntentProcessor.processVNaviIntent(action, extras);
                    }
                    // navigation from calling App is requested using local tops
                    final ArrayList<IntentPositionData> posList = mIntentProcessor.getPosList();
                    // Only the first position counts. A local-tops request id swaps the navigation
                    // listeners for a new LocalTopsHandler, stopping any guidance that is still
                    // running first.
                    if (posList != null && !posList.isEmpty()) {
                        IntentPositionData intentPositionData = posList.get(0);
                        if (intentPositionData.localtopRequestId != null && !intentPositionData.localtopRequestId.isEmpty()) {
                            Timber.i(TAG,"parseIntent localtopRequestId = "+intentPositionData.localtopRequestId);
                            final NavigationLifetimeController navigationLifetimeController = NavigationLifetimeController.Instance();
                            navigationLifetimeController.removeAllListener(mNavigationController);
                            if (Navigation.getActiveNavigation() != null) {
                                // we have to stop a current guidance
                                // (A new localtops navigation call has been triggered by caller
                                // before the previous call has been canceled by user)
                                mNavigationController.stopRouteGuidance();
                            }
                            LocalTopsHandler lth = new LocalTopsHandler(intentPositionData.localtopRequestId, (LicenseManagerMaR) mLicenseManager,mNavigationController);
                            navigationLifetimeController.addListener(lth, mNavigationController);
                        }
                    } else {
                        // A launch from this fixed calling-app package with no local-tops position
                        // is logged through the wipe handler.
                        if (callingAppData.getCallingApp().equals("de.dastelefonbuch.android")) { // Entry point from 'Das Telefonbuch' calling App
                            mWipeHandler.logIVWCall();
                        }
                    }
                }
            } else {
                Timber.i("intent without extras");
            }

            // react on the end of the navigation when started by the verteilerapp
            if (callingAppData.getCallingApp().equals("de.mapandroute.android.verteilerapp")) {
                Timber.i("callingapp = verteilerapp");
                if (Navigation.getActiveNavigation() != null)
                    mNavigationController.stopRouteGuidance();
                mNavigationController.addListener(new StartActivityIfNaviTerminates(this, "de.mapandroute.android.verteilerapp", mNavigationController));
            }
            String callingApp = callingAppData.getCallingApp();
            // A launch without a calling app falls back to the stored connected calling app for
            // the layout.
            if (callingApp.isEmpty())
                callingApp = mAppSettingsManager.getConnectedCallingApp();
            mResourceManager.initAppLayout(callingApp, this);
        }

    }

    /**
     * Sets splash screen of the calling app.
     *
     */
    private boolean prepareCallingAppData() {
        // Runs after any resource update. The calling-app manager reads its config from the
        // callingapp folder under the data root.
        Timber.i("prepareCallingAppData=" + callingAppData.getCallingApp());
        String currentCallingApp = callingAppData.getCallingApp();
        mCallingAppManager.init(mSystemManager.searchMaptripRootDir() + "/maptrip/callingapp", currentCallingApp);

        if (connectingToAppActivityIsActive) {
            finish();
        }

        // A hand-off to another app ends the chain; the caller then skips wipe init and the
        // license query.
        if (doIVWPixelCall()) {
            return false;
        }

        // The license manager gets the resolved package plus whether this launch actually named a
        // calling app.
        mLicenseManager.setCallingApp(mCallingAppManager.getCallingAppPackage(), !currentCallingApp.isEmpty());

        // set splash screen for free mode from calling app or ugc
        if (currentCallingApp.isEmpty()) {
            UgcLogin ugcLogin = new UgcLogin(mLicenseManager, mAppSettingsManager);
            String userPath = mSystemManager.searchMaptripRootDir() + "/maptrip/user";
            UgcData ugcData = new UgcData(ugcLogin, userPath, mLicenseManager, mProductManager);
            if (ugcLogin.isLoginDataStored()) {
                if (FileUtil.fileExists((ugcData.getSplashPath()))) {
                    Uri uri = Uri.fromFile(new File(ugcData.getSplashPath()));
                    mResourceManager.setSplashScreenUri(uri);

                    // showSplashScreen has already run earlier in onResume, so the new URI must be
                    // pushed to the view here. The timer is not restarted.
                    updateSplashScreenImage();
                }
                if (ugcLogin.isBusinessCustomer()) {
                    // Onlinemodus fürs Unternehmen
                    mLicenseManager.setCallingApp("de.mapandroute.android.v-navi.company", true);
                }
            } else {
                if (!mLicenseManager.isFullLicense()) {
                    // Nutze die Standardresourcen der App.
                    mResourceManager.setSplashScreenUri(mCallingAppManager.getSplashScreen());
                    updateSplashScreenImage();
                }
            }

        } else {
            if (!mLicenseManager.isFullLicense()) {
                mResourceManager.setSplashScreenUri(mCallingAppManager.getSplashScreen());
                updateSplashScreenImage();
            }
        }
        return true;
    }

    /**
     * Shows splashscreen.
     *
     * @param duration
     *            time to show
     */
    private void showSplashScreen(int duration) {
        Timber.i("showSplashScreen");

        // Without a splash URI no timer is created and the post-splash steps run at once. The
        // license listener then handles its response immediately if splashScreenTimeoutHandler is
        // still null.
        Uri splashUri = mResourceManager.getSplashScreenUri();
        if (splashUri != null) {
            Timber.i("showSplashScreen splashUri=" + splashUri);
            imageSplashScreen.setImageURI(splashUri);
            imageSplashScreen.setClickable(true);
            imageSplashScreen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Timber.i("showSplashScreen click");

                    // Clicking skips the wait but does not stop the timer, so timeout() may still
                    // arrive later.
                    if (stopProcessing) {
                        return;
                    }

                    String callingApp = mLicenseManager.getCallingApp();
                    // Calling-app launches must confirm a disclaimer from the "disclaimer" asset
                    // in the device language before continuing.
                    if (callingApp == null || callingApp.length() == 0) {
                        // no disclaimer for own splashscreen
                        doAfterSplashScreenShown();
                        return;
                    }

                    Locale locale = Locale.getDefault();
                    String disclaimer = FileUtil.getAssetText(StartActivity.this, "disclaimer", locale.getLanguage());
                    AlertDialog.Builder b = AlertDialogBuilderFactory
                            .createAlertDialog(StartActivity.this).setMessage(disclaimer)
                            .setTitle(R.string.disclaimer_title)
                            .setCancelable(false)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doAfterSplashScreenShown();
                                }
                            });

                    b.show();
                }
            });
            splashScreenTimeoutHandler = new TimeoutHandler(this);
            // When the duration elapses, the handler calls timeout() on this activity.
            splashScreenTimeoutHandler.start(duration);
        } else {
            doAfterSplashScreenShown();
        }
    }

    /**
     * Starts the map if the license permits it.
     */
    private void startLicensedMapActivity() {
        Timber.i("startLicensedMapActivity");

        // The license is checked again here because this method is reached from several paths,
        // including the offboard button.
        boolean checkStartMapActivity = mLicenseManager.checkStartMapActivity(isProductPurchased, licenseServerResponseError);
        mLicenseManager.setOnboard(mAppSettingsManager.isMapModeOnboard());

        // Failed calling-app launches exit the app. Other launches get the manager's expiry
        // handling and only this activity finishes.
        if (mLicenseManager.isCallingApp()) {
            if (!checkStartMapActivity) {
                exitApplication();
                return;
            }
        } else {
            if (!checkStartMapActivity) {
                mLicenseManager.handleLicenseExpiration(this);
                finish();
                return;
            }
        }
        startMap();
    }

    private void startMap() {
        Timber.i("startMap");

        if (connectingToAppActivityIsActive) {
            return;
        }

        // Set first so timers, dialogs and callbacks still pending do nothing once the map launch
        // begins.
        stopProcessing = true;

        if (splashScreenTimeoutHandler != null)
            splashScreenTimeoutHandler.stop();

        // delete activity resources, if map was started by any means
        CompanionActivity.reset();
        // Detaches the license listener, so no further license response reaches this activity.
        finishAsyncTasks();

        // The calling-app activity is started instead of the map when the calling-app manager
        // reports it as active.
        if (mCallingAppManager.isConnectingToAppActivityIsActive()) {
            Intent intent = new Intent(this, CallingAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            // The map gets the start flag and the calling app. CLEAR_TOP reuses an existing map
            // activity instead of stacking another.
            intent.putExtra("start", true);
            intent.putExtra("callingApp", callingAppData.getCallingApp());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * start download activity
     */
    private void startMapDownload() {

        Timber.i("startMapDownload");

        if (connectingToAppActivityIsActive) {
            return;
        }

        // Blocks later splash and license steps while the downloader runs. This activity itself is
        // not finished.
        stopProcessing = true;

        stopSplashScreenTimer();

        // Cancels the query but keeps the listener, unlike finishAsyncTasks; queryResponse returns
        // early only if exitApp is set.
        mLicenseManager.cancelQuery();

        Intent i = new Intent(this, DataDownloadActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityWithoutAnimation(i);
    }

    /**
     * User starts the online or free mode and data will not be stored on the sd card.
     */
    private void startMapOffboard() {

        Timber.i("startMapOffboard");

        // Offboard is recorded before the license check, which passes it to the license manager
        // through setOnboard.
        mAppSettingsManager.setMapModeOnboard(false);
        startLicensedMapActivity();
    }

    /*
     * stop the splash screen timer
     */
    private void stopSplashScreenTimer() {
        if (splashScreenTimeoutHandler != null) {
            splashScreenTimeoutHandler.stop();
        }

    }

    /**
     * Refreshes the view after prepareCallingAppData changes the splash URI; a null URI leaves the
     * current image.
     */
    private void updateSplashScreenImage() {
        Timber.i("updateSplashScreenImage");

        Uri splashUri = mResourceManager.getSplashScreenUri();
        if (splashUri != null) {
            imageSplashScreen.setImageURI(splashUri);
        }
    }
}
