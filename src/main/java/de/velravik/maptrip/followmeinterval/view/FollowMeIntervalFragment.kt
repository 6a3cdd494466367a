/*
 * Shows a list of follow-me route intervals beside a map and passes user input to a ThirtyInch
 * presenter. The fragment builds a Dagger component before the base onCreate runs, injects itself
 * and the presenter, then observes a FollowMeIntervalViewModel: the interval list fills the
 * RecyclerView adapter, and the selected interval moves the map to its extent and shows the start
 * button. List taps, start button clicks and map readiness reach the presenter as observables. The
 * presenter answers through the FollowMeIntervalView methods; startInterval, for example, opens
 * the map activity with the chosen interval. Both subjects are completed in onDestroy.
 */
package de.velravik.maptrip.followmeinterval.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView

import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.android.api.Polygon
import de.velravik.gui.SpacesItemDecoration
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.apihelper.FollowMeController
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.followmeinterval.adapter.FollowMeIntervalItemAdapter
import de.velravik.maptrip.followmeinterval.adapter.OnItemClickListener
import de.velravik.maptrip.followmeinterval.injection.DaggerFollowMeIntervalComponent
import de.velravik.maptrip.followmeinterval.injection.FollowMeIntervalComponent
import de.velravik.maptrip.followmeinterval.presentation.FollowMeIntervalPresenter
import de.velravik.maptrip.followmeinterval.viewmodel.FollowMeIntervalViewModel
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.lifecycle.ClassTracker
import de.velravik.maptrip.mapview.RxMapView
import de.velravik.resource.ResourceManager

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_followme_interval.*

/**
 * The interval selection view.
 */

