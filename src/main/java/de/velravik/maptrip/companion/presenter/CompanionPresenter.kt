/*
 * Drives a companion navigation screen. Once the API reports it is initialized, it sets up a GPS
 * location manager, asking for fine-location permission first if needed. When enabled, it also
 * logs raw NMEA sentences to a timestamped file. While a view is attached, it pushes crossing info
 * and route progress into the view's view model. The API subscription lives as long as the
 * presenter, while the navigation subscriptions are disposed when the view detaches.
 */
package de.velravik.maptrip.companion.presenter

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

import com.tbruyelle.rxpermissions2.RxPermissions

import de.velravik.android.api.ApiHelper
import de.velravik.android.api.IwLocationManager
import de.velravik.android.api.IwLocationManagerBase
import de.velravik.android.api.IwLocationManagerGPS
import de.velravik.maptrip.api.RxApiHelper
import de.velravik.maptrip.api.RxIwLocationListener
import de.velravik.maptrip.api.RxNavigationListener
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.RouteGuidanceManager
import de.velravik.maptrip.companion.domain.FormatRouteLength
import de.velravik.maptrip.companion.domain.FormatRouteLengthUnit
import de.velravik.maptrip.companion.view.CompanionView
import de.velravik.maptrip.companion.view.helper.NmeaReceiver
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel
import de.velravik.maptrip.enums.AppConfig
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.mti.MTIHandlerGps
import de.velravik.settings.AppConfigManager
import de.velravik.settings.AppSettingsManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import javax.inject.Inject

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

class CompanionPresenter : TiLifecyclePresenter<CompanionView>() {

    @Inject
    protected lateinit var formatRouteLengthUseCase: FormatRouteLength
    @Inject
    protected lateinit var formatRouteLengthUnitUseCase: FormatRouteLengthUnit
    @Inject
    protected lateinit var context: Context
    @Inject
    protected lateinit var rxApiHelper: RxApiHelper
    @Inject
    protected lateinit var apiHelper: ApiHelper
    @Inject
    protected lateinit var rxIwLocationListener: RxIwLocationListener
    @Inject
    protected lateinit var rxPermissions: RxPermissions
    @Inject
    protected lateinit var rxNavigationListener: RxNavigationListener
    @Inject
    protected lateinit var routeGuidanceManager: RouteGuidanceManager
    @Inject
    protected lateinit var navigationController: NavigationController

    @Inject
    protected lateinit var appSettingsManager: AppSettingsManager
    @Inject
    protected lateinit var appConfigManager: AppConfigManager

    @Inject
    protected lateinit var mMTIHandlerGps: MTIHandlerGps

    private val GPS_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
    /**
     * manageDisposable ties a subscription to the presenter's lifetime; manageViewDisposable ties
     * it to the attached view.
     */
    private val disposableHander = RxTiPresenterDisposableHandler(this)

    /**
     * Assigned in onAttachView before either view subscription is made, so their callbacks always
     * find it set.
     */
    private lateinit var viewModel: CompanionViewModel

    /**
     * Stays null unless GPS logging is enabled and this presenter created the location manager.
     */
    private var nmeaReceiver: NmeaReceiver? = null

    override fun onCreate() {
        super.onCreate()
        subscribeToRxApiHelper()
    }

    override fun onDestroy() {
        // The listener is removed before close so the manager stops handing sentences to a
        // receiver whose file is closed.
        if (nmeaReceiver != null) (apiHelper.getLocationManager() as? IwLocationManagerBase)?.removeNmeaListener(nmeaReceiver)
        if (nmeaReceiver != null) nmeaReceiver!!.close()
        super.onDestroy()
    }

    override fun onAttachView(view: CompanionView) {
        super.onAttachView(view)
        viewModel = view.getViewModel()

        // When the handler has disabled location updates, attaching a view does not turn them back
        // on.
        if (!mMTIHandlerGps.isDisableLocationUpdates) {
            enableLocationUpdates()
        }

        subscribeToRxNavigationListener()
        subscribeToNavigationController()
    }

    private fun subscribeToNavigationController() {
        disposableHander.manageViewDisposable(
                navigationController.routeProgressObservable.subscribe {
                    viewModel.setRoutingProgress(it.toInt())
                }
        )
    }

