/*
 * Shows a reference route and a normal route together on a map inside a dialog and lets the user
 * start navigation on either one. The create factory stores both navigations in the arguments, and
 * onCreate injects the presenter, binds the view model and copies those arguments into it. The
 * presenter listens to the click, map-ready and back-key streams this fragment exposes, and calls
 * back showRouteOverview or startNavigation. The stream getters read views that are only bound in
 * onViewCreated, so the streams can only be requested after the view exists.
 */
package de.velravik.maptrip.refroute.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView

import de.velravik.android.api.IwMapView
import de.velravik.android.api.Navigation
import de.velravik.android.api.Polygon
import de.velravik.android.api.Waypoint
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppDialogFragment
import de.velravik.maptrip.apihelper.ItineraryHelper
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.mapview.RxMapView
import de.velravik.maptrip.refroute.injection.DaggerRefRouteCompareComponent
import de.velravik.maptrip.refroute.presentation.RefRouteComparePresenter
import de.velravik.maptrip.refroute.viewmodel.RefRouteCompareViewModel
import de.velravik.util.Constants

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import timber.log.Timber

class RefRouteCompareDialogFragment : TiAppDialogFragment<RefRouteComparePresenter, RefRouteCompareView>(), RefRouteCompareView {
    private lateinit var refRouteView: View
    private lateinit var normalRouteView: View

    private lateinit var refRouteLengthText: TextView
    private lateinit var refRouteTimeText: TextView
    private lateinit var normalRouteLengthText: TextView
    private lateinit var normalRouteTimeText: TextView

    private lateinit var iwMapView: IwMapView

    /**
     * Assigned in subscribeToViewModel. Because it comes from ViewModelProviders, the same
     * instance survives a configuration change.
     */
    override lateinit var viewModel: RefRouteCompareViewModel
    @set:Inject
    lateinit var presenter: RefRouteComparePresenter

    override fun providePresenter(): RefRouteComparePresenter = presenter

    /**
     * Each constant serves as both the line and the fill colour of its route in showRouteOverview.
     */
    private val COLOR_REF_ROUTE = 0x557FBEFFL
    private val COLOR_NORMAL_ROUTE = 0x8A9B0FFFL

    /**
     * Bridges the dialog's key listener into backKeyObservable. It is completed in onDestroy so
     * that subscribers get a completion.
     */
    private val backKeySubject = PublishSubject.create<Any>()

    companion object {
        const val REFROUTE_NAVIGATION = "REFROUTE_NAVIGATION"
        const val NORMAL_NAVIGATION = "NORMAL_NAVIGATION"

        // Both navigations travel as parcelables in the arguments bundle, so they are still
        // available when the fragment is re-created from saved state.
        fun create(refRouteNavigation: Navigation, normalNavigation: Navigation): RefRouteCompareDialogFragment {
            val fragment = RefRouteCompareDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(REFROUTE_NAVIGATION, refRouteNavigation)
            bundle.putParcelable(NORMAL_NAVIGATION, normalNavigation)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the presenter field is already set by the time
        // the base class runs.
        initializeInjector()
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar)
        // The observers are registered before any view exists. LiveData only delivers to a
        // lifecycle owner that is at least started, so the text views are already bound when the
        // values arrive.
        subscribeToViewModel()

        arguments?.let {
            if (savedInstanceState == null) {
                // ensure viewmodel is only filled if opened freshly
                viewModel.refRouteNavigation.value = it.getParcelable(REFROUTE_NAVIGATION)
                viewModel.normalNavigation.value = it.getParcelable(NORMAL_NAVIGATION)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Timber.d("onCreateView")
        return inflater.inflate(R.layout.refroute_compare_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        refRouteView = requireView().findViewById(R.id.button_route1)
        normalRouteView = requireView().findViewById(R.id.button_route2)

        refRouteLengthText = requireView().findViewById(R.id.route1_length)
        refRouteTimeText = requireView().findViewById(R.id.route1_time)
        normalRouteLengthText = requireView().findViewById(R.id.route2_length)
        normalRouteTimeText = requireView().findViewById(R.id.route2_time)

        iwMapView = requireView().findViewById(R.id.map)

        // the back key is consumed on release and forwarded to the presenter
        dialog.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action != KeyEvent.ACTION_DOWN)) {
                backKeySubject.onNext(Any())
                true
            } else {
                false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        backKeySubject.onComplete()
    }

    override fun getDialogId(): Int = Constants.DIALOG_FRAGMENT_REFROUTE_COMPARE
    /**
     * Each get() builds a new click stream for the current view. Reading it before onViewCreated
     * fails, because the lateinit view is not yet set.
     */
    override val buttonRefRouteNavigationObservable get() = RxView.clicks(refRouteView)
    override val buttonNormalNavigationObservable get() = RxView.clicks(normalRouteView)
    override val mapviewerReadyObservable get() = RxMapView.mapviewerReady(iwMapView)
    override val backKeyObservable: Observable<Any> get() = backKeySubject

    override fun showRouteOverview(polygon: Polygon) {
        iwMapView.mapviewer.let { mapviewer ->

            val normalNavigation = viewModel.normalNavigation.value
            // The normal route is drawn first and the reference route second, each with its own
            // colour.
            mapviewer.showRoute(normalNavigation, true, COLOR_NORMAL_ROUTE, COLOR_NORMAL_ROUTE)
            mapviewer.showRoute(viewModel.refRouteNavigation.value, true, COLOR_REF_ROUTE, COLOR_REF_ROUTE)

            mapviewer.zoomToExtend(polygon)

            // The arrow goes to the last destination of the normal navigation's itinerary, so that
            // itinerary must contain a destination.
            MapviewerHelper.showDestinationArrow(mapviewer, ItineraryHelper.getLastDestination(normalNavigation?.itinerary)!!.position)
        }
    }

    private fun initializeInjector() {
        val component = DaggerRefRouteCompareComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(ActivityModule(activity))
                .build()

        component?.inject(this)
    }

    private fun subscribeToViewModel() {
        viewModel = ViewModelProviders.of(this)[RefRouteCompareViewModel::class.java]

        viewModel.navigationValueNormalNavigation.observe(this, Observer { values ->
            normalRouteLengthText.let { it.text = values!!.routeLengthInMeters }
            normalRouteTimeText.let { it.text = values!!.driveTimeInSeconds }
        })
        viewModel.navigationValueRefRoute.observe(this, Observer { values ->
            refRouteLengthText.let { it.text = values!!.routeLengthInMeters }
            refRouteTimeText.let { it.text = values!!.driveTimeInSeconds }
        })
    }

    override fun startNavigation(waypoint: Waypoint) {
        // Opens the map activity with the chosen waypoint passed as a direct target and the
        // alternative flag set to false, then dismisses this dialog.
        startActivity(Intent(activity,
                MaptripApplication.getMapActivity()).apply {
            putExtra("waypoint_direct", waypoint)
            putExtra("alternative", false)
        })
        dismiss()
    }
}
