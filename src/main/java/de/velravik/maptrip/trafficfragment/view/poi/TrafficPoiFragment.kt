/*
 * Shows traffic items in a list whose adapter comes from the view model through LiveData, and asks
 * the user to confirm bypassing an item or stopping a bypass. Dagger injection runs in onCreate
 * before the base class, so providePresenter can return the injected presenter. Views are looked
 * up in onViewCreated, so the visibility setters and progress methods work only after that. A
 * confirmed choice is pushed into one of two relays exposed by getters; the screen then goes back,
 * or in widget mode emits on onByPassActionPublishRelay instead.
 */
package de.velravik.maptrip.trafficfragment.view.poi

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.jakewharton.rxrelay2.PublishRelay
import com.mikepenz.fastadapter.FastAdapter

import de.velravik.android.api.Waypoint
import de.velravik.gui.AlertDialogBuilderFactory
import de.velravik.gui.FontTextView
import de.velravik.maptrip.CompanionNavigationInterface
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.lifecycle.ClassTracker
import de.velravik.maptrip.trafficfragment.adapter.poi.item.ModelTrafficItem
import de.velravik.maptrip.trafficfragment.injection.poi.DaggerTrafficPoiComponent
import de.velravik.maptrip.trafficfragment.presentation.poi.TrafficPoiPresenter
import de.velravik.maptrip.trafficfragment.viewmodel.poi.TrafficPoiViewModel
import de.velravik.resource.ResourceManager

import io.reactivex.Observable

import javax.inject.Inject

class TrafficPoiFragment : TiAppFragment<TrafficPoiPresenter, TrafficPoiView>(), TrafficPoiView, CompanionNavigationInterface {

    override lateinit var viewModel: TrafficPoiViewModel

    @Inject
    lateinit var classTracker: ClassTracker

    @Inject
    lateinit var resourceManager: ResourceManager

    @Inject
    lateinit var presenter: TrafficPoiPresenter

    private var progressDialog: ProgressDialog? = null
    private lateinit var trafficList: RecyclerView

    private lateinit var noTrafficAround: FontTextView
    private lateinit var noTrafficOnRoute: FontTextView

