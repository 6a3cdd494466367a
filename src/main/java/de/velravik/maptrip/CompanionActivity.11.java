package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.Licence;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.alternativedialog.view.AlternativeRouteDialogFragment;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.MaptripInitMode;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.special.navigation.view.SpecialNavigationDialogFragment;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MaptripMediaPlayer;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.ugc.UgcData;
import de.velravik.ugc.UgcLogin;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.ApiTest;
import de.velravik.util.Constants;
import de.velravik.util.FileUtil;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * This activity hosts the swipeable pager of companion pages and receives the navigation, licence
 * and warning callbacks it implements.
 */
public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
        implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener,
        ViewPager.OnPageChangeListener,
        SpeedWarnerListener, VehicleWarnerListener, RouteDataListener, NavigationStateListener,
        FollowMeStateListener, BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener,
        ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener,
        RefRouteControllerListener, CompanionView, BoschWDWListener, PoiSearcherManagerListener,
        DialogInterface.OnDismissListener {


    private static int currentViewPagerIndex;

    /**
     * This is static, so a temporary mute survives a new instance of the activity.
     */
    private static boolean isTemporaryMute;
    private static MaptripInitMode maptripInitMode = MaptripInitMode.ONBOARD;

    private static String maptripStartupDir = null;

    private BezelSwipeViewPager viewPager;
    private CompanionPagerAdapter viewPagerAdapter;

    private List<CallingApp> bannerToShowList;

    private TimeoutHandler bannerChangeHandler;

    private Dialog apiReinitDialog;

    /**
     * This is set only when the online licence request in the licence error dialog returns OK.
     */
    private boolean showLicenseChangedNextTime;

    @Inject protected AppSettingsManager mAppSettingsManager;
    @Inject protected CallingAppManager mCallingAppManager;
    @Inject protected MaptripMediaPlayer mMaptripMediaPlayer;
    @Inject protected MaptripTTSManager mMaptripTTSManager;
    @Inject protected NavigationController mNavigationController;
    @Inject protected FollowMeController mFollowMeController;
    @Inject protected ProductManager mProductManager;
    @Inject protected LicenseManager mLicenseManager;

    private AlternativeRouteDialogFragment alternativeRouteFragment;

    private SpecialNavigationDialogFragment specialNavigationFragment;

    private double currentSpeedKmh;

    private String callingapp;

    private double savingPerLiterOnFuelstop;
    private double originalPricePerLiter;
    private String fuelstationbrand;

    public void setActiveFragment(final FragmentType fragment) {

        if (fragment == null) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        Timber.d("setActiveFragment " + fragment + " viewpageractive " + viewPager.isViewPagerActive());

        if (viewPager.isViewPagerActive()) {
            return;
        }


        // The lookup and page switch are posted to the pager's queue, so they run later on the UI
        // thread and read the adapter as it is at that point.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int fragmentIndex = viewPagerAdapter.getItemIndex(fragment);
                // -1 means the adapter has no page of this type, so nothing changes.
                if (fragmentIndex == -1) {
                    return;
                }

                // This stops notifyFragmentSelected from firing again for the page that is already
                // shown.
                if (viewPager.getCurrentItem() == fragmentIndex) {
                    return;
                }

                Timber.d("setActiveFragment " + String.valueOf(fragment));

                viewPager.setCurrentItem(fragmentIndex);
                notifyFragmentSelected(fragmentIndex);
                // The index is static, so it outlives this instance. The dialogs below use it to
                // pick their target fragment.
                currentViewPagerIndex = fragmentIndex;
            }
        });
    }

    public void setBanner() {

        if (mCallingAppManager == null) {
            return;
        }

        // Full licences show no banners, and any running rotation is left untouched.
        if (mLicenseManager.isFullLicense()) {
            return;
        }

        UgcLogin mUGCLogin;
        UgcData ugcData;
        mUGCLogin = new UgcLogin(mLicenseManager, mAppSettingsManager);
        ugcData = new UgcData(mUGCLogin, ApiHelper.Instance().getUserDataPath(), mLicenseManager, mProductManager);

        // The old rotation is stopped before any early return below. Without this, an old timer
        // would keep cycling a stale list.
        if (bannerChangeHandler != null) {
            bannerChangeHandler.stop();
        }

        // For these calling apps the method returns with the rotation already stopped, so no
        // banner is chosen or cycled.
        if (callingapp != null &&
                (callingapp.equals("de.dastelefonbuch.android") || callingapp.equals(Constants.WEBSITE_TB))) {
            //if parameters from dastelefonbuch dont choose banner
            return;
        }

        // Sources are tried in priority order: the calling app tied to the licence, then the
        // user's banner when its licence is valid, then the connected calling app, then the
        // installed standalone apps, then the configured apps plus commercials.
        bannerToShowList = new ArrayList<>();

        if (mLicenseManager.isCallingApp()) {
            //CallingApp connected by OEM / License
            CallingApp callingApp = mCallingAppManager.getCallingApp(mLicenseManager.getCallingApp());
            bannerToShowList.add(callingApp);

        } else if (!ugcData.getBannerPath().isEmpty() && mUGCLogin.isLicenceValid()) {
            CallingApp callingApp = new CallingApp();
            Uri bannerUri = Uri.parse(ugcData.getBannerPath());
            callingApp.setImageUrl(CallingApp.CallingAppImageType.BANNER, bannerUri.toString());
            bannerToShowList.add(callingApp);

        } else if (mCallingAppManager.getConnectedCallingApp() != null) {
            bannerToShowList.add(mCallingAppManager.getConnectedCallingApp());

        } else if (!mCallingAppManager.getInstalledCallingAppsStandAlone().isEmpty()) {
            bannerToShowList.addAll(mCallingAppManager.getInstalledCallingAppsStandAlone());

        } else if (mLicenseManager.isFullLicense()) {
            bannerToShowList.clear();

        } else {
            // show another standard calling apps if the calling app is not installed
            bannerToShowList = mCallingAppManager.getConfiguredCallingAppsStandalone();

            // add the commercial banners if no calling app is installed
            if (mCallingAppManager.getInstalledCallingAppsStandAlone().isEmpty()) {
                bannerToShowList.addAll(mCallingAppManager.getCallingAppsCommercials());
            }
        }

        // The timeout re-arms itself, so the rotation keeps running until stop() is called on this
        // handler. The first banner is shown at once below, the first switch comes after the short
        // 1000 delay, and every later switch comes after 20000.
        bannerChangeHandler = new TimeoutHandler(new TimeoutHandlerListener(){
            @Override
            public void timeout() {
                showNextCallingAppBanner();
                bannerChangeHandler.start(20000);
            }
        });

        showNextCallingAppBanner();
        bannerChangeHandler.start(1000);
    }


    /**
     * The speed is stored and passed to every page, not only the visible one. This needs
     * viewPagerAdapter to be set, because there is no null check here.
     */
    public void setCurrentSpeed(double speed) {

        currentSpeedKmh = speed;

        //send current speed to all fragments
        for(int i = 0; i < viewPagerAdapter.getCount(); i++){
            viewPagerAdapter.getItem(i).onCurrentSpeed(speed);
        }
    }

    /**
     * This is static, so the mode is shared by all instances and kept when the activity is
     * recreated.
     */
    public static void setMaptripInitMode(MaptripInitMode mode) {
        maptripInitMode = mode;
    }

    /**
     * This is static in the same way as the init mode, and it stays null until it is set.
     */
    public static void setMaptripStartupDir(String startupDir) {
        maptripStartupDir = startupDir;
    }

    /**
     * This does nothing until the pager exists.
     */
    public void setSwipeEventsDisabled(boolean disabled) {

        if (viewPager != null) {
            viewPager.setSwipeEventsDisabled(disabled);
        }
    }

    /**
     * Unmuting happens only after a temporary mute set by this method. A false call without a
     * prior true leaves both players as they are.
     */
    public void setTemporaryMute(boolean isMute) {

        Timber.d("setTemporaryMute " + isMute);
        if (isMute) {
            isTemporaryMute = true;
            mMaptripMediaPlayer.setMute(true);
            mMaptripTTSManager.setMute(true);
            // Playback is muted first and then stopped, so the current sound ends and no new one
            // is heard.
            mMaptripMediaPlayer.stop();

        } else if (isTemporaryMute) {
            mMaptripMediaPlayer.setMute(false);
            mMaptripTTSManager.setMute(false);
            isTemporaryMute = false;
        }
    }

    /**
     * This must run on the UI thread. It returns while the dialog is visible, so a second copy is
     * never stacked on top.
     */
    public void showAlternativeRouteDialog() {

        de.velravik.config.BuildConfig.checkUIThread();
        Timber.d("openAlternativeRouteDialog");

        if (alternativeRouteFragment != null && alternativeRouteFragment.isVisible()) {
            return;
        }

        alternativeRouteFragment = new AlternativeRouteDialogFragment();
        // The dialog is not cancelable, so the user has to choose from it.
        alternativeRouteFragment.setCancelable(false);
        try {
            CompanionFragment fragment = viewPagerAdapter.getItem(currentViewPagerIndex);
            // The target must be a page with a map. If the current page has none, the map page is
            // used. Any exception while picking the target or showing the dialog is swallowed, so
            // the dialog just doesn't appear.
            if(!fragment.hasMap()) {
                fragment = viewPagerAdapter.getItem(viewPagerAdapter.getItemIndex(FragmentType.MAPFRAGMENT));
            }
            alternativeRouteFragment.setTargetFragment(fragment, 1);
            alternativeRouteFragment.show(getSupportFragmentManager(), "alternativeroute");
        } catch (Exception e) {
        }
    }

    public void showApiLicenseError(final ApiError errorCode) {

        // apiReinitDialog may be null or already gone, and the catch absorbs that case.
        try {
            apiReinitDialog.dismiss();
            apiReinitDialog = null;
        } catch (Exception e) {
            // Nothing to handle
        }

        // In in-app billing builds that are not debug builds, the resource update is reset and the
        // app fails with an exception instead of showing the dialog.
        if (mAppSettingsManager.isInAppBilling() && !de.velravik.config.BuildConfig.isDebug()) {
            mAppSettingsManager.resetResourceUpdate();

            throw new RuntimeException("api license error " + Licence.getLastError());
        }

        String message = getString(R.string.license_not_valid_message);

        if (errorCode == ApiError.NETWORK){
            message = getString(R.string.license_connect_server_fail);
        } else if (errorCode == ApiError.NETWORK_DISABLED){
            message = getString(R.string.license_network_disabled);
        }

        if(!FileUtil.fileExists(ApiHelper.Instance().getUserDataPath() + "/licence")) {
            message += "\n\n" + getString(R.string.license_file_is_missing);
        }

        // Only codes 1-24, 1000-1009 and 2000-2002 get a text. Any other code shows only its
        // number, with errorText left empty.
        int licenseError = Licence.getLastError();
        String errorText = "";
        if (licenseError == 1) errorText = " (" + getString(R.string.licencecode_1) + ") ";
        else if (licenseError == 2) errorText = " (" + getString(R.string.licencecode_2) + ") ";
        else if (licenseError == 3) errorText = " (" + getString(R.string.licencecode_3) + ") ";
        else if (licenseError == 4) errorText = " (" + getString(R.string.licencecode_4) + ") ";
        else if (licenseError == 5) errorText = " (" + getString(R.string.licencecode_5) + ") ";
        else if (licenseError == 6) errorText = " (" + getString(R.string.licencecode_6) + ") ";
        else if (licenseError == 7) errorText = " (" + getString(R.string.licencecode_7) + ") ";
        else if (licenseError == 8) errorText = " (" + getString(R.string.licencecode_8) + ") ";
        else if (licenseError == 9) errorText = " (" + getString(R.string.licencecode_9) + ") ";
        else if (licenseError == 10) errorText = " (" + getString(R.string.licencecode_10) + ") ";
        else if (licenseError == 11) errorText = " (" + getString(R.string.licencecode_11) + ") ";
        else if (licenseError == 12) errorText = " (" + getString(R.string.licencecode_12) + ") ";
        else if (licenseError == 13) errorText = " (" + getString(R.string.licencecode_13) + ") ";
        else if (licenseError == 14) errorText = " (" + getString(R.string.licencecode_14) + ") ";
        else if (licenseError == 15) errorText = " (" + getString(R.string.licencecode_15) + ") ";
        else if (licenseError == 16) errorText = " (" + getString(R.string.licencecode_16) + ") ";
        else if (licenseError == 17) errorText = " (" + getString(R.string.licencecode_17) + ") ";
        else if (licenseError == 18) errorText = " (" + getString(R.string.licencecode_18) + ") ";
        else if (licenseError == 19) errorText = " (" + getString(R.string.licencecode_19) + ") ";
        else if (licenseError == 20) errorText = " (" + getString(R.string.licencecode_20) + ") ";
        else if (licenseError == 21) errorText = " (" + getString(R.string.licencecode_21) + ") ";
        else if (licenseError == 22) errorText = " (" + getString(R.string.licencecode_22) + ") ";
        else if (licenseError == 23) errorText = " (" + getString(R.string.licencecode_23) + ") ";
        else if (licenseError == 24) errorText = " (" + getString(R.string.licencecode_24) + ") ";
        else if (licenseError == 1000) errorText = " (" + getString(R.string.licencecode_1000) + ") ";
        else if (licenseError == 1001) errorText = " (" + getString(R.string.licencecode_1001) + ") ";
        else if (licenseError == 1002) errorText = " (" + getString(R.string.licencecode_1002) + ") ";
        else if (licenseError == 1003) errorText = " (" + getString(R.string.licencecode_1003) + ") ";
        else if (licenseError == 1004) errorText = " (" + getString(R.string.licencecode_1004) + ") ";
        else if (licenseError == 1005) errorText = " (" + getString(R.string.licencecode_1005) + ") ";
        else if (licenseError == 1006) errorText = " (" + getString(R.string.licencecode_1006) + ") ";
        else if (licenseError == 1007) errorText = " (" + getString(R.string.licencecode_1007) + ") ";
        else if (licenseError == 1008) errorText = " (" + getString(R.string.licencecode_1008) + ") ";
        else if (licenseError == 1009) errorText = " (" + getString(R.string.licencecode_1009) + ") ";
        else if (licenseError == 2000) errorText = " (" + getString(R.string.licencecode_2000) + ") ";
        else if (licenseError == 2001) errorText = " (" + getString(R.string.licencecode_2001) + ") ";
        else if (licenseError == 2002) errorText = " (" + getString(R.string.licencecode_2002) + ") ";

        // Besides the text, the message shows the error code, device id and order number. The
        // dialog is not cancelable, so the user has to pick retry or exit.
        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this)
                .setMessage(message + "\n\nErrorcode: " + Licence.getLastError() + errorText +
                        "\nDeviceId: " + ApiHelper.Instance().getDeviceId() + "\nOrder: " + Licence.getOrderNumber())
                .setTitle(R.string.license_title)
                .setCancelable(false)
                .setPositiveButton(R.string.license_connect_server, new DialogInterface.OnClickListener() {

                    // If no task is returned, the status stays GENERAL_ERROR. Only an OK result
                    // sets showLicenseChangedNextTime.
                    public void onClick(final DialogInterface dialog, final int which) {

                        ApiError status = ApiError.GENERAL_ERROR;

                        final Task<Void> task = Licence.requireLicenceOnline();
                        if (task != null) {
                            status = task.getReturnValue();
                        }

                        if (status == ApiError.OK) {
                            showLicenseChangedNextTime = true;
                        }
                    }
                })
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Timber.i("ExitApplication: showApiLicenseError");
                        exitApplication();
                    }
                });

        // A failing show is ignored. In that case no dialog appears and the app does not exit.
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showBluetoothAudioWarning() {

        showBluetoothAudioWarningStatic(this);
    }

    /**
     * This is static, so it can show the warning from any context, not only this activity.
     */
    public static void showBluetoothAudioWarningStatic(Context context) {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(context)
                .setMessage(R.string.bluetooth_audio_warning)
                .setTitle(R.string.bluetooth_title)
                .setCancelable(false)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // no need to handle
                    }
                });

        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showExitApplicationDialog() {

        CommonDialogs.showDoSureExitDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Timber.i("ExitApplication: showExitApplicationDialog");
                exitApplication();
            }
        });
    }

    public void showLEZWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_low_emission_zone);
        builder.setMessage(R.string.map_low_emission_zone_error);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * This can be called from any thread, because the dialog is built and shown on the UI thread.
     * Its only button exits the app.
     */
    public void showLicenseServerConnectError() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this)
                        .setMessage(R.string.license_connect_server_fail)
                        .setTitle(R.string.license_title)
                        .setCancelable(false)
                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                Timber.i("ExitApplication: showLicenseServerConnectError");
                                exitApplication();
                            }
                        });

                try {
                    builder.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The streets are handed to the controller before the activity starts, so
     * MissedStreetsActivity can read them from there.
     */
    public void showMissedStreetsList(Vector<Waypoint> missedStreets) {

        mFollowMeController.preserveMissedFollowMeStreets(missedStreets);

        startActivity(new Intent(this, MissedStreetsActivity.class));
    }

    /**
     * This and the warning dialogs below share the blocked-route title. They are cancelable, and
     * OK only closes them.
     */
    public void showMultipleRouteWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_multiple_warnings);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showPedestrianZoneViolationWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_pedestrian_zone_violated);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showResidentialRoadViolationWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_resident_only_violated);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showRoadClosedWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_road_closed_override);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showRouteDestinationMovedWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_destination_moved);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showRouteTruckattViolationWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_truckatt_violated);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showRouteVehicletypeViolationWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_vehicletype_violated);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * This follows the same pattern as the alternative route dialog, except that failures are
     * printed instead of silently dropped.
     */
    public void showSpecialNavigationDialog(final Itinerary itinerary) {

        de.velravik.config.BuildConfig.checkUIThread();
        Timber.d("openSpecialNavigationDialog");

        if (specialNavigationFragment != null && specialNavigationFragment.isVisible()) {
            return;
        }

        specialNavigationFragment = SpecialNavigationDialogFragment.Companion.newInstance(itinerary);
        specialNavigationFragment.setCancelable(false);
        try {
            CompanionFragment fragment = viewPagerAdapter.getItem(currentViewPagerIndex);
            if(!fragment.hasMap()) {
                fragment = viewPagerAdapter.getItem(viewPagerAdapter.getItemIndex(FragmentType.MAPFRAGMENT));
            }
            specialNavigationFragment.setTargetFragment(fragment, 1);
            specialNavigationFragment.show(getSupportFragmentManager(), "specialnavigation");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fixed sample values stand in for real fuel-stop data before showFuelsaverDialog runs.
     */
    public void showTestFuelsaverDialog() {
        savingPerLiterOnFuelstop = 0.04;
        originalPricePerLiter = 1.089;
        fuelstationbrand = "Minol";

        showFuelsaverDialog();
    }


    /**
     * In API test mode every activity start is dropped unless the intent carries the "api_test"
     * extra. Otherwise this must run on the UI thread.
     */
    @Override
    public void startActivity(final Intent intent) {

        if (ApiTest.isDisableStartActivity() && !intent.hasExtra("api_test")){
            return;
        }
        de.velravik.config.BuildConfig.checkUIThread();

        showMapLoaderDialog(false);

        // The map loader dialog is hidden before the new activity starts.
        super.startActivity(intent);

        // The transition is set after super.startActivity, because Android applies it only to the
        // start that has just been requested.
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
    }

    /**
     * Open dialogs are closed and both kinds of guidance are stopped before follow-me starts, so
     * the new run never overlaps an older route guidance.
     */
    public void startFollowMe(String routeFile, boolean simulation) {
        Timber.d("startFollowMe " + routeFile + " sim " + simulation);
        closeDispatcherDialog();
        closeEvacuationDialog();
        mFollowMeController.stopRouteGuidance(true);
        mNavigationController.stopRouteGuidance();
        mFollowMeController.startFollowMeRouteNavigation(routeFile, simulation);
    }
}
