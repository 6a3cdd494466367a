/*
 * Shows a dialog that compares a route with an updated one, and acts as TrafficRerouteView for its
 * presenter. The route comes in through setRouteComparison, which keeps it in a field and pushes
 * it to a relay. In onCreate the injector runs, the view model is fetched and given any route
 * already set, and then the base class is created. User input leaves as observables (clicks, back
 * key, map ready, route set). The view model's four LiveData strings fill the text views, and the
 * presenter calls back into the methods that draw on the map.
 */
package de.velravik.maptrip.trafficreroute.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.android.api.PoiSource
import de.velravik.android.api.Polygon
import de.velravik.android.api.Position
import de.velravik.android.api.RouteComparison
import de.velravik.gui.FontButton
import de.velravik.gui.FontTextView
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppDialogFragment
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.mapview.RxMapView
import de.velravik.maptrip.trafficreroute.injection.DaggerTrafficRerouteComponent
import de.velravik.maptrip.trafficreroute.presentation.TrafficReroutePresenter
import de.velravik.maptrip.trafficreroute.viewmodel.TrafficRerouteViewModel
import de.velravik.util.Constants

import io.reactivex.Observable

import javax.inject.Inject

import timber.log.Timber

class TrafficRerouteDialogFragment : TiAppDialogFragment<TrafficReroutePresenter, TrafficRerouteView>(),
                TrafficRerouteView
{
    // Filled by initializeInjector in onCreate, so nothing may read it before that runs.
    @Inject
    lateinit var presenter: TrafficReroutePresenter

    // Fetched from ViewModelProviders in onCreate, so it outlives configuration changes; it is
    // exposed through TrafficRerouteView.
    override lateinit var viewModel: TrafficRerouteViewModel

    // Holds the latest route from setRouteComparison; onCreate copies it into the view model only
    // if it was set before onCreate ran.
    var updatedRoute: RouteComparison? = null

    // A PublishRelay does not replay, so subscribers miss any route emitted before they
    // subscribed; the field above is the fallback for that case.
    private val onUpdatedRouteSetPublishRelay: PublishRelay<RouteComparison> = PublishRelay.create()

    private lateinit var buttonRoute1: LinearLayout
    private lateinit var buttonRoute2: LinearLayout
    private lateinit var buttonNext: FontButton

    private lateinit var oldRouteLength: TextView
    private lateinit var oldRouteTime: TextView

    private lateinit var newRouteLength: TextView
    private lateinit var newRouteTime: TextView

    // Fed by the key listener in onViewCreated; a relay never terminates, so a back press cannot
    // end the stream with an error.
    private var onBackKeyPressedObservable: PublishRelay<Any> = PublishRelay.create()

    override fun getOnUpdatedRouteSetObservable(): Observable<RouteComparison> = onUpdatedRouteSetPublishRelay

    override fun getOnBackKeyPressedObservable(): Observable<Any> = onBackKeyPressedObservable

    // These click streams wrap lateinit views, so subscribing before initUi has run in
    // onViewCreated throws UninitializedPropertyAccessException.
    override fun getOnButtonNextClickObservable(): Observable<Any> = RxView.clicks(buttonNext)

    override fun getOnButtonRoute1ClickObservable(): Observable<Any> = RxView.clicks(buttonRoute1)

    override fun getOnButtonRoute2ClickObservable(): Observable<Any> = RxView.clicks(buttonRoute2)

    override fun getMapViewReadyObservable(): Observable<Any> = RxMapView.mapviewerReady(mapView)

    override fun providePresenter(): TrafficReroutePresenter = presenter

    override fun getDialogId(): Int = Constants.DIALOG_FRAGMENT_TRAFFIC_REROUTE

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and the view model come before super.onCreate, so presenter and viewModel are
        // already set when the base class runs.
        initializeInjector()
        subscribeToViewModel()

        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        Timber.d("onCreateView")
        return inflater.inflate(R.layout.traffic_reroute_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()

        // The back key is reported to the presenter on any action other than key down
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean =
                when {
                    // Returning true consumes the event, so the dialog does not cancel itself and
                    // closing is left to the subscriber; key down returns false and passes
                    // through.
                    keyCode == KeyEvent.KEYCODE_BACK && event.action != KeyEvent.ACTION_DOWN -> {
                        onBackKeyPressedObservable.accept(Any())
                        true
                    } else -> false
                }
        })

        // Runs after initUi, because the observers write into the text views that initUi looks up.
        subscribeToUiChanges()
    }

    private fun subscribeToViewModel() {
        // Scoped to this fragment, so a recreated fragment gets the same view model with the route
        // it already holds.
        viewModel = ViewModelProviders.of(this).get(TrafficRerouteViewModel::class.java)

        if (updatedRoute != null)
            viewModel.updatedRoute = updatedRoute!!
    }

    // May be called before or after onCreate: before, the route reaches the view model through
    // subscribeToViewModel; after, only current relay subscribers see it.
    fun setRouteComparison(_updatedRoute: RouteComparison) {
        Timber.d("setRouteComparison")
        updatedRoute = _updatedRoute
        onUpdatedRouteSetPublishRelay.accept(_updatedRoute)
    }

    private fun subscribeToUiChanges() {
        // Each observer is bound to the fragment's lifecycle, so updates arrive only while it is
        // started; a null value clears the text.
        viewModel.oldRouteTime.observe(this, object : Observer<String> {
            override fun onChanged(_newValue: String?) {
                oldRouteTime.text = _newValue
            }
        })

        viewModel.oldRouteLength.observe(this, object : Observer<String> {
            override fun onChanged(_newValue: String?) {
                oldRouteLength.text = _newValue
            }
        })

        viewModel.newRouteLength.observe(this, object : Observer<String> {
            override fun onChanged(_newValue: String?) {
                newRouteLength.text = _newValue
            }
        })

        viewModel.newRouteTime.observe(this, object : Observer<String> {
            override fun onChanged(_newValue: String?) {
                newRouteTime.text = _newValue
            }
        })
    }

    private fun initUi() {
        // view is non-null here because onCreateView returned the inflated layout; the text views
        // are cast to FontTextView, so the cast throws if the layout uses another type for these
        // ids.
        buttonRoute1 = view!!.findViewById(R.id.button_route1) as LinearLayout
        buttonRoute2 = view!!.findViewById(R.id.button_route2) as LinearLayout
        buttonNext = view!!.findViewById(R.id.button_next) as FontButton

        oldRouteLength = view!!.findViewById(R.id.route_length) as FontTextView
        oldRouteTime = view!!.findViewById(R.id.route_time) as FontTextView
        newRouteLength = view!!.findViewById(R.id.route_new_length) as FontTextView
        newRouteTime = view!!.findViewById(R.id.route_new_time) as FontTextView
    }

    // Centers on the bounding rectangle of the polygon's points; when the helper returns null, the
    // map is left unchanged.
    override fun centerMapToPolygon(polygon: Polygon) {
        val newrect = MapviewerHelper.getRectFromPointsIterable(polygon.points)
        newrect?.apply {
            MapviewerHelper.centerMapToRegion(mapviewer, newrect)
        }
    }

    override fun showUpdatedRouteOnMap(updatedRoute: RouteComparison,
                                       colorOldRoute: Long,
                                       colorOldRouteBorder: Long,
                                       colorNewRoute: Long,
                                       colorNewRouteBorder: Long,
                                       isDevOptionsEnabled: Boolean,
                                       lastDestination: Position)
    {
        // Called first with the flag false and zero colors, and again further down with true and
        // the given colors, after the map has been centered and the traffic POIs shown.
        mapviewer.showRouteComparison(updatedRoute, false, 0L, 0L, 0L, 0L)

        // The map is fitted to the extent of the route's differences, using margin 0.0, enlarged
        // by 0.5; the returned center feeds the debug overlay when developer options are on.
        val extents = MapviewerHelper.getExtentOfPolygonIterable(updatedRoute.differences, 0.0)
        val center = MapviewerHelper.centerMapToRegion(mapviewer, MapviewerHelper.enlargeExtent(extents, 0.5))

        MapviewerHelper.showTrafficPois(mapviewer, true)

        if (isDevOptionsEnabled)
            MapviewerHelper.showExtendsAndCenterOfPolygons(mapviewer, updatedRoute.differences, center)

        mapviewer.showRouteComparison(updatedRoute,
                true,
                colorOldRoute,
                colorOldRouteBorder,
                colorNewRoute,
                colorNewRouteBorder)

        // The destination arrow is added last, after the comparison is drawn.
        MapviewerHelper.showDestinationArrow(mapviewer, lastDestination)
    }

    override fun setNextButtonVisibility(visibility: Int) {
        buttonNext.visibility = visibility
    }

    override fun showPoiSourceOnMap(poi: PoiSource, doShow: Boolean) {
        mapviewer.showPoiSource(poi, doShow)
    }

    override fun dismiss() {
        Timber.d("exitDialog")
        super.dismiss()
    }

    private fun initializeInjector() {
        // Builds the component from the base class's applicationComponent and the hosting
        // activity; activity is read here, so the fragment must already be attached, as it is by
        // onCreate.
        DaggerTrafficRerouteComponent
                .builder()
                .applicationComponent(applicationComponent)
                .activityModule(ActivityModule(activity))
                .build()
                .inject(this)
    }

}
