/*
 * Runs the map-data download flow: each time the activity resumes without a running download, it
 * settles the install location, prepares paths and a DataSetHelper, and starts a dataset query.
 * The helper reports back through the listener callbacks, and most of them hop onto the UI thread.
 * From there the activity shows a country list, a size and free-space confirmation, a progress
 * dialog with a live download rate, or retry and error dialogs. The flags download_active and
 * exitActivity, the shared retry counter, the progress dialog and the helper reference are state
 * that all these callbacks read and change. Every way out clears the exit state and launches the
 * app's start activity, with intent extras that describe the outcome.
 */
package de.velravik.maptrip;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.DataSet;
import de.velravik.android.api.DataSetCountry;
import de.velravik.android.api.DataSetHelper;
import de.velravik.android.api.DataSetHelperListener;
import de.velravik.android.api.HttpStatisticsManager;
import de.velravik.android.api.Logging;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.iabilling.ProductManagerLicenceMapTrip;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.adapter.DatasetListAdapter;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.FileUtil;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class DataDownloadActivity extends AppActivity implements DataSetHelperListener, DatasetListAdapter.DataSetListAdapterListener {

    public final static String TAG = "DataDownloadActivity";
    /**
     * Number of automatic retries allowed after a query, update or install error before an error
     * dialog is shown; the yes buttons of both error dialogs refill the counter to this value.
     */
    private static final int DL_RETRY_CNT = 5;
    /**
     * Used both as the timer period and as the divisor in updateDialogDownloadRate, where it is
     * divided by 1000 in integer math, so it must stay at 1000 or more to keep that divisor above
     * zero.
     */
    private static final int DOWNLOAD_PROGRESS_UPDATE_INTERVAL_MILLISEC = 3000;

    /**
     * Working root chosen in startInfoUpdate; deleteTempData removes its temp subfolder.
     */
    private String maptripDirPath;
    /**
     * Set to maptripDirPath plus "/data/" in startInfoUpdate; showCountrySelectionFragment checks
     * for vector.iid inside it and may wipe the folder.
     */
    private String apiDataPath;
    /**
     * Remaining automatic retries, shared by query, update and install errors. The check
     * "retryDownloadCnt-- > 0" lets exactly DL_RETRY_CNT retries through: starting at 5, the
     * values 5 to 1 pass, and 0 fails and leaves the counter at -1.
     */
    private int retryDownloadCnt;
    /**
     * Replaced by a new instance on every startUpdateDownloadRate call; stopUpdateDownloadRate
     * only resets the latest one.
     */
    private TimeoutHandler updateDownloadRateTimeoutHandler;
    /**
     * Replaced on every showProgressDialog call. startInfoUpdate creates it right after the
     * helper's query starts, and the helper callbacks later update or dismiss it.
     */
    private DownloadProgressDialog progressDialog;
    /**
     * Downloaded byte total recorded at the previous rate tick; zero means no baseline yet, so
     * that tick only records the current total.
     */
    private long dlBytesAtLastCall;
    @Inject protected AppSettingsManager mAppSettingsManager;
    @Inject protected ProductManager mProductManager;
    @Inject protected SystemManager mSystemManager;
    @Inject protected LicenseManager mLicenseManager;
    /**
     * True while the helper is downloading. It gates the rate display and makes onResume skip
     * restarting the whole location and query flow.
     */
    private boolean download_active;
    /**
     * Created only in startInfoUpdate, and only when the server config file exists; onDestroy
     * clears it. restartDownload, restartQuery and exitAppOverStartActivity handle a null helper.
     */
    private DataSetHelper dsHelper;
    /**
     * Set by the back key, finishActivity and onDestroy, and cleared again in onResume;
     * installError and continueAfterFreeSpaceCheck check it before retrying or opening dialogs.
     */
    private boolean exitActivity = false;

    /**
     * Created with the no-argument Handler constructor during field initialisation, so it binds to
     * the looper of the thread that builds the activity. Percentages posted from the helper's
     * threads through notifyProgress therefore reach the dialog on that thread, carried in
     * msg.arg1.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            Timber.v("progress handler " + progress);
            progressDialog.setProgress(progress);
        }
    };

    /**
     * Download errors share the install-error path, including its immediate retry and its shared
     * counter.
     */
    @Override
    public void downloadError(DataSet dataset) {
        installError(dataset);
    }

    /**
     * Returns null until startInfoUpdate finds the config file, and again after onDestroy.
     */
    public DataSetHelper getDatasetHelper(){
        return dsHelper;
    }

    /**
     * Clears download_active on the calling thread straight away, so rate ticks stop counting. The
     * rest runs on the UI thread: it stops the rate timer and, unless the activity is exiting,
     * either restarts the download selection at once or shows the error dialog after the last
     * retry.
     */
    @Override
    public void installError(DataSet dataset) {
        Timber.d("installError");
        download_active = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopUpdateDownloadRate();
                if(!exitActivity){
                // A retry marks the download active again and restarts the rate timer before
                // asking the helper to download once more, so the progress message keeps updating.
                if(retryDownloadCnt-- > 0){
                    Statistics.Instance().trackActivity("MapDownload_dl_retry");
                    download_active = true;
                    startUpdateDownloadRate();
                    restartDownload();
                    return;
                }
                else{
                    showDownloadErrorDialog();
                }
                }
                // Reached after the error dialog is shown or when the activity is exiting; the
                // retry branch returns before this line.
                download_active = false;
            }
        });
    }

    /**
     * The install is complete. On the UI thread it stops the rate timer, optionally removes the
     * managed-root copy of the maptrip directory, and then leaves by one of two routes depending
     * on the app version.
     */
    @Override
    public void installFinished(DataSet dataset) {
        Timber.d("installFinished");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopUpdateDownloadRate();

                // Runs only when the external card is the chosen install location. The delete
                // happens only if the card is present, and it targets the maptrip directory under
                // the managed root, not the card.
                if(mAppSettingsManager.isUseMaptripDirOnExternalSDCard()){
                    File externalLocation = mSystemManager.getExternalSDCardLocation();
                    String fileSUffix = "/" + SystemManager.getMaptripDir() +"/user/";
                    String deleteDirString = mSystemManager.getManagedMaptripRootDir() + fileSUffix;
                    if(externalLocation != null){
                        String toPathStr = externalLocation.getAbsolutePath() + fileSUffix;
                        FileUtil.DeleteRecursive(new File(mSystemManager.getManagedMaptripRootDir() + SystemManager.getMaptripDir()));
                    }
                }

                // The MAPTRIP version relaunches the start activity with exit_application and only
                // calls finishActivity, so the success settings written in notifyStartActivity are
                // not applied on this route.
                if(MaptripApplication.getAppVersion() == AppVersion.MAPTRIP){
                    Intent startActivity = new Intent(DataDownloadActivity.this, MaptripApplication.getStartActivity());
                    startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity.putExtra("exit_application", true);
                    startActivity(startActivity);
                    finishActivity();
                }
                else{
                    notifyStartActivity(true);
                }
            }
        });
    }

    /**
     * The helper has finished downloading. Clearing download_active here makes
     * updateDialogDownloadRate stop touching the message, which then switches to the install text
     * before the helper is told to install.
     */
    @Override
    public void installReady(DataSet dataset) {
        Timber.d("installReady");

        download_active = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Installation");
                if(dsHelper != null) {
                    dsHelper.startInstall();
                }
            }
        });
    }

    /**
     * The query found no update. The checking dialog is closed, and then the code either sends the
     * user back to the start activity or still offers the country list.
     */
    @Override
    public void noUpdate(DataSet dataset) {
        Timber.d("noUpdate");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e1) {}

                if(dsHelper == null){
                    return;
                }

                // All three must hold: an empty country list, no complete-update size, and a map
                // already marked downloaded. If any one fails, for example on a first install
                // where isMapDownloaded is false, the country selection is shown instead.
                if((dsHelper.getCountryData().size() == 0) && (dsHelper.getCompleteUpdateDataSize() <= 0) && (AppSettingsManager.Instance().isMapDownloaded() == true)){
                    AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(DataDownloadActivity.this);
                    alertDialogBuilder.setTitle(R.string.info);
                    alertDialogBuilder.setMessage(R.string.download_no_update);
                    alertDialogBuilder.setCancelable(false);

                    alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mainIntent = new Intent(new Intent(DataDownloadActivity.this, MaptripApplication.getStartActivity()));
                            mainIntent.putExtra("start_from_downloadactivity", true);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finishActivity();
                            startActivity(mainIntent);
                        }});

                    try {
                        alertDialogBuilder.show();
                    } catch (Exception e) {}
                    // Runs as soon as the dialog is shown, without waiting for the OK click.
                    mAppSettingsManager.setWantToDoMapUpdate(false);

                    return;
                }

                showCountrySelectionFragment();

            }
        });
    }

    /**
     * Injects dependencies first, because every later step reads the injected managers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOldActivityComponent().inject(this);
        Timber.d("onCreate");

        // If injection left either manager null, the activity hands control back to the start
        // activity and finishes at once, before any layout is set.
        if (mAppSettingsManager == null || mLicenseManager == null) {
            Timber.d("missing initialization, restarting");
            Intent mainIntent = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(mainIntent);
            finish();
            return;
        }

        if(de.velravik.config.BuildConfig.DoApiLogAll){
            Logging.enableDebugLogging();
            Logging.configureLogCategory("API", 22);
            Logging.configureLogCategory("DSV", 100);
        }

        setContentView(R.layout.start_screen);

        // The info message is hidden when the license manager reports a calling app.
        if(mLicenseManager.isCallingApp()){
            View start_info_message = findViewById(R.id.start_info_message);
            if(start_info_message != null){
                start_info_message.setVisibility(View.GONE);
            }
        }

        // Filled once per creation; only the error dialogs refill it, so retries are shared across
        // the whole visit.
        retryDownloadCnt = DL_RETRY_CNT;
        // Keeps the screen on for the length of the download.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        download_active = false;

        // Uses the splash image from the ResourceManager when one is provided; otherwise the
        // layout's image stays in place.
        if (ResourceManager.Instance() != null) {
            Uri splashImageUri = ResourceManager.Instance().getSplashScreenUri();
            if (splashImageUri != null) {
                ImageView splashImage = (ImageView) findViewById(R.id.splash_image);
                splashImage.setImageURI(splashImageUri);
            }
        }
    }

    /**
     * Drops the helper reference and stops the rate timer. After that, restartDownload and
     * restartQuery fall back to exitAppOverStartActivity, and the callbacks that check
     * exitActivity do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        if (dsHelper != null) {
            dsHelper = null;
        }

        stopUpdateDownloadRate();
        exitActivity = true;
    }

    /**
     * Called with the user's country choices. countToInstall counts every item whose selection
     * differs from its installed state, so removals count as well as additions. Example: A
     * installed and kept selected, B installed and deselected, C new and selected gives
     * countToInstall 2, oldCountryCnt 2 and keepOldCountryCnt 1.
     */
    @Override
    public void onDownloadConfirmed(List<DataSetCountry> aCountryList) {
        long newDataSize = dsHelper.getCompleteUpdateDataSize();

        int countToInstall = 0;
        int oldCountryCnt = 0;
        int keepOldCountryCnt = 0;
        for (DataSetCountry item : aCountryList) {
            if (item.doInstall != item.isInstalled) {
                countToInstall++;
            }
            if (item.isInstalled) {
                oldCountryCnt++;
            }
            if ((item.isInstalled) && (item.doInstall == false)) {
                keepOldCountryCnt++;
            }
        }

        // With no change to the selection, no update data and a map already downloaded, there is
        // nothing to do, so the app returns to the start activity without a size check.
        if((countToInstall == 0) && (newDataSize <= 0) && (mAppSettingsManager.isMapDownloaded() == true)){
            mAppSettingsManager.setWantToDoMapUpdate(false);

            Intent mainIntent = new Intent(new Intent(this, MaptripApplication.getStartActivity()));
            mainIntent.putExtra("start_from_downloadactivity", true);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishActivity();
            startActivity(mainIntent);

            return;
        }

        // True when every installed country is deselected, and also when none are installed (0 ==
        // 0); in both cases onboard map mode is switched off.
        if (keepOldCountryCnt == oldCountryCnt) {
            mAppSettingsManager.setMapModeOnboard(false);
        }

        // Passing a null dialog makes checkSizeAndContinue go straight on to
        // continueAfterFreeSpaceCheck.
        checkSizeAndContinue(null, newDataSize);
    }

    /**
     * The back key marks the activity as exiting; the default handling then still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Timber.d("Back Button pressed");
            exitActivity = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * exitActivity is reset on every resume. Unless a download is running, the location choice and
     * the info query run again, which builds a new helper each time.
     */
    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("DataDownload");
        super.onResume();
        Timber.d("onResume");
        exitActivity = false;

        if(download_active == false){
            showInstallLocationDialog(new Runnable() {
                @Override
                public void run() {
                    startInfoUpdate();
                }
            });
        }
    }

    @Override
    public void onStop() {
        Timber.d("onStop");
        Statistics.Instance().onStop();
        super.onStop();
    }

    /**
     * The helper's percentage is cut down to an int and handed to the handler, which applies it on
     * the UI thread.
     */
    @Override
    public void progress(double percentage) {
        notifyProgress((int)percentage);
    }

    /**
     * Waits 2 seconds on the main looper before retrying the query. The retry uses the counter it
     * shares with download and install errors and does not check exitActivity.
     */
    @Override
    public void queryError() {
        Timber.e("queryError");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        if(retryDownloadCnt-- > 0){
                            Statistics.Instance().trackActivity("MapDownload_dl_retry");
                            restartQuery();
                            return;
                        }
                        else{
                            showQueryErrorDialog();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Only logs; the visible steps come from updateReady and noUpdate.
     */
    @Override
    public void queryReady(DataSet dataset) {
        Timber.d("queryReady");
    }

    /**
     * If the helper is gone, the app exits through the start activity; otherwise the download of
     * the current selection starts again.
     */
    public void restartDownload(){
        Timber.d("restartDownload");
        if(dsHelper == null){
            exitAppOverStartActivity();
            return;
        }

        dsHelper.restartDownloadSelection();
    }

    /**
     * Same null fallback as restartDownload, but it restarts the query.
     */
    public void restartQuery(){
        Timber.d("restartQuery");
        if(dsHelper == null){
            exitAppOverStartActivity();
            return;
        }

        dsHelper.startQuery();
    }

    /**
     * Yes refills the retry counter and restarts the download. No clears the map download, data
     * update and resource update state before exiting. If showing the dialog throws, for example
     * because the window is gone, the error is ignored.
     */
    public void showDownloadErrorDialog() {
        Statistics.Instance().trackActivity("MapDownload_dl_error");
        AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(this);
        alertDialogBuilder.setMessage(R.string.mapdownload_download_error_message).setTitle(R.string.error).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Statistics.Instance().trackActivity("MapDownload_dl_retry_yes");
                        retryDownloadCnt = DL_RETRY_CNT;
                        restartDownload();
                    }})
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Statistics.Instance().trackActivity("MapDownload_dl_retry_no");
                        mAppSettingsManager.resetMapDownload();
                        mAppSettingsManager.resetDataUpdate();
                        mAppSettingsManager.resetResourceUpdate();
                        exitAppOverStartActivity();
                    }});
        try {
            alertDialogBuilder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same choices as the download error dialog, but yes restarts the query instead of the
     * download.
     */
    public void showQueryErrorDialog() {
        Statistics.Instance().trackActivity("MapDownload_dl_error");
        AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(this);
        alertDialogBuilder.setMessage(R.string.mapdownload_download_error_message).setTitle(R.string.error).setCancelable(false)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Statistics.Instance().trackActivity("MapDownload_dl_retry_yes");
                retryDownloadCnt = DL_RETRY_CNT;
                restartQuery();
            }})
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Statistics.Instance().trackActivity("MapDownload_dl_retry_no");
                        mAppSettingsManager.resetMapDownload();
                        mAppSettingsManager.resetDataUpdate();
                        mAppSettingsManager.resetResourceUpdate();
                        exitAppOverStartActivity();
                    }});
        try {
            alertDialogBuilder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Waits 2 seconds like queryError, but then restarts the download selection, and after the
     * retries runs out it shows the download error dialog.
     */
    @Override
    public void updateError(DataSet dataset) {
        Timber.d("updateError");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {

                        if(retryDownloadCnt-- > 0){
                            Statistics.Instance().trackActivity("MapDownload_dl_retry");
                            restartDownload();
                            return;
                        }
                        else{
                            showDownloadErrorDialog();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Closes the checking dialog and hands control to the country selection.
     */
    @Override
    public void updateReady(DataSet dataset) {
        Timber.d("updateReady");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                showCountrySelectionFragment();
            }
        });
    }

    /**
     * External space is checked only when the card was chosen and is present. With no dialog it
     * always continues, and continueAfterFreeSpaceCheck then deals with any shortage. With a
     * dialog, the dialog stays open while space is short and is dismissed only once the shortfall
     * reaches zero or less.
     */
    private void checkSizeAndContinue(DialogInterface dialog, final long dataSetSize) {
        Timber.d("checkSizeAndContinue dataSize " + dataSetSize);
        Long missing;
        missing = mSystemManager.calcMissingSpace(mAppSettingsManager.isUseMaptripDirOnExternalSDCard() && mSystemManager.getExternalSDCardLocation() != null, dataSetSize);

        if(dialog == null){
            continueAfterFreeSpaceCheck(missing, dataSetSize);
        }
        else{

            if(missing > 0){
                // we have not enough space
                Timber.d("checkSizeAndContinue missingSpace " + missing);
            }
            else{
                if (dialog != null) {
                    dialog.dismiss();
                }
                continueAfterFreeSpaceCheck(missing, dataSetSize);
            }
        }
    }

    /**
     * A positive missing value is a shortfall in bytes. Zero or less means the data fits, and the
     * code moves on to confirming the download, unless the activity is exiting.
     */
    private void continueAfterFreeSpaceCheck(Long missing, final long dataSetSize){
        Timber.d("continueAfterFreeSpaceCheck " + dataSetSize);
        if (missing > 0) {

            // we have not enough space
            Resources res = getResources();
            // The shortfall is shown in whole megabytes using integer division: 52,428,800 bytes
            // becomes 50, and anything under 1,048,576 bytes becomes 0.
            final String message = String.format(res.getString(R.string.mapdownload_outofstorage_message), missing / 1024 / 1024);

            if(exitActivity == false){

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(DataDownloadActivity.this);
                        alertDialogBuilder.setMessage(message).setTitle(R.string.mapdownload_outofstorage_title).setCancelable(false)
                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                AppSettingsManager manager = mAppSettingsManager;
                                // When the map mode can be chosen, OK resets onboard mode and the
                                // update wish and returns to the start activity; otherwise the app
                                // exits through it.
                                if(manager.isMapModeSelectable()){
                                    manager.setMapModeOnboard(false); // set to default values here
                                    manager.setWantToDoMapUpdate(false);

                                    Intent mainIntent = new Intent(new Intent(DataDownloadActivity.this, MaptripApplication.getStartActivity()));
                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mainIntent.putExtra("start_from_downloadactivity", true);
                                    finishActivity();
                                    startActivity(mainIntent);
                                }
                                else{
                                    exitAppOverStartActivity();
                                }
                            }})
                            .show();
                    }
                });
            }

        } else {

            if (exitActivity == false) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Timber.d("DownloadInfo Dialog");

                        // Taken only when the size is zero and calcMissingSpace returned exactly
                        // zero.
                        if(dataSetSize == 0 && missing == 0){
                            // nothing to download, go back to the start activity
                            Timber.d("continueAfterFreeSpaceCheck no need to download anything restart");
                            mAppSettingsManager.setWantToDoMapUpdate(false);

                            Intent mainIntent = new Intent(new Intent(DataDownloadActivity.this, MaptripApplication.getStartActivity()));
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.putExtra("start_from_downloadactivity", true);
                            finishActivity();
                            startActivity(mainIntent);

                            return;
                        }

                        // the selection may only remove installed data
                        boolean download_only_delete_allowed = dsHelper.isOnlyDelete();

                        // The text depends on whether the selection only removes installed data:
                        // that case gets the delete message and a Yes button, and anything else
                        // gets the size message and a download button.
                        String message;
                        // Rounded down to whole megabytes with a floor of 1, so 500 KB shows as 1
                        // and 3,670,016 bytes shows as 3.
                        long mbyte = dataSetSize / 1024 / 1024;
                        if (mbyte < 1) mbyte = 1;

                        String button;
                        if (download_only_delete_allowed) {
                            message = getString(R.string.mapdownload_downloadinfo_only_delete_message);
                            button = getString(R.string.yes);
                        } else {
                            message = String.format(getString(R.string.mapdownload_downloadinfo_message), mbyte);
                            button = getString(R.string.mapdownload_download_data);
                        }

                        AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(DataDownloadActivity.this);
                        alertDialogBuilder.setMessage(message).setTitle(R.string.mapdownload_downloadinfo_title).setCancelable(false);

                        alertDialogBuilder.setPositiveButton(button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Statistics.Instance().trackActivity("MapDownload_yes");
                                mAppSettingsManager.setWantToDoMapUpdate(false);

                                // start downloading
                                startDownload();
                            }});

                        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Statistics.Instance().trackActivity("MapDownload_no");
                                // If no country is installed, declining also resets the map
                                // download, data update and resource update state, matching
                                // exitAppOverStartActivity.
                                if (dsHelper.getInstalledCountries() <= 0) {
                                    mAppSettingsManager.resetDataUpdate();
                                    mAppSettingsManager.resetResourceUpdate();
                                    mAppSettingsManager.resetMapDownload();
                                }
                                mAppSettingsManager.setWantToDoMapUpdate(false);

                                Intent mainIntent = new Intent(new Intent(DataDownloadActivity.this, MaptripApplication.getStartActivity()));
                                mainIntent.putExtra("start_from_downloadactivity", true);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                finishActivity();
                                startActivity(mainIntent);
                            }});

                        try {
                            alertDialogBuilder.show();
                        } catch (Exception e) {}
                    }
                });

            }
        }
    }

    /**
     * Builds the path from the managed root plus the maptrip dir and "/data", and skips the delete
     * when the root is null.
     */
    private void deleteMaptripMapDataDirectory() {
        String maptripDirPath = mSystemManager.getManagedMaptripRootDir();
        if (maptripDirPath != null) {
            String dataDirPath = maptripDirPath + SystemManager.getMaptripDir() + "/data";
            FileUtil.DeleteRecursive(new File(dataDirPath));
        }
    }

    /**
     * Only when no country is installed: onboard mode is switched off and the old data directory
     * is wiped before the new download starts.
     */
    private void deleteOldMapTripDataIfInstalled() {
        if (dsHelper.getInstalledCountries() == 0) {
            mAppSettingsManager.setMapModeOnboard(false);
            deleteMaptripMapDataDirectory();
        }
    }

    /**
     * Depends on maptripDirPath having been set by startInfoUpdate.
     */
    private void deleteTempData(){
        FileUtil.DeleteRecursive(new File(maptripDirPath + "/temp"));
    }

    /**
     * Marks the activity as exiting rather than calling finish. With no helper, installedCountries
     * counts as zero, so the download and update state is reset. The start activity is then
     * launched with CLEAR_TOP, exit_application and start_from_downloadactivity.
     */
    private void exitAppOverStartActivity(){
        Timber.d("exitAppOverStartActivity");
        finishActivity();

        int installedCountries = dsHelper != null ? dsHelper.getInstalledCountries() : 0;
        if(installedCountries == 0){
            mAppSettingsManager.resetDataUpdate();
            mAppSettingsManager.resetResourceUpdate();
            mAppSettingsManager.resetMapDownload();
        }

        mAppSettingsManager.setWantToDoMapUpdate(false);
        Intent startIntent = new Intent(this, MaptripApplication.getStartActivity());
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.putExtra("exit_application", true);
        startIntent.putExtra("start_from_downloadactivity", true);
        startActivity(startIntent);

    }

    /**
     * Sets exitActivity, closes any progress dialog and clears download_active. It does not call
     * finish(); each caller launches the start activity right after it.
     */
    private void finishActivity() {
        Timber.d("finishActivity");

        exitActivity = true;

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {}
        }

        download_active = false;
    }

    /**
     * Can be called from the helper's threads; the message is handled by the handler's looper.
     */
    private void notifyProgress(int progress) {
        Message msg = handler.obtainMessage();
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * On success it records the map as downloaded, turns onboard mode on, requests an update
     * check, resets the resource update, clears the geocoder country and drops the update wish.
     * The map_download_error extra is the inverse of success. Temp data is removed before the
     * start activity is launched and the activity finishes.
     */
    private void notifyStartActivity(boolean success) {
        Timber.d("notifyStartActivity " + success);
        try {
            progressDialog.dismiss();
        } catch (Exception e1) {}

        Intent mainIntent = new Intent(this, MaptripApplication.getStartActivity());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(success){
            AppSettingsManager manager = mAppSettingsManager;
            manager.setMapDownloaded();
            manager.setMapModeOnboard(true);
            manager.checkForMapUpdate(true);
            manager.resetResourceUpdate();
            manager.setGeocoderSelectedCountry("");
            manager.setWantToDoMapUpdate(false);
        }
        mainIntent.putExtra("map_download_error", !success);
        mainIntent.putExtra("start_from_downloadactivity", true);

        deleteTempData();

        startActivity(mainIntent);

        finish();
    }

    /**
     * Called after updateReady, or after noUpdate when updates are still possible.
     */
    private void showCountrySelectionFragment(){
        boolean isUpdate = dsHelper.isUpdateAvailable();
        boolean onboradmode = mAppSettingsManager.isMapModeOnboard();

        File vectorIID = new File(apiDataPath + "/vector.iid");
        boolean isVectorDataSetInstalled = vectorIID.exists();

        Timber.d("showCountrySelectionAlertDialog isUpdateAvailable " + isUpdate + " isMapModeOnboard " + onboradmode + " isVectorDataSetInstalled " + isVectorDataSetInstalled);

        // The data folder is wiped when onboard mode is off or when a vector.iid file exists in
        // it, so it is kept only for onboard mode without that file.
        if(onboradmode == false || isVectorDataSetInstalled == true){
            Timber.d("showCountrySelectionAlertDialog updateAvailable delete folder");
            FileUtil.DeleteRecursive(new File(apiDataPath));
        }

        List<DataSetCountry> countryList = dsHelper.getCountryData();
        // An empty list skips the selection and goes straight to the size check for the complete
        // update size.
        if(countryList.size() == 0){
            Timber.d("showCountrySelectionAlertDialog only one country");
            checkSizeAndContinue(null, dsHelper.getCompleteUpdateDataSize());
            return;
        }

        // Any previous "datasetlistdialog" fragment is removed in the same transaction, so only
        // one list is ever shown; the transaction is also added to the back stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("datasetlistdialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DatasetListFragment newFragment = new DatasetListFragment();

        // catch exception if called when save has happened but the activitys still have run
        try {
            newFragment.show(ft, "datasetlistdialog");
        } catch (Exception e) {}

    }

    /**
     * Runs on the UI thread; dismissing the dialog exits the app through the start activity.
     */
    private void showDeactivateUsbDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialogs.showDeactivateUsbDialog(DataDownloadActivity.this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        exitAppOverStartActivity();
                    }
                });

            }
        });
    }

    /**
     * Displays a dialog to let the user decide to install data on the internal
     * or external storage device.
     * After that, takes use of that decision how those devices behave and where the
     * data to be used is loaded from.
     *
     * @param run Function that is called after the decision is done.
     */
    private void showInstallLocationDialog(final Runnable run) {

        // Read once and used by both branches below.
        File externalLocation = mSystemManager.getExternalSDCardLocation();

        // The choice dialog appears only when a card exists, no location has been chosen yet, and
        // no asset destination already fixes one.
        if(externalLocation != null &&
                mAppSettingsManager.isSelectInstallLocation() == false &&
                mSystemManager.getAssetDestination() == null) {

            // clear data folder everytime we ask to load again to prevent old dir on external sdcard
            if(mAppSettingsManager.isSelectInstallLocation() == false){
                String dataPathString = mSystemManager.getExtractDir(mAppSettingsManager.isUseMaptripDirOnExternalSDCard()) + "/data/";
                FileUtil.DeleteRecursive(new File(dataPathString));
            }

            // Negated so that, with nothing requested, the values read as spare bytes. For
            // example, a result of -2,147,483,648 shows as 2048 MB in the message.
            Long missingInternal = -mSystemManager.calcMissingSpace(false, 0);
            Long missingExternal = -mSystemManager.calcMissingSpace(true, 0);


            Resources res = getResources();
            final String message = String.format(res.getString(R.string.mapdownload_locationselect_message), missingInternal / 1024 / 1024, missingExternal / 1024 / 1024);

            AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(this);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setTitle(R.string.mapdownload_downloadinfo_title);
            alertDialogBuilder.setCancelable(false);

            // A medium with a negative value gets no button, and after the dialog is shown the
            // matching button is also disabled, so with no room on either medium the dialog offers
            // no button.
            if(missingInternal >= 0){
                alertDialogBuilder.setNegativeButton(R.string.mapdownload_install_internal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The choice is saved before run is called, so startInfoUpdate picks the
                        // internal extract dir.
                        mAppSettingsManager.setUseMaptripDirOnExternalSDCard(false);
                        mAppSettingsManager.setSelectInstallLocation(true);
                        run.run();
                    }});
            }

            if(missingExternal >= 0){
                alertDialogBuilder.setPositiveButton(R.string.mapdownload_install_sdcard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mAppSettingsManager.setSelectInstallLocation(true);

                        // if external is selected, we have to move the config file from the application to the external device
                        // otherwise the user has to press the config button to set the library configuration
                        mAppSettingsManager.setUseMaptripDirOnExternalSDCard(true);

                        // FileUtil.createDirectory and FileUtil.moveFile are called with the card
                        // path first and the managed-root path second, for the same config file
                        // name.
                        File externalLocation = mSystemManager.getExternalSDCardLocation();
                        String fileSUffix =  "/" + SystemManager.getMaptripDir() +"/DataServerClientConfig.xml";
                        String deleteDirString = mSystemManager.getManagedMaptripRootDir() + fileSUffix;
                        String toPathStr = externalLocation.getAbsolutePath() + fileSUffix;

                        FileUtil.createDirectory(toPathStr);
                        FileUtil.moveFile(toPathStr, deleteDirString);

                        run.run();
                    }});

            }

            try {
                AlertDialog dialog = alertDialogBuilder.show();
                if(missingInternal < 0){
                    Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if(button != null) button.setEnabled(false);
                }
                if(missingExternal < 0){
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if(button != null) button.setEnabled(false);
                }
            } catch (Exception e) {
            }

        }
        else{

            // The primary external storage path is used as the internal reference when testing the
            // asset destination.
            String defaultInstallLoc = Environment.getExternalStorageDirectory().getPath();

            // Marked as chosen even when neither condition below changes the stored location.
            mAppSettingsManager.setSelectInstallLocation(true);

            if(mSystemManager.getAssetDestination() != null){
                String contain1 = mSystemManager.getAssetDestination();
                // An asset destination under the primary storage path means internal. Any other
                // destination means the card, but only when one is present; otherwise the stored
                // setting is left unchanged.
                if(contain1.contains(defaultInstallLoc)){
                    // it fits interal
                    mAppSettingsManager.setUseMaptripDirOnExternalSDCard(false);
                }
                else if(externalLocation != null){
                    // asset destination lies on the external sdcard
                    mAppSettingsManager.setUseMaptripDirOnExternalSDCard(true);
                }
            }


            // This branch continues at once, with no dialog.
            run.run();
        }
    }

    /**
     * Runs on the UI thread; dismissing the dialog exits the app through the start activity.
     */
    private void showNoNetworkDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialogs.showNoNetworkDialogExit(DataDownloadActivity.this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        exitAppOverStartActivity();
                    }
                });
            }
        });
    }

    /**
     * Each call replaces the field with a new dialog: a spinner when indeterminate, a horizontal
     * bar otherwise. It cannot be cancelled, so the back key reaches
     * DownloadProgressDialog.onKeyDown.
     */
    private void showProgressDialog(final int resourceText,  final boolean Indeterminate) {
        progressDialog = new DownloadProgressDialog(DataDownloadActivity.this);
        progressDialog.setProgressStyle(Indeterminate ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(resourceText) + "\n");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(Indeterminate);

        try {
            progressDialog.show();
        } catch (Exception e) {}
    }

    /**
     * The order matters. The dialog must exist before progress and rate updates arrive,
     * download_active must be true before the first rate tick, and old data must be removed before
     * the helper starts writing.
     */
    private void startDownload() {
        showProgressDialog(R.string.mapdownload_progressbar_downloading, false);
        Toast.makeText(DataDownloadActivity.this, getString(R.string.message_app_restart_after_map_installation), Toast.LENGTH_LONG).show();
        download_active = true;
        startUpdateDownloadRate();
        deleteOldMapTripDataIfInstalled();
        dsHelper.startDownloadSelection();
    }

    /**
     * Sets up paths and the helper, then starts the dataset query.
     */
    private void startInfoUpdate() {
        Timber.d("startInfoUpdate");

        File dir;

        // in case we use the external sdcard then set the working dir to the external card as well
        // otherwise every error will crash the app in some corrupt state
        maptripDirPath = mSystemManager.getExtractDir(mAppSettingsManager.isUseMaptripDirOnExternalSDCard());
        // A non-empty application path already set in ApiHelper takes precedence over the extract
        // dir.
        if(ApiHelper.Instance().getApplicationPath() != null) {
            if (!ApiHelper.Instance().getApplicationPath().equals("")) {
                maptripDirPath = ApiHelper.Instance().getApplicationPath();
            }
        }

        dir = new File(maptripDirPath);
        dir.mkdirs();

        File temp_dir = new File(maptripDirPath + "/temp");
        temp_dir.mkdirs();

        String speechdata = maptripDirPath + "/res/speechdata/";
        String fallbackResourcePath = maptripDirPath + "/res/";
        // Speech data becomes the fallback resource path only when a "lnggerman" folder exists
        // there; otherwise "/res/" is used.
        if (new File(speechdata + "lnggerman").isDirectory()) {
            fallbackResourcePath = speechdata;
        }

        String userPath = maptripDirPath + "/user/";
        String tempPath = maptripDirPath + "/temp/";
        String mapservicesPath = maptripDirPath + "/mapservices.xml";
        apiDataPath = maptripDirPath + "/data/";

        // ApiHelper paths are set only on the first run, when it has no application path yet.
        if (ApiHelper.Instance().getApplicationPath() == null || ApiHelper.Instance().getApplicationPath().equals("")) {
            ApiHelper.Instance().initPaths(maptripDirPath, apiDataPath, fallbackResourcePath, userPath, tempPath, mapservicesPath);
        }

        File dir2 = new File(userPath + "dataserver");
        dir2.mkdir();

        NaviProduct product = mProductManager.getActiveProduct();
        // For the MAPTRIP version with no active product, the product is built from the licence
        // manager instead.
        if ((product == null) && (MaptripApplication.getAppVersion() == AppVersion.MAPTRIP)) {
            // create product from package
            product = new ProductManagerLicenceMapTrip(mAppSettingsManager, mSystemManager).getActiveProduct();
        }

        boolean configfile_available = FileUtil.fileExists(maptripDirPath + "/DataServerClientConfig.xml");
        // Without the server config file no helper is made; the resource update is reset and the
        // app exits.
        if (configfile_available) {

            // A new helper replaces any earlier one, with this activity as its listener and the
            // product's country filter applied.
            dsHelper = new DataSetHelper(product.getDataSetName(), product.isMultipleCountryDataSet(), maptripDirPath, this);
            dsHelper.setCountryFilter(product.getDataSetCountryFilter());

            showProgressDialog(R.string.mapdownload_progressbar_checking, true);
            dsHelper.startQuery();
            progressDialog.setTitle("Retrieving information");
        } else {
            mAppSettingsManager.resetResourceUpdate();
            exitAppOverStartActivity();
        }
    }

    /**
     * The first tick comes after 500 ms and only sets the byte baseline. Each tick then re-arms
     * the handler for DOWNLOAD_PROGRESS_UPDATE_INTERVAL_MILLISEC.
     */
    private void startUpdateDownloadRate() {
        updateDownloadRateTimeoutHandler = new TimeoutHandler();

        updateDownloadRateTimeoutHandler.addListener(new TimeoutHandlerListener() {
            @Override public void timeout() {
                updateDialogDownloadRate(DOWNLOAD_PROGRESS_UPDATE_INTERVAL_MILLISEC);
                updateDownloadRateTimeoutHandler.start(DOWNLOAD_PROGRESS_UPDATE_INTERVAL_MILLISEC);
            }
        });

        updateDownloadRateTimeoutHandler.start(500);
    }

    /**
     * Does nothing before the first start.
     */
    private void stopUpdateDownloadRate() {
        if (updateDownloadRateTimeoutHandler != null)
            updateDownloadRateTimeoutHandler.reset();
    }

    /**
     * Rate in kB/s is the byte delta divided by the interval in whole seconds, then by 1024. For
     * example, at 3000 ms a delta of 1,572,864 bytes gives 524,288 bytes per second, shown as 512
     * kB/s. A zero baseline or a falling total skips the display, but the baseline is always
     * updated.
     */
    private void updateDialogDownloadRate(int updateDelay) {
        if (download_active) {
            long dlBytes = HttpStatisticsManager.getDownloadedBytes();
            if ((dlBytesAtLastCall != 0) && (dlBytes >= dlBytesAtLastCall)) {
                long dlRate = (dlBytes - dlBytesAtLastCall) / (updateDelay / 1000) / 1024;
                if (progressDialog != null) {
                    progressDialog.setMessage(getString(R.string.mapdownload_progressbar_downloading) + "\n(" + dlRate + " kB/s)");
                }
            }
            dlBytesAtLastCall = dlBytes;
        }
    }

    /**
     * Checkbox changes are not acted on here.
     */
    @Override public void onCheckBoxClicked(DataSetCountry item, boolean checked) { }

    /**
     * A progress dialog whose back key asks the user to confirm leaving. Confirming exits through
     * the start activity, and the key still passes to the default dialog handling.
     */
    private class DownloadProgressDialog extends ProgressDialog
    {
        DownloadProgressDialog(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                CommonDialogs.showDoSureExitDialog(DataDownloadActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitAppOverStartActivity();
                    }
                });
            }
            return super.onKeyDown(keyCode, event);
        }
    }


}
