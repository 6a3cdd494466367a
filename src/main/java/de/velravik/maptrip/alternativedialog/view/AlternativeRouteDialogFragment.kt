/*
 * Shows a dialog with a map and three route buttons, each labelled with a length and a time, as
 * the view side of a ThirtyInch presenter. In onCreate the fragment injects the presenter and gets
 * its view model before the base class starts, and in onViewCreated it binds the widgets and then
 * watches the view model's three LiveData values. The presenter receives user input as
 * observables: button clicks, map-ready events and raw dialog key events. It calls back into the
 * view to draw on mapviewer, and every drawing method skips its work while mapviewer is null.
 */
package de.velravik.maptrip.alternativedialog.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.android.api.IwMapView
import de.velravik.android.api.Navigation
import de.velravik.android.api.PoiSource
import de.velravik.android.api.Position
import de.velravik.gui.FontTextView
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppDialogFragment
import de.velravik.maptrip.alternativedialog.injection.DaggerAlternativeRouteComponent
import de.velravik.maptrip.alternativedialog.presentation.AlternativeRoutePresenter
import de.velravik.maptrip.alternativedialog.viewmodel.AlternativeRouteViewModel
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.PoiSourceHelper
import de.velravik.maptrip.apihelper.RouteGuidanceManager
import de.velravik.maptrip.enums.PoiSourceContentType
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.mapview.RxMapView
import de.velravik.settings.SystemManager
import de.velravik.util.Constants

import io.reactivex.Observable

import javax.inject.Inject

import kotlin.Pair

import timber.log.Timber