class FollowMeIntervalFragment : TiAppFragment<FollowMeIntervalPresenter, FollowMeIntervalView>(),
        FollowMeIntervalView {
    // Created in initializeView, so applyFollowMeIntervalData must not run before onViewCreated.
    // LiveData observed with this fragment as owner only delivers once the fragment is started,
    // and that comes after the view exists.
    private lateinit var adapter: FollowMeIntervalItemAdapter
    @set:Inject
    lateinit var classTracker: ClassTracker
    // Built in initializeInjector and null until onCreate runs, which is why providePresenter
    // injects through a safe call.
    private var mComponent: FollowMeIntervalComponent? = null
    @set:Inject
    lateinit var mFollowMeController: FollowMeController
    // Kept so that initializeInjector can inject a presenter that was created before the component
    // existed.
    private var presenter: FollowMeIntervalPresenter? = null
    @set:Inject
    lateinit var resourceManager: ResourceManager
    override lateinit var viewModel: FollowMeIntervalViewModel
    // PublishSubject passes events only to observers subscribed at the moment of emission; earlier
    // taps are not replayed.
    private val onFollowMeIntervalItemClickedSubject = PublishSubject.create<FollowMeRouteInterval>()
    private val onMapviewerReadySubject = PublishSubject.create<Any>()

    override fun getFollowMeIntervalItemClickedObservable(): PublishSubject<FollowMeRouteInterval>
            = onFollowMeIntervalItemClickedSubject

    override fun getButtonStartClickObservable(): Observable<Any>
            = RxView.clicks(button_start)

    override fun getMapviewerReadyObservable(): Observable<Any>
            = onMapviewerReadySubject

    // Called by the ThirtyInch base class to obtain the presenter. If mComponent is still null,
    // the presenter is returned uninjected, and initializeInjector injects it later through the
    // presenter field.
    override fun providePresenter(): FollowMeIntervalPresenter {
        presenter = FollowMeIntervalPresenter()
        mComponent?.inject(presenter!!)
        return presenter!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component must exist before super.onCreate, because the base class may request the
        // presenter there and providePresenter can only inject it once mComponent is set;
        // classTracker is also injected here and used right after.
        initializeInjector()
        super.onCreate(savedInstanceState)
        classTracker.setCustomTrackIdentifier("FollowMeIntervalFragment")
        subscribeToViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_followme_interval, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()
    }

    private fun subscribeToViewModel()
    {
        // ViewModelProviders scopes the view model to this fragment, so the same instance survives
        // configuration changes and is shared with the presenter through the viewModel property.
        viewModel = ViewModelProviders.of(this).get(FollowMeIntervalViewModel::class.java)
        viewModel.getFollowMeIntervals().observe(this, Observer { applyFollowMeIntervalData(it) })
        viewModel.getSelectedFollowMeInterval().observe(this,
                Observer {
                    // A null selection leaves the map extent and the start button as they are;
                    // nothing in this fragment hides the button again.
                    if (it != null)
                    {
                        showMapviewerExtent(it.extent)
                        button_start.visibility = View.VISIBLE
                    }
                })
    }

    private fun initializeView() {
        initializeTitle()

        adapter = FollowMeIntervalItemAdapter(resourceManager)
        adapter.backgroundId = resourceManager.getColorSetForActivity(ActivityName.FOLLOWME_EVENTS)
        list.layoutManager = LinearLayoutManager(context)
        // Item spacing of 4 density-independent pixels converted to pixels; for example, density
        // 2.0 gives 8 px.
        list.addItemDecoration(SpacesItemDecoration((resources.displayMetrics.density * 4).toInt()))
        list.adapter = adapter
        // Each item tap is pushed into the click subject that the presenter observes.
        adapter.addItemClickListener(object : OnItemClickListener {
            override fun
                    onFollowMeEventItemClick(interval: FollowMeRouteInterval)
            {
                onFollowMeIntervalItemClickedSubject.onNext(interval)
            }
        })

        // Map readiness is relayed into its own subject so that the presenter can subscribe
        // through getMapviewerReadyObservable.
        RxMapView.mapviewerReady(map_view).subscribe {
            onMapviewerReadySubject.onNext(it)
        }
    }

    private fun initializeTitle() {
        setTitle(R.string.followme_interval_title)
    }

    private fun applyFollowMeIntervalData(followMeIntervals: List<FollowMeRouteInterval>?) {
        // A null list from the LiveData leaves the adapter's current items unchanged.
        if (followMeIntervals != null) {
            adapter.replaceData(followMeIntervals)
        }
    }

    override fun showMapviewerExtent(extent: Polygon?) {
        MapviewerHelper.showPolygon(map_view.mapviewer, extent, 0.2)
    }

    override fun startInterval(followMeRouteInterval: FollowMeRouteInterval?) {
        if (followMeRouteInterval == null) {
            return
        }

        val intent = Intent(context, MaptripApplication.getMapActivity())
        // If the map activity is already in the task, CLEAR_TOP finishes every activity above it
        // instead of stacking a second copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The receiving activity must read the interval under the key followme_interval.
        intent.putExtra("followme_interval", followMeRouteInterval)
        startActivity(intent)
    }

    override fun showRemainingTransferLines(toggle: Boolean)
    {
        mFollowMeController.showRemainingTransferLines(toggle, map_view.mapviewer)
    }

    override fun showRemainingCollectionPoints(toggle: Boolean)
    {
        mFollowMeController.showRemainingCollectionPoints(toggle, map_view.mapviewer)
    }

    override fun onDestroy() {
        // Completing the subjects signals the end of each stream to the presenter's subscriptions
        // before the fragment is torn down.
        onFollowMeIntervalItemClickedSubject.onComplete()
        onMapviewerReadySubject.onComplete()
        super.onDestroy()
    }

    private fun initializeInjector() {
        mComponent = DaggerFollowMeIntervalComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(ActivityModule(activity))
                .build()

        mComponent!!.inject(this)

        // Covers the case where providePresenter ran before this method; otherwise the presenter
        // field is still null and nothing happens.
        presenter?.let{ mComponent!!.inject(it)}
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): FollowMeIntervalFragment {
            val fragment = FollowMeIntervalFragment()

            fragment.arguments = Bundle()
            return fragment
        }
    }
}
