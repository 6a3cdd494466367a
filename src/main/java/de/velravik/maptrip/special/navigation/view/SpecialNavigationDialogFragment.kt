/*
 * Shows a route preview for one itinerary inside a dialog: an embedded map with the route, its
 * drive time and length, and a start button that hands off to the map activity. onCreate injects
 * the presenter, restores the itinerary from the arguments, binds the view model and clears
 * destination arrows on every map view; onViewCreated binds the widgets, registers for map
 * readiness and observes the view model's LiveData. The map-ready subject, tap and start-click
 * observables and the startNavigation and setTruckIcon entry points form the SpecialNavigationView
 * contract served to the injected presenter.
 */
package de.velravik.maptrip.special.navigation.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jakewharton.rxbinding2.view.RxView

import de.velravik.android.api.Itinerary
import de.velravik.android.api.IwMapView
import de.velravik.android.api.IwMapViewManager
import de.velravik.android.api.IwOnMapviewerReadyListener
import de.velravik.android.api.Mapviewer
import de.velravik.android.api.Navigation
import de.velravik.android.api.Waypoint
import de.velravik.gui.FontTextView
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppDialogFragment
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.RouteGuidanceManager
import de.velravik.maptrip.companion.view.helper.CompanionHelper
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.mapview.RxMapView
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController
import de.velravik.maptrip.special.navigation.data.NavigationValues
import de.velravik.maptrip.special.navigation.injection.DaggerSpecialNavigationDialogComponent
import de.velravik.maptrip.special.navigation.presentation.SpecialNavigationPresenter
import de.velravik.maptrip.special.navigation.viewmodel.SpecialNavigationViewModel
import de.velravik.util.Constants

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import timber.log.Timber

class SpecialNavigationDialogFragment : TiAppDialogFragment<SpecialNavigationPresenter, SpecialNavigationView>(), IwOnMapviewerReadyListener, SpecialNavigationView {