class AlternativeRouteDialogFragment :
        TiAppDialogFragment<AlternativeRoutePresenter, AlternativeRouteView>(), AlternativeRouteView {

    @Inject lateinit var presenter: AlternativeRoutePresenter
    override lateinit var viewModel: AlternativeRouteViewModel
    
    /**
     * Every key event the dialog receives is pushed here, not just Back; the pair holds the key
     * code first and the action second.
     */
    private lateinit var onBackKeyClickedRelay: PublishRelay<Pair<Int, Int>> // [keyCode, action]

    private lateinit var buttonsLayout: LinearLayout
    private lateinit var buttonRoute1: LinearLayout
    private lateinit var buttonRoute2: LinearLayout
    private lateinit var buttonRoute3: LinearLayout
    
    private lateinit var lengthText1: FontTextView
    private lateinit var timeText1: FontTextView
    private lateinit var lengthText2: FontTextView
    private lateinit var timeText12: FontTextView
    private lateinit var lengthText3: FontTextView
    private lateinit var timeText13: FontTextView
    
    private lateinit var iwMapView: IwMapView
    
    lateinit var mActivity: FragmentActivity
    
    private lateinit var titleFont: FontTextView
    
    /**
     * Each read of these click and map-ready getters builds a new observable over the bound
     * widget, so initUi must have run first or the lateinit read throws.
     */
    override val onBackKeyClicked: Observable<Pair<Int, Int>>
        get() = onBackKeyClickedRelay

    override val onButtonRoute1Clicked: Observable<Any>
        get() = RxView.clicks(buttonRoute1)

    override val onButtonRoute2Clicked: Observable<Any>
        get() = RxView.clicks(buttonRoute2)

    override val onButtonRoute3Clicked: Observable<Any>
        get() = RxView.clicks(buttonRoute3)
    
    override val mapViewReadyObservable: Observable<Any>
        get() = RxMapView.mapviewerReady(iwMapView)

    override fun providePresenter(): AlternativeRoutePresenter {
        return presenter
    }
    
    /**
     * The injector and view model are set up before super.onCreate, so presenter and viewModel
     * already hold values when the base class runs. The relay is created afterwards, but it is
     * only read once the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initializeInjector()
        mActivity = activity!!
        subscribeToViewModel()
        super.onCreate(savedInstanceState)
        onBackKeyClickedRelay = PublishRelay.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Timber.d("onCreateView")
        return inflater.inflate(R.layout.alternative_route_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        initUi()

        // A Back press sends ACTION_DOWN and then ACTION_UP, and both reach the relay. Only the
        // non-DOWN event is consumed, so the dialog's own Back handling never sees the release and
        // does not close the dialog. Any reaction to Back is left to subscribers of
        // onBackKeyClicked.
        dialog.setOnKeyListener { _, keyCode, event ->
            onBackKeyClickedRelay.accept(Pair(keyCode, event.getAction()))
            
            val consumed = keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN
            return@setOnKeyListener consumed
        }
        
        subscribeToUiChanges()
    }

    override fun getDialogId() = Constants.DIALOG_FRAGMENT_ALTERNATIVEROUTE
    
    private fun subscribeToViewModel() {
        viewModel = ViewModelProviders.of(this).get(AlternativeRouteViewModel::class.java)
    }

    private fun initializeInjector() {
        DaggerAlternativeRouteComponent.builder()
            .applicationComponent(applicationComponent)
            .activityModule(ActivityModule(activity))
            .build()
            .inject(this)
    }

    override fun setTruckIcon(routeGuidanceManager: RouteGuidanceManager, iconName: String, scale: Float) {
        MapviewerHelper.setCarIcon(mapviewer, routeGuidanceManager, context, iconName, scale)
        mapviewer.showVehicleIcon(true)
    }

    /**
     * If the host activity listens for dismissals, it is told as well, with the same
     * DialogInterface.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        
        val activity = mActivity
        if (activity is DialogInterface.OnDismissListener) {
            activity.onDismiss(dialog)
        }
    }

    /**
     * Of all POI sources, only those whose content type is VECTOR_MAP_DATA are switched on; the
     * others are left unchanged.
     */
    override fun showPois() {
        mapviewer?.let {
            PoiSource.getPoiSources()
                    .filter { PoiSourceHelper.isContentType(it, PoiSourceContentType.VECTOR_MAP_DATA) }
                    .forEach {
                        mapviewer.showPoiSource(it, true)
                    }
        }
    }

    override fun showTrafficPois(doShow: Boolean) {
        mapviewer?.let {
            MapviewerHelper.showTrafficPois(mapviewer, doShow)
        }
    }

    /**
     * Hides every waypoint first, so the destination arrow is the only marker left.
     */
    override fun showDestinationFlag(pos: Position) {
        mapviewer?.let {
            mapviewer.hideAllWaypoints()
            MapviewerHelper.showDestinationArrow(mapviewer, pos)
        }
    }
    
    override fun showAlternativeRoutesOverview(navController: NavigationController, systemManager: SystemManager) {
        mapviewer?.let {
            MapviewerHelper.showAlternativeRouteOverview(mapviewer, 
                    navController.alternativeRoutes, systemManager.getOrientation(true))
        }
    }

    /**
     * The same color is passed for both color arguments of showRoute.
     */
    override fun showRoute(navigation: Navigation, color: Long) {
        mapviewer?.let {
            mapviewer.showRoute(navigation, true, color, color)
        }
    }

    /**
     * The observers are bound to this fragment's lifecycle. The first observer to emit makes the
     * button row visible, even if the other two routes have no values yet. In each pair, first is
     * the length text and second is the time text, and a null value throws at it!!.
     */
    private fun subscribeToUiChanges() {
        viewModel.timeAmdLengthLiveData1.observe(this, Observer {
            lengthText1.setText(it!!.first)
            timeText1.setText(it.second)
            buttonsLayout.visibility = View.VISIBLE
        })

        viewModel.timeAmdLengthLiveData2.observe(this, Observer {
            lengthText2.setText(it!!.first)
            timeText12.setText(it.second)
            buttonsLayout.visibility = View.VISIBLE
        })

        viewModel.timeAmdLengthLiveData3.observe(this, Observer {
            lengthText3.setText(it!!.first)
            timeText13.setText(it.second)
            buttonsLayout.visibility = View.VISIBLE
        })
    }
    
    /**
     * Must run in onViewCreated or later, because it reads view!!. The button row starts out GONE
     * until the view model delivers a route's values.
     */
    private fun initUi() {
        val view = view!!
        buttonsLayout = view.findViewById(R.id.buttons_layout)
        buttonsLayout.visibility = View.GONE
        
        buttonRoute1 = view.findViewById(R.id.button_route1)
        buttonRoute2 = view.findViewById(R.id.button_route2)
        buttonRoute3 = view.findViewById(R.id.button_route3)
        lengthText1 = view.findViewById(R.id.route1_length)
        timeText1 = view.findViewById(R.id.route1_time)
        lengthText2 = view.findViewById(R.id.route2_length)
        timeText12 = view.findViewById(R.id.route2_time)
        lengthText3 = view.findViewById(R.id.route3_length)
        timeText13 = view.findViewById(R.id.route3_time)
        iwMapView = view.findViewById(R.id.map)
        
        titleFont = view.findViewById(R.id.title)
    }

}