    private lateinit var onByPassTrafficItemPositiveClickedRelay: PublishRelay<Waypoint>
    private lateinit var onStopByPassTrafficItemPositiveClickedRelay: PublishRelay<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so that presenter is already set when the base
        // class runs its own creation step.
        initializeInjector()
        super.onCreate(savedInstanceState)
        // Both relays are created here, so their getters throw if called before onCreate.
        onByPassTrafficItemPositiveClickedRelay = PublishRelay.create<Waypoint>()
        onStopByPassTrafficItemPositiveClickedRelay = PublishRelay.create<Int>()
        subscribeToViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.traffic_poi_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        classTracker.track("TrafficPoiFragment")
        initTitle()
        initViews()
        subscribeToUiUpdates()
    }

    private fun subscribeToUiUpdates() {
        // The adapter is swapped in each time the LiveData changes; a null value would throw here.
        viewModel.trafficAdapter.observe(this, Observer { adapter ->
            applyAdapter(adapter!!)
        })
    }

    private fun subscribeToViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(TrafficPoiViewModel::class.java!!)
    }

    override fun getTrafficPoiStopBypassConfirmed(): PublishRelay<Int> {
        return onStopByPassTrafficItemPositiveClickedRelay
    }

    @SuppressLint("CheckResult")
    override fun getTrafficPoiBypassConfirmed(): PublishRelay<Waypoint> {
        return onByPassTrafficItemPositiveClickedRelay
    }

    override fun setNoTrafficAroundVisibility(visibility: Int) {
        noTrafficAround.visibility = visibility
    }

    override fun setNoTrafficOnRouteVisibility(visibility: Int) {
        noTrafficOnRoute.visibility = visibility
    }

    private fun initViews() {
        // view!! is non-null here only because this runs from onViewCreated.
        trafficList = view!!.findViewById(R.id.traffic_poi_items)
        noTrafficAround = view!!.findViewById(R.id.NoTrafficAround)
        noTrafficOnRoute = view!!.findViewById(R.id.NoTrafficOnRoute)
        // A vertical LinearLayoutManager must be set, or the RecyclerView lays out no items.
        trafficList.setLayoutManager(LinearLayoutManager(context))
    }

    private fun applyAdapter(trafficAdapter: FastAdapter<ModelTrafficItem>) {
        trafficList.adapter = trafficAdapter
    }

    private fun initTitle() {
        setLogo(ActivityName.TRAFFIC)
        setTitle(R.string.traffic_title)
    }

    @SuppressLint("CheckResult")
    override fun showProgressDialog() {

        val msg = getString(R.string.please_wait)
        // Any earlier dialog is dismissed first so repeated calls do not stack dialogs; its
        // reference is then overwritten.
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }

        // Outside widget mode a blocking dialog is used; in widget mode the content is hidden and
        // the inline progress bar shown.
        if (!isWidgetMode()){
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage(msg)
            progressDialog!!.isIndeterminate = true
            progressDialog!!.show()
        } else {
            val completeView = view!!.findViewById<RelativeLayout>(R.id.completeView)
            completeView.visibility = View.GONE
            val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.VISIBLE
        }
    }

    override fun getOnByPassActionObservable(): Observable<Any> {
        return onByPassActionPublishRelay
    }

    @SuppressLint("CheckResult")
    override fun hideProgressDialog() {
        // Both the inline bar and the dialog are reset whatever the mode, so this undoes either
        // branch of showProgressDialog; it needs the view to exist.
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
        val completeView = view!!.findViewById<RelativeLayout>(R.id.completeView)
        completeView.visibility = View.VISIBLE
        if (progressDialog != null) {
            // Dismiss errors are swallowed, and the reference is cleared either way so the next
            // show starts fresh.
            try {
                progressDialog!!.dismiss()
            } catch (ignored: Exception) {
            }
            progressDialog = null
        }
    }

    /**
     * Emits one value per confirmed bypass or stop-bypass, but only in widget mode;
     * getOnByPassActionObservable returns this relay.
     */
    var onByPassActionPublishRelay: PublishRelay<Any> = PublishRelay.create<Any>()

    @SuppressLint("CheckResult")
    override fun confirmTrafficPoiBypass(view: View, wpt: Waypoint, messageStringId: Int, positiveStringId: Int, negativeStringId: Int) {
        val builder = AlertDialogBuilderFactory.createAlertDialog(view.context)
        // Not cancelable: back and outside taps do not close it, only the two buttons; the
        // negative button has no listener and just closes the dialog.
        builder.setCancelable(false)
        builder.setMessage(messageStringId)
        // Order on confirm: the waypoint is emitted first, then the dialog closes, then the screen
        // leaves or the widget signal fires.
        builder.setPositiveButton(positiveStringId) { dialog, _ ->
            onByPassTrafficItemPositiveClickedRelay.accept(wpt)
            dialog.cancel()

            if (!isWidgetMode()){
                activity?.onBackPressed()
            } else {
                onByPassActionPublishRelay.accept(Any())
            }
        }
        builder.setNegativeButton(negativeStringId, null)
        // If showing fails the error is swallowed, so no dialog appears and nothing is emitted.
        try {
            builder.show()
        } catch (ignored: Exception) {
        }
    }

    @SuppressLint("CheckResult")
    override fun confirmTrafficPoiStopBypass(view: View, position: Int, messageStringId: Int, positiveStringId: Int, negativeStringId: Int) {
        val builder = AlertDialogBuilderFactory.createAlertDialog(view.context)
        builder.setCancelable(false)
        builder.setMessage(messageStringId)
        builder.setPositiveButton(positiveStringId) { dialog, _ ->
            onStopByPassTrafficItemPositiveClickedRelay.accept(position)
            dialog.cancel()

            if (!isWidgetMode()){
                activity?.onBackPressed()
            } else {
                onByPassActionPublishRelay.accept(Any())
            }
        }
        builder.setNegativeButton(negativeStringId, null)
        try {
            builder.show()
        } catch (ignored: Exception) {
        }
    }

    override fun providePresenter(): TrafficPoiPresenter {
        return presenter
    }

    private fun initializeInjector() {
        // The component is built from the base class applicationComponent and an ActivityModule
        // for the current activity, then fills the @Inject fields.
        DaggerTrafficPoiComponent.builder()
                .applicationComponent(applicationComponent)
                .activityModule(ActivityModule(activity))
                .build()
                .inject(this)
    }

    companion object {

        /**
         * Takes no arguments and sets none, so the fragment needs no Bundle.
         */
        fun newInstance(): TrafficPoiFragment {
            return TrafficPoiFragment()
        }
    }

}