    companion object {
        private const val itineraryKey = "itinerary"
        /**
         * The itinerary goes both into the field and into the arguments bundle; onCreate reads it
         * back from the arguments, so it is still available when Android recreates the fragment
         * with its no-argument constructor.
         */
        fun newInstance(itn: Itinerary): SpecialNavigationDialogFragment {
            val fragment = SpecialNavigationDialogFragment()
            fragment.itinerary = itn

            val bundle = Bundle()
            bundle.putParcelable(itineraryKey, itn)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The view model.
     */
    override lateinit var viewModel: SpecialNavigationViewModel

    /**
     * The itinerary to display.
     */
    lateinit var itinerary: Itinerary

    @Inject
    lateinit var presenter: SpecialNavigationPresenter

    private lateinit var viewStart: LinearLayout

    private lateinit var lengthText: FontTextView

    private lateinit var timeText: FontTextView

    private lateinit var buttonLayout: LinearLayout

    private lateinit var iwMapView: IwMapView

    /**
     * Converted to Long in addItineraryToMap and passed as both colour arguments of showRoute.
     */
    private val colorRoute = 0x557FBEFF

    @Inject
    lateinit var navigationController: NavigationController

    /**
     * Created in onCreate and completed in onDestroy; it emits once for each onMapviewerReady
     * call.
     */
    private lateinit var onMapViewReadySubject: PublishSubject<Any>

    /**
     * All waypoints are hidden before readiness is signalled, so subscribers start from a map
     * without waypoint markers.
     */
    override fun onMapviewerReady() {
        getMapviewer().hideAllWaypoints()
        onMapViewReadySubject.onNext(Any())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and view model binding run before super.onCreate, so presenter and viewModel
        // are already set when the base class's onCreate runs.
        initializeInjector()
        // Both non-null assertions throw if the fragment was created without the bundle that
        // newInstance builds.
        itinerary = arguments!!.getParcelable<Itinerary>(itineraryKey)!!
        subscribeToViewModel()
        super.onCreate(savedInstanceState)

        onMapViewReadySubject = PublishSubject.create()

        // Removes the destination arrows from every map view the manager holds, not only from this
        // dialog's map.
        val mapViewManager = IwMapViewManager.Instance()
        for (mapView in mapViewManager.allIwMapViews) {
            MapviewerHelper.hideAllDestinationArrows(mapView.mapviewer)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Timber.d("onCreateView")
        return inflater.inflate(R.layout.special_navigation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        buttonLayout = requireView().findViewById(R.id.buttons_layout)
        viewStart = requireView().findViewById(R.id.button_start)
        lengthText = requireView().findViewById(R.id.route_length)
        timeText = requireView().findViewById(R.id.route_time)
        iwMapView = requireView().findViewById(R.id.map)
        // The listener is registered after onCreate has created the subject, so onMapviewerReady
        // always has a subject to emit into.
        mapView.setOnMapviewerReadyListener(this)

        // Only the non-down event of the back key dismisses and is consumed; the down event
        // returns false, so one key press dismisses once.
        dialog!!.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action != KeyEvent.ACTION_DOWN)) {
                dismiss()
                return@setOnKeyListener true
            }
            false
        }

        subscribeToUiUpdates()
    }

    /**
     * Both overloads reset the helper, add a destination arrow for each controller waypoint,
     * dismiss, then start the map activity with FLAG_ACTIVITY_CLEAR_TOP; this one passes the whole
     * itinerary under "itinerary".
     */
    override fun startNavigation(itn: Itinerary, specialNavigation: SpecialNavigationController) {
        MapviewerHelper.reset()
        for (waypoint in specialNavigation.waypoints) {
            MapviewerHelper.addWptDestinationArrow(context, waypoint)
        }
        val intent = Intent(context, MaptripApplication.getMapActivity())
        intent.putExtra("itinerary", itn)
        intent.putExtra("alternative", false)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        dismiss()
        startActivity(intent)
    }

    /**
     * Same sequence as the itinerary overload, but the single waypoint travels under
     * "waypoint_direct".
     */
    override fun startNavigation(waypoint: Waypoint, specialNavigation: SpecialNavigationController) {
        MapviewerHelper.reset()
        for (element in specialNavigation.waypoints) {
            MapviewerHelper.addWptDestinationArrow(context, element)
        }
        val intent = Intent(context, MaptripApplication.getMapActivity())
        intent.putExtra("waypoint_direct", waypoint)
        intent.putExtra("alternative", false)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        dismiss()
        startActivity(intent)
    }

    /**
     * The icon is set before the vehicle icon is made visible.
     */
    override fun setTruckIcon(routeGuidanceManager: RouteGuidanceManager, iconName: String, scale: Float) {
        MapviewerHelper.setCarIcon(mapviewer, routeGuidanceManager, context, iconName, scale)
        mapviewer.showVehicleIcon(true)
    }

    /**
     * Arrow indices count only arrows actually shown, e.g. start, A (radius 0), B (radius 50), C
     * (radius 0) gives A index 0 and C index 1. The map then zooms to the route extents after
     * enlargePolygon with 0.35.
     */
    private fun addItineraryToMap(navigation: Navigation) {
        val itinerary = navigation.itinerary
        var first = true
        var i = 0
        // The first waypoint (start) and via points with a radius get no destination arrow
        for (w in itinerary.waypointIterator) {
            if (first) {
                first = false
                continue
            }
            // An exact comparison with 0.0, so any nonzero radius, negative included, skips the
            // arrow.
            if (w.viaPointRadius != 0.0) {
                continue
            }
            MapviewerHelper.showWptTempDestinationArrow(context, w, i, mapviewer)
            i++
        }
        mapviewer!!.showRoute(navigation, true, colorRoute.toLong(), colorRoute.toLong())
        val iwRect2D = MapviewerHelper.enlargePolygon(navigation.getRouteExtents(false, true, Double.MAX_VALUE), 0.35)
        mapviewer.zoomToExtend(iwRect2D)
    }

    private fun setTimeAndDistance(values: NavigationValues) {
        // The button row stays hidden until the first time and distance values arrive.
        buttonLayout.visibility = View.VISIBLE
        timeText.text = values.driveTime
        lengthText.text = values.routeLength
    }

    private fun subscribeToUiUpdates() {
        // Each progress string replaces the dialog title text.
        viewModel.calculationProgress.observe(this, Observer<String> {
            val textView = requireView().findViewById<FontTextView>(R.id.title)
            textView.text = it
        })

        viewModel.timeAndDistanceInfo.observe(this, Observer<NavigationValues> {
            // The non-null assertion throws if the view model posts null.
            setTimeAndDistance(it!!)
        })

        viewModel.navigationForMap.observe(this, Observer<Navigation> {
            // With no map viewer the route is dropped; it is not stored for later.
            if (mapviewer != null) {
                addItineraryToMap(it!!)
            }
        })

        // After the dialog is shown the value is reset to null, so redelivery of the LiveData
        // value, e.g. after recreation, does not show it again; the null check skips that reset
        // emission.
        viewModel.destinationClicked.observe(this, Observer<Waypoint> {
            if(it != null) {
                CompanionHelper.showPoiClickedDialog(it, activity!!)
                viewModel.destinationClicked.value = null
            }
        })
    }

    override fun getMapViewer(): Mapviewer {
        return mapviewer
    }

    override fun getSingleTapOnMapObservable(): Observable<MutableList<Waypoint>> {
        return RxMapView.singleTapWaypoints(mapView)
    }

    override fun getMapViewReadyObservable(): Observable<Any> {
        // subscribeOn only moves the subscription to the io scheduler; items still arrive on the
        // thread calling onNext in onMapviewerReady, and as with any PublishSubject, subscribers
        // miss emissions made before they subscribe.
        return onMapViewReadySubject.subscribeOn(Schedulers.io())
    }

    override fun providePresenter(): SpecialNavigationPresenter = presenter

    override fun getButtonStartSpecialNavigationObservable(): Observable<Any> {
        // Each call creates a new click observable on the start button.
        return RxView.clicks(viewStart)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Completing the subject ends every map-ready subscription.
        onMapViewReadySubject.onComplete()
    }

    /*
    ********************************************************************************************
    * Dagger methods
    ********************************************************************************************
    */

    private fun subscribeToViewModel() {
        // The view model is scoped to this fragment and survives recreation; its itinerary is set
        // again on every onCreate.
        viewModel = ViewModelProviders.of(this).get(SpecialNavigationViewModel::class.java)
        viewModel.itinerary = itinerary
    }

    override fun getApplicationComponent(): ApplicationComponent {
        // The non-null assertion requires the fragment to be attached, which holds during onCreate
        // where initializeInjector calls this.
        return MaptripApplication.getApplication(context!!).applicationComponent
    }

    private fun initializeInjector() {
        DaggerSpecialNavigationDialogComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }

    /*
    ********************************************************************************************
    * Abstract methods
    ********************************************************************************************
    */

    override fun getDialogId(): Int {
        // Identifies this dialog to the base class.
        return Constants.DIALOG_FRAGMENT_SPECIAL_NAVIGATION
    }
}
