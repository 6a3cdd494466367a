package de.velravik.maptrip;
import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.gui.FeedbackDialogProvider;
import de.velravik.gui.GUIHelper;
import de.velravik.http.DownloadTask;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerTestPeriod;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.ProjectionHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.ugc.UgcData;
import de.velravik.ugc.UgcLogin;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import java.util.Vector;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * This activity hosts the slide gallery that contains the different fragments
 * to be shown at certain times and in certain conditions. The access to
 * fragments is by swiping.
 */
public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView> implements ApiInitListener,
        ApiLicenseListener, ApiNativeExceptionListener, ViewPager.OnPageChangeListener, SpeedWarnerListener,
        VehicleWarnerListener, RouteDataListener, NavigationStateListener, FollowMeStateListener,
        BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener, ANRWatchDog.ANRListener,
        HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener, RefRouteControllerListener,
        CompanionView, BoschWDWListener, PoiSearcherManagerListener,DialogInterface.OnDismissListener {
    /**
     * Used as the divisor in doNotContinueWithNavigation. With a value of 5 the feedback dialog
     * comes on the 5th, 10th, 15th counted navigation. With 0 the remainder is NaN, which never
     * equals 0, so the dialog never shows.
     */
    public double SUCCESSFUL_NAVIGATIONS_TILL_FEEDBACK;

    // ---------- Route update ----------
    public static int routeUpdateCnt = 0;

    // ----------- fuelstation data ----------
    private static Waypoint fuelstopWpt = null;
    /**
     * -1 means no stop time has been taken yet. A fuel stop is only reported after at least one
     * sample above the speed limit has set a positive timestamp.
     */
    private static long timestampStopped = -1L;

    private static boolean useAlternativeTheme = false;
    private static boolean isActivityActive = false;
    /**
     * Static, so it outlives the activity instance. The getNext and getPrevious lookups read it as
     * the current pager position.
     */
    private static int currentViewPagerIndex = 0;

    // Injections
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected FeatureManager mFeatureManager;
    @Inject
    protected FollowMeController mFollowMeController;
    @Inject
    protected LicenseManager mLicenseManager;
    @Inject
    protected LicenseManagerTestPeriod mLicenseManagerTestPeriod;
    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected PlayStoreManager mPlayStoreManager;
    @Inject
    protected ProductManager mProductManager;
    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject
    protected SystemManager mSystemManager;

    // ---------- user interface ----------
    // view holding the fragments
    private BezelSwipeViewPager viewPager;
    // This adapter determines what fragments to contain and show
    private CompanionPagerAdapter viewPagerAdapter;
    // View model bound to the lifecycle of the activity
    private CompanionViewModel mViewModel;
    // ---------- user interface ----------

    private TimeoutHandler hideViewPagerArrowsHandler;

    private TimeoutHandler doNotContinueWithNavigationHandler;
    /**
     * Set to true just before the activity finishes for a restart from the start activity after
     * the trial has expired.
     */
    private boolean doNotKillProcess;
    /**
     * Start navigation to reference route.
     * 
     * @param refRouteFile
     *            Reference route file.
     * @param simulate
     *            True to simulate the navigation.
     * @param ignoreStart
     *            True to ignore the start (as if already at the end of the
     *            start part).
     * @param showAdvice
     *            True to show an advice dialog before starting.
     */
    public void startRefRoute(final String refRouteFile, final boolean simulate, final boolean ignoreStart,
            final boolean showAdvice) {
        // Dialogs are closed and both the follow-me and normal guidance are stopped before the
        // reference route starts, so that only one guidance is running. This happens even if the
        // advice dialog is cancelled afterwards.
        closeDispatcherDialog();
        closeEvacuationDialog();
        mFollowMeController.stopRouteGuidance();
        mNavigationController.stopRouteGuidance();

        if (!showAdvice) {
            mNavigationController.startRefRouteNavigation(refRouteFile, simulate, ignoreStart);

        }

        else {
            // show Dialog
            final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
            builder.setTitle(R.string.advice);

            final LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.alert_dialog_checkbox, null);

            final TextView infoText = (TextView) view.findViewById(R.id.message);
            infoText.setText(R.string.map_refroute_advice);

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.dont_show_next_time_checkbox);
            checkBox.setChecked(false);
            checkBox.setText(R.string.not_again);
            // The setting changes as soon as the box is toggled, whether the dialog is then
            // continued or cancelled.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mAppSettingsManager.setShowRefRouteAdvice(false);
                    } else {
                        mAppSettingsManager.setShowRefRouteAdvice(true);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, null);

            builder.setPositiveButton(R.string.contin, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface arg0, final int arg1) {
                    mNavigationController.startRefRouteNavigation(refRouteFile, simulate, ignoreStart);

                }
            });

            builder.setView(view);
            final Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
            infoText.setTag(dialog);
            checkBox.setTag(dialog);
            // If the dialog cannot be shown, the failure is ignored and the reference route is not
            // started.
            try {
                dialog.show();
            }
            catch (final Exception exc) {
                // Do nothing here
            }
        }

    }

    /**
     * Creates a new view model for this activity according to the lifecycle of
     * the activity.
     */
    public void subscribeToViewModel() {
        mViewModel = ViewModelProviders.of(this).get(CompanionViewModel.class);
    }

    public void useAlternativeTheme(boolean useAlternativeTheme) {
        CompanionActivity.useAlternativeTheme = useAlternativeTheme;
        GUIHelper.useAlternativeColorTheme(this, useAlternativeTheme);
        // Empty adapter slots are skipped. The static flag, not the parameter, is passed on, so
        // every page gets the value just stored.
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            if (viewPagerAdapter.getItem(i) != null) {
                viewPagerAdapter.getItem(i).useAlternativeTheme(CompanionActivity.useAlternativeTheme);
            }
        }
    }

    /**
     * Updates are dropped while traffic rerouting is disabled or when there is no comparison.
     * routeUpdateCnt counts only the updates that pass both checks.
     */
    protected void onRouteUpdate(final RouteComparison routeComparison) {
        Timber.d("onRouteUpdate");
        if (!mAppSettingsManager.isTrafficRerouteEnabled())
            return;

        if (routeComparison == null)
            return;

        routeUpdateCnt++;
        // A comparison with no differences only updates the arrival time, so it gets a toast and
        // no route change.
        if (!routeComparison.getDifferences().iterator().hasNext()) {
            // Toasts are posted to the UI thread because this callback may arrive on another
            // thread.
            runOnUiThread(() -> {
                Toast.makeText(CompanionActivity.this, getString(R.string.map_toast_update_time), Toast.LENGTH_SHORT)
                        .show();
            });
            return;
        }

        switch (mAppSettingsManager.getRouteUpdateType()) {
        case NEW_ROUTE:
            routeComparison.useUpdatedRoute();
            mNavigationController.notifyRouteUpdateNewRoute();
            runOnUiThread(() -> {
                Toast.makeText(CompanionActivity.this, getString(R.string.map_toast_update_new_route),
                        Toast.LENGTH_SHORT).show();
            });
            break;
        // With OLD_ROUTE the update is silently ignored and the current route stays.
        case OLD_ROUTE:
            break;
        default:
            // The question dialog is only offered while the activity is active and the pager is
            // not in use. Otherwise the update is dropped without asking.
            if (!isActivityActive)
                return;

            if (viewPager.isViewPagerActive())
                return;

            openTrafficRerouteDialog(routeComparison);
            break;
        }
    }

    void abortFollowMeRoute() {
        mFollowMeController.terminate();
    }

    /**
     * Returns true when the caller may stop follow-me at once. It returns false when one of the
     * dialogs below takes over and stops route guidance after confirmation.
     */
    boolean stopFollowMeRightNowOrShowMissedStreets() {
        if (!mAppSettingsManager.isShowMissedFMRStreets()) {
            return true;
        }
        Vector missedStreets = FollowMeController.getCurrentlyMissedFollowMeStreets();
        // The dialog is shown with a short delay on the main thread.
        Handler dialHandler = new Handler(Looper.getMainLooper());
        // The list is taken now and shown 100 ms later on the main thread, so later changes to the
        // missed streets are not picked up.
        Vector vecMissedStreets = missedStreets;
        dialHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!vecMissedStreets.isEmpty()) {
                    final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
                    builder.setTitle(R.string.fmr_missed_streets_title);
                    builder.setMessage(R.string.fmr_completed_streetsmissed_msg);
                    builder.setCancelable(false);

                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            CommonDialogs.showFollowReallyEndDialog(CompanionActivity.this, new Runnable() {

                                @Override
                                public void run() {
                                    mRouteGuidanceManager.stopRouteGuidance();
                                }
                            });
                        }
                    });
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            showMissedStreetsList(vecMissedStreets);
                        }

                    });

                    Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
                    try {
                        dialog.show();
                    } catch (Exception exc) {
                    }
                } else {
                    final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
                    builder.setTitle(R.string.fmr_missed_streets_title);
                    builder.setMessage(R.string.fmr_completed_nostreetsmissed_msg);
                    builder.setCancelable(false);

                    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            CommonDialogs.showFollowReallyEndDialog(CompanionActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    mRouteGuidanceManager.stopRouteGuidance();
                                }
                            });
                        }
                    });

                    Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
                    try {
                        dialog.show();
                    } catch (Exception exc) {
                    }
                }

            }
        }, 100);
        return false;
    }

    /**
     * POIs are loaded and the banner is set only with a stored login and a valid licence. In every
     * other case the UGC data is cleared and the user is logged out.
     */
    private void applyUgcData(boolean doAddPoiSource, UgcLogin userGeneratedContentLogin) {
        UgcData ugcData = new UgcData(userGeneratedContentLogin, ApiHelper.Instance().getUserDataPath(), mLicenseManager,
                mProductManager);

        if (userGeneratedContentLogin.isLoginDataStored() && userGeneratedContentLogin.isLicenceValid()) {
            if (doAddPoiSource) {
                ugcData.loadUGCPois();
            }
            // setBanner touches views, so it runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBanner();
                }
            });
        }

        else {
            ugcData.clearUgcData(mProductManager, mAppSettingsManager, mPlayStoreManager);
            userGeneratedContentLogin.doLogOut();
        }

    }

    private void applyUgcDataIfLoggedIn(final boolean doAddPoiSource) {
        final UgcLogin userGeneratedContentLogin = new UgcLogin(getString(R.string.server_ugc), mLicenseManager,
                mAppSettingsManager);

        userGeneratedContentLogin.doValidateAndStoreLoginData(new UgcLogin.ILogInResult() {

            @Override
            public void logInSuccessfull() {
                applyUgcData(doAddPoiSource, userGeneratedContentLogin);
            }

            @Override
            public void logInError(UgcLogin.LoginResult error, String errMsg) {
                // Only a connection error keeps the stored login. Any other login error logs out
                // before the data is applied.
                if (error != UgcLogin.LoginResult.CONECTION_ERROR) {
                    userGeneratedContentLogin.doLogOut();
                }
                applyUgcData(doAddPoiSource, userGeneratedContentLogin);
            }
        });

    }

    /**
     * Returns "" for a null waypoint. Otherwise it returns "city, street", for example
     * "Springfield" and "Main St" give "Springfield, Main St". The comma is left out if either
     * part is empty. getCity and getStreet must not return null.
     */
    private String buildDescriptionString(final Waypoint wpt) {
        String desc = "";
        if (wpt != null) {
            desc = wpt.getCity();
            if ((wpt.getStreet().length() > 0) && (wpt.getCity().length() > 0)) {
                desc = desc.concat(", ");
            }
            desc = desc.concat(wpt.getStreet());
        }
        return desc;
    }

    private void cancelNavigationToNextDestination() {
        mNavigationController.stopRouteGuidance();
    }

    private void checkInternetConnectionAvailableOnOffboard() {
        // Nothing is checked before the API is initialised.
        if (ApiHelper.Instance() == null) {
            return;
        }

        // Only offboard navigation needs a network connection, so the dialog is limited to that
        // mode.
        if (ApiHelper.Instance().getInitParameters().navigation != ComputationSite.OFFBOARD) {
            return;
        }

        if (mSystemManager.isInternetConnectionAvailable()) {
            return;
        }

        CommonDialogs.showNoNetworkDialog(this);
    }

    private void checkLicenseWithCurrentGps(final Location currentLocation) {
        // Remaining days are counted from the time of the location fix, not from the system clock.
        final Time now = new Time();
        now.set(currentLocation.getTime());
        // Negative remaining days mean the trial has ended. A full licence overrides an expired
        // trial in this branch.
        if ((mLicenseManager.getTestPeriodRemainingDays(now) < 0) && !mLicenseManager.isFullLicense()) {
            final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
            builder.setMessage(R.string.license_trial_period_end);
            builder.setTitle(R.string.license_trial_period);
            builder.setCancelable(false);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    // do nothing. just hide the dialog.
                }
            });
            final Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialog) {
                    // On dismiss, the app restarts at the start activity. doNotKillProcess must be
                    // set before finishActivity so the process is kept for the new activity.
                    final Intent intent = new Intent(CompanionActivity.this, MaptripApplication.getStartActivity());
                    doNotKillProcess = true;
                    finishActivity();
                    startActivity(intent);
                }
            });
            try {
                dialog.show();
            } catch (final Exception exc) {
                // Do nothing here
            }
        }

        else if (mLicenseManagerTestPeriod.getTestPeriodRemainingDays(now) < 0) {

            // Show display regarding the end of the trial period.
            final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
            builder.setMessage(R.string.license_trial_period_end_login);
            builder.setTitle(R.string.license_trial_period);
            builder.setCancelable(false);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    final Intent intent = new Intent(CompanionActivity.this, ProductsActivity.class);
                    finishActivity();
                    startActivity(intent);

                }

            });
            final Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
            try {
                dialog.show();
            } catch (final Exception exc) {
                // Do nothing here
            }
        }
    }

    private void detectAndReportFuelStop(float speed) {
        if (fuelstopWpt != null) {
            long currentTs = System.currentTimeMillis();
            long diff = currentTs - timestampStopped;
            Timber.d("detectAndReportFuelStop speed " + speed + " diff " + diff);
            // Any sample above 4 moves the stop timestamp forward, so the 5-minute window only
            // counts time spent at or below that speed.
            if (speed > 4f) {
                // if car is moving, update most recent timestamp
                timestampStopped = currentTs;
                return;
            } else {
                // 300000 ms is 5 minutes. The positive timestamp check keeps the initial -1 from
                // producing a huge difference and a false report.
                if ((diff > 300000) && (timestampStopped > 0)) {
                    Position currentPositionWgsProj = PositionHelper.getCurrentGpsPositionWgsProj();
                    Position fuelStopPosition = ProjectionHelper.getWGS84FromMercator(fuelstopWpt.getPosition());
                    double dist = PositionHelper.getWGS84Distance(fuelStopPosition, currentPositionWgsProj);
                    Timber.d("detectAndReportFuelStop stopped more than 5mins distance " + dist);
                    // If car stopped for at least 5mins at a distance of less than 250m
                    if ((dist < 250) && (dist > 0) && mFeatureManager.hasFeature(Feature.REPORT_FUELSTATIONS)) {
                        String fuelStationId = UserAttributeHelper.getString(fuelstopWpt, "id");
                        StringBuffer sb = new StringBuffer(getString(R.string.server_fuel_approach)).append("&id="
                                + fuelStationId).append("&fuellat=" + fuelStopPosition.getLatitude()).append("&fuellon="
                                + fuelStopPosition.getLongitude()).append("&lat=" + currentPositionWgsProj.getLatitude()).append(
                                "&lon=" + currentPositionWgsProj.getLongitude()).append("&distance=" + dist);
                        DownloadTask drt = new DownloadTask(null);
                        drt.startDownload(sb.toString());
                        Timber.d("detectAndReportFuelStop report sent");
                        // only report once
                        fuelstopWpt = null;
                        timestampStopped = -1L;
                    } else {
                        // restore timestamp
                        timestampStopped = currentTs;
                    }
                }
            }
        }
    }

    private void doNotContinueWithNavigation() {
        mNavigationController.stopRouteGuidance();
        // Nothing more to do while a follow-me route still has streets left to collect
        if (mFollowMeController.getNotCollectedLength() > 0) {
            return;
        }
        // After a timeout, ask for feedback on every n-th successful navigation
        doNotContinueWithNavigationHandler = new TimeoutHandler(new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                if (mAppSettingsManager.isFeedbackEnabled() && AppSettingsManager.Instance().showRouteQualityDialog()) {
                    // The counter only grows while feedback and the route quality dialog are both
                    // enabled. Navigations without them are not counted toward the interval.
                    double successfulNavigations = mAppSettingsManager.increaseSuccessfulNavigationCounter();
                    if (successfulNavigations % SUCCESSFUL_NAVIGATIONS_TILL_FEEDBACK == 0) {
                        final FeedbackDialogProvider feedbackProvider = new FeedbackDialogProvider(true);
                        feedbackProvider.showFeedbackDialog(CompanionActivity.this, mAppSettingsManager);
                    }
                }
            }
        });
        // The feedback check runs 10 seconds after guidance stops. The temporary itinerary is
        // deleted right away, not after the timeout.
        doNotContinueWithNavigationHandler.start(10000);
        ItineraryHelper.deleteTemporaryItinerary();
    }

    /**
     * Skips empty adapter slots to the right of the current page. Returns null when there is no
     * adapter or no filled slot.
     */
    private FragmentType getNextFragment() {
        if (viewPagerAdapter == null) {
            return null;
        }
        for (int index = currentViewPagerIndex + 1; index < viewPagerAdapter.getCount(); index++) {
            CompanionFragment nextFragment = viewPagerAdapter.getItem(index);
            if (nextFragment != null) {
                return nextFragment.getFragmentType();
            }
        }
        return null;
    }

    private FragmentType getNextFragmentLeft() {
        if (viewPagerAdapter == null) {
            return null;
        }
        // Only the direct neighbour is looked at. An empty slot gives null here, while
        // getPreviousFragment would skip over it.
        CompanionFragment nextFragment = viewPagerAdapter.getItem(currentViewPagerIndex - 1);
        if (nextFragment == null) {
            return null;
        }
        return nextFragment.getFragmentType();
    }

    private FragmentType getNextFragmentRight() {
        if (viewPagerAdapter == null) {
            return null;
        }
        // Only the direct neighbour is looked at. An empty slot gives null here, while
        // getNextFragment would skip over it.
        CompanionFragment nextFragment = viewPagerAdapter.getItem(currentViewPagerIndex + 1);
        if (nextFragment == null) {
            return null;
        }
        return nextFragment.getFragmentType();
    }

    private FragmentType getPreviousFragment() {
        if (viewPagerAdapter == null) {
            return null;
        }
        // Searches leftward from the current page and skips empty slots, down to index 0.
        for (int index = currentViewPagerIndex - 1; index >= 0; index--) {
            CompanionFragment nextFragment = viewPagerAdapter.getItem(index);
            if (nextFragment != null) {
                return nextFragment.getFragmentType();
            }
        }
        return null;
    }

    private void hideViewPagerArrows() {
        View arrow = findViewById(R.id.viewpager_arrow_right);
        // The arrows may be missing from the layout, so each one is checked for null before
        // hiding.
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
        }
        arrow = findViewById(R.id.viewpager_arrow_left);
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
        }
        if (this.hideViewPagerArrowsHandler != null) {
            this.hideViewPagerArrowsHandler.reset();
        }
    }
}
