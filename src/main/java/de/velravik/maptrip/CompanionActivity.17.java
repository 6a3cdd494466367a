package de.velravik.maptrip;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bosch.wdw.Availability;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.MapContent;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeState;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.util.ANRWatchDog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import org.jetbrains.annotations.NotNull;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
        implements ApiInitListener,
        ApiLicenseListener,
        ApiNativeExceptionListener,
        ViewPager.OnPageChangeListener,
        SpeedWarnerListener,
        VehicleWarnerListener,
        RouteDataListener,
        NavigationStateListener,
        FollowMeStateListener,
        BlitzerWarnerListener,
        ICameraReportConfirmListener,
        IwLocationListener,
        ANRWatchDog.ANRListener,
        HorizontListener,
        PlayServicesClientListener,
        DayEventListener,
        ApiListener,
        RefRouteControllerListener,
        CompanionView,
        BoschWDWListener,
        PoiSearcherManagerListener,
        DialogInterface.OnDismissListener
{

    /**
     * 5 * 60 * 1000 = 300000 ms between data usage checks.
     */
    private static final long TIME_TO_CHECK_DATAUSAGE = 5 * 60 * 1000; // every 5 min
    /**
     * Static, so the next-check time is shared by every instance of this activity. Starting at 0
     * makes the first timer tick always run a check.
     */
    private static long timestampNextDataUsageCheck = 0;

    @Inject
    protected MaptripStatisticsManager mMaptripStatisticsManager;

    /**
     * The first tick comes after 1 s and later ticks every 60 s. The date is pushed on every tick,
     * but the usage check runs at most once per 5 minutes. The map step runs off the main thread;
     * only the dialog call moves to the main thread.
     */
    private void subscribeToTimer() {

        /* Check dataUsage each 5 minutes */
        manageViewDisposable(Observable.interval(1, 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(t -> {
                    // Taken fresh on each tick so the date fields follow the clock. Calendar.MONTH
                    // is zero-based, so January is passed as 0.
                    Calendar calendar = Calendar.getInstance();
                    mMaptripStatisticsManager.updateDate(calendar.get(Calendar.DATE),
                                                            calendar.get(Calendar.WEEK_OF_YEAR),
                                                            calendar.get(Calendar.MONTH),
                                                            calendar.get(Calendar.YEAR));

                    long now = System.currentTimeMillis();

                    if (now > timestampNextDataUsageCheck) {
                        // The next check is scheduled before checking, so a result of false still
                        // waits the full 5 minutes. For example, a check at now = 1000000 blocks
                        // further checks until after 1300000.
                        timestampNextDataUsageCheck = now + TIME_TO_CHECK_DATAUSAGE;
                        return checkIfDataUsageExceeded();
                    }

                    // Ticks between checks emit false and are dropped by the filter below, so the
                    // dialog never opens on those ticks.
                    return false;
                })
                .filter(mustShow -> mustShow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mustShow -> {
                    // Called on the main thread because it opens a dialog.
                    openDataUsageDialogOnLimitExceed();
                }));
    }

    /**
     * Builds a name such as "android:switcher:5:2" for viewPagerId 5 and id 2.
     */
    private static String makeFragmentName(int viewPagerId, long id) {
        return "android:switcher:" + viewPagerId + ":" + id;
    }

    private void continueNavigationToNextDestination() {

    }

    @Override
    public void OnFollowMeNewState(FollowMeState state) {
    }

    @Override
    public void OnFollowMeTerminated() {
    }

    @Override
    public void connectionStatusPlayServices(boolean connected) {

    }

    @Override
    public void followMeAction(FmrActionType actionType, String value) {

    }

    @Override
    public void followMeEvent(int event, String message) {

    }

    @Override
    public void followMeRouteProgress(double progress) {

    }

    @Override
    public void gpsDisabled() {

    }

    @Override
    public void gpsEnabled() {

    }

    @Override
    public void mapContent(Iterable<MapContent> mapContent) {

    }

    @Override
    public void newHorizontAvailable() {
    }

    @Override
    public void onAvailabilityChanged(Availability availability) {
    }

    @Override
    public void onBlitzerCategoryAvailable() {
    }

    @Override
    public void onBlitzerSpeed(double speed) {
    }

    @Override
    public void onBlitzerWarningVisual(boolean show, boolean flag, int value, BlitzerType blitzerType, double distance) {
    }

    @Override
    public void onCameraReportConfirmed() {
    }

    @Override
    public void onCameraReportRejected() {
    }

    @Override
    public void onDayEvent(int eventId, String first, String second, String third) {
    }

    @Override
    public void onDayEventCategoryAvailable() {
    }

    @Override
    public void onErrorOccured(com.bosch.wdw.Error error) {
    }

    @Override
    public void onPassedWaypoint(HorizontWaypoint horizon) {

    }

    @Override
    public void onReferenceRouteFaster(@NotNull Navigation navigation, @NotNull Navigation navigation1) {

    }

    @Override
    public void onRouteDataUpdateStarted() {

    }

    @Override
    public void reroutingFinished(BaseTask task) {
    }

    @Override
    public void statusChanged(int status, Bundle extras) {

    }

    @Override
    protected boolean unregisterEventBusOnDestroy() {
        return true;
    }
}