    private fun subscribeToRxNavigationListener() {
        disposableHander.manageViewDisposable(
                rxNavigationListener.crossingInfoObservable
                        .subscribeOn(Schedulers.io())
                        .subscribe { crossingInfoData ->
                            viewModel.setActualStreetName(crossingInfoData.actualStreetName)
                            viewModel.setNextStreetName(crossingInfoData.nextStreetName)
                            // The same metre count goes to both formatters, so the displayed
                            // number and its unit always match.
                            viewModel.setRouteLength(formatRouteLengthUseCase.execute(crossingInfoData.metersToCrossing.toDouble()))
                            viewModel.setRouteLengthUnit(formatRouteLengthUnitUseCase.execute(crossingInfoData.metersToCrossing.toDouble()))
                        })
    }

    // Once the API is ready, init the location manager; without GPS permission, request it first
    private fun subscribeToRxApiHelper() {
        // Uses manageDisposable rather than the view variant because this runs in onCreate, before
        // any view is attached.
        disposableHander.manageDisposable(
                rxApiHelper.apiInitializedObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .map<Boolean> {
                            // Granted: the manager is set up here and true is returned, which the
                            // next filter drops. Not granted: false passes on, so the permission
                            // request only happens in that case.
                            val grantedGpsPermission = isGpsPermissionGranted
                            if (grantedGpsPermission) {
                                initLocationManager()
                            }
                            grantedGpsPermission
                        }
                        .filter { granted -> !granted }
                        .flatMap<Boolean> { rxPermissions.request(GPS_PERMISSION) }
                        .filter { granted -> granted }
                        .subscribe { _ -> initLocationManager() })
    }

    private fun initNmeaReceiver(locationManager: IwLocationManagerBase) {
        // Logging runs if either the developer setting or the GPSLOG config is on.
        if ((appSettingsManager.isDevGpsLog || appConfigManager.hasConfig(AppConfig.GPSLOG)) == false) {
            return
        }

        // Closes any earlier receiver before replacing it, so its log file is not left open.
        if (nmeaReceiver != null) nmeaReceiver!!.close()
        nmeaReceiver = NmeaReceiver()

        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy_MM_dd_HHmmss")

        // The name has one-second resolution, so two receivers opened within the same second get
        // the same file name.
        val filename = String.format("GPS_%s.nmea", sdf.format(cal.getTime()))
        // Creates the logs folder if it is missing; the result of mkdirs is not checked.
        File(apiHelper.userDataPath + "/logs").mkdirs()
        nmeaReceiver!!.open(apiHelper.userDataPath + "/logs/" + filename)
        locationManager.addNmeaListener(nmeaReceiver)

    }

    private fun initLocationManager() {
        var locationManager: IwLocationManager? = apiHelper.getLocationManager()
        // A new GPS manager is created and registered only when the helper has none. An existing
        // manager therefore never gets an NMEA receiver from here.
        if (locationManager == null) {
            locationManager = IwLocationManagerGPS(context)
            apiHelper.setLocationManager(locationManager)
            rxIwLocationListener.setLocationManager(locationManager)
            initNmeaReceiver(locationManager as IwLocationManagerBase)
        }

        // Runs for both an existing and a newly created manager.
        locationManager.enableLocationUpdates()
        locationManager.doBestPossibleUpdate()
        // The callback is skipped when no view is attached.
        view?.afterLocationManagerInit()
    }

    private fun enableLocationUpdates() {
        val locationManager: IwLocationManager? = apiHelper.getLocationManager()
        // Does nothing if the manager has not been created yet; initLocationManager enables
        // updates itself once it runs.
        if (locationManager != null) {
            locationManager.enableLocationUpdates()
        }
    }

    override fun onDetachView() {
        super.onDetachView()
    }

    /**
     * Queried again on every read, so a permission change is seen the next time it is checked.
     */
    private val isGpsPermissionGranted: Boolean
        get() = ContextCompat.checkSelfPermission(context, GPS_PERMISSION) == PackageManager.PERMISSION_GRANTED
}
