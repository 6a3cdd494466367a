/*
 * Shows the traffic list by binding the adapter published by TrafficViewModel to a RecyclerView.
 * It hands user input (sort choices, settings taps) to the presenter through PublishRelays and
 * shows the dialogs the presenter asks for. onCreate injects dependencies, creates the relays and
 * fetches the view model. onViewCreated finds the list and only then starts observing the adapter,
 * because applyAdapter writes to trafficList.
 */
package de.velravik.maptrip.trafficfragment.view

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.annotation.ArrayRes
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxrelay2.PublishRelay
import com.mikepenz.fastadapter.FastAdapter
import de.velravik.android.api.IwMapView
import de.velravik.android.api.enums.TrafficSortMode
import de.velravik.gui.AlertDialogBuilderFactory
import de.velravik.gui.IwMenuItemListener
import de.velravik.gui.iwMenuItem
import de.velravik.maptrip.CompanionNavigationInterface
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.lifecycle.ClassTracker
import de.velravik.maptrip.trafficfragment.adapter.TrafficRecyclerItem
import de.velravik.maptrip.trafficfragment.injection.DaggerTrafficComponent
import de.velravik.maptrip.trafficfragment.presentation.TrafficPresenter
import de.velravik.maptrip.trafficfragment.viewmodel.TrafficViewModel
import de.velravik.resource.ResourceManager
import de.mapandroute.android.vnavi.R as VnaviR
import javax.inject.Inject

class TrafficFragment : TiAppFragment<TrafficPresenter, TrafficView>(), TrafficView, IwMenuItemListener,
	CompanionNavigationInterface {
	/**
	 * Holds the one tracked progress dialog, or null when hideProgressDialog has cleared it.
	 */
	private var progressDialog: ProgressDialog? = null

	@Inject lateinit var presenter: TrafficPresenter

	@Inject lateinit var  resourceManager: ResourceManager

	@Inject lateinit var  classTracker: ClassTracker


	private lateinit var trafficList: RecyclerView
	/**
	 * Pushes only to current subscribers and replays nothing, so a sort choice made before the
	 * presenter subscribes is lost.
	 */
	private lateinit var onSortModeClicked: PublishRelay<TrafficSortMode>
	private lateinit var onSettingsMenuItemClickedRelay: PublishRelay<Any>

	override lateinit var viewModel: TrafficViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection runs before super.onCreate, so the lateinit presenter returned by
		// providePresenter is assigned before any base-class setup runs.
		initializeInjector()
		super.onCreate(savedInstanceState)

		onSettingsMenuItemClickedRelay = PublishRelay.create()
		onSortModeClicked = PublishRelay.create()

		subscribeToViewModel()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)

		inflateToolbarMenu(ActivityName.TRAFFIC, this)

		return inflater.inflate(R.layout.traffic_view, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Set up the list
		trafficList = this.view!!.findViewById(R.id.traffic_items)

		trafficList.layoutManager = LinearLayoutManager(context)

		// init title
		initTitle()

		// set up updating subscriptions
		subscribeToUiUpdates()

		// Hide the map of a list item once it leaves the window
		trafficList.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
			override fun onChildViewAttachedToWindow(view: View) {}

			// Every row must contain an IwMapView with this id, because the non-null declared type
			// makes a row without it throw here.
			override fun onChildViewDetachedFromWindow(view: View) {
				val mapView: IwMapView = view.findViewById<IwMapView>(VnaviR.id.map)
				mapView.visibility = View.GONE
			}
		})
	}

	private fun subscribeToViewModel() {
		// Scoped to this fragment, so the same view model instance and its adapter survive
		// configuration changes.
		viewModel = ViewModelProviders.of(this).get(TrafficViewModel::class.java)
	}

	private fun initTitle() {
		setLogo(ActivityName.TRAFFIC)
		setTitle(getString(R.string.traffic_title))
	}

	override fun showSortingDialog(
		trafficSortMode: TrafficSortMode,
		@StringRes titleStringId: Int,
		@ArrayRes arrayStringId: Int
	) {
		val alert = AlertDialogBuilderFactory.createAlertDialog(context)

		// The array must list alphabetical first and distance second: ALPHA preselects index 0,
		// and any other mode preselects 1.
		val selectedItem = if (trafficSortMode == TrafficSortMode.ALPHA) 0 else 1
		// Tapping index 0 publishes ALPHA and any other index publishes DISTANCE, so with a
		// two-entry array, tapping entry 1 emits DISTANCE.
		alert.setSingleChoiceItems(arrayStringId, selectedItem) { dialogInterface, which ->
			if (which == 0) {
				onSortModeClicked.accept(TrafficSortMode.ALPHA)
			} else {
				onSortModeClicked.accept(TrafficSortMode.DISTANCE)
			}
			// The choice is published before dismissing, so a failed dismiss cannot drop the
			// event.
			try {
				dialogInterface.dismiss()
			} catch (e: Exception) {
			}
		}

		alert.setTitle(titleStringId)
		try {
			alert.show()
		} catch (e: Exception) {
		}
	}

	private fun subscribeToUiUpdates() {
		//do all this stuff basing on the view model
		viewModel.trafficAdapter
			.observe(this, Observer<FastAdapter<TrafficRecyclerItem>> {
				// A null adapter value emitted by the LiveData would throw here.
				applyAdapter(it!!)
			})
	}

	override val sortModeObservable: PublishRelay<TrafficSortMode>
		get() = onSortModeClicked

	override val settingsMenuItem: PublishRelay<Any>
		get() = onSettingsMenuItemClickedRelay

	/**
	 * Only the settings item is forwarded, and other toolbar items are ignored.
	 */
	override fun onMenuItemClick(menuItem: iwMenuItem) {
		val item = menuItem.menuItem
		if (item.itemId == R.id.menu_traffic_settings) {
			// A fresh Any is only a signal, and subscribers should ignore its value.
			onSettingsMenuItemClickedRelay.accept(Any())
		}
	}

	fun applyAdapter(adapter: FastAdapter<TrafficRecyclerItem>) {
		trafficList.adapter = adapter
	}

	override fun showProgressDialog(message: String) {
		try {
			// Dismisses any earlier dialog first so that at most one is tracked, even if the
			// method is called twice in a row.
			progressDialog?.dismiss()
		} catch (e: Exception) {
		}
		// In widget mode, no new dialog is created after the earlier one is dismissed.
		if (isWidgetMode()) {
			return
		}
		progressDialog = ProgressDialog(activity)
		progressDialog?.setMessage(message)
		progressDialog?.isIndeterminate = true
		progressDialog?.show()
	}

	override fun hideProgressDialog() {
		// Calling this with no tracked dialog does nothing.
		if (progressDialog == null) {
			return
		}
		try {
			progressDialog?.dismiss()
		} catch (e: Exception) {
		}
		progressDialog = null
	}

	override fun showNoTrafficInfoDialog(
		@StringRes titleStringId: Int,
		@StringRes messageStringId: Int, @StringRes neutralStringId: Int
	) {
		// The dialog is skipped in widget mode and when the fragment is detached, since the
		// builder needs an activity.
		if (isWidgetMode()) {
			return
		}

		if (activity == null) {
			return
		}
		val alert = AlertDialogBuilderFactory.createAlertDialog(activity)
		alert.setTitle(titleStringId)
		alert.setMessage(messageStringId)
		alert.setNeutralButton(neutralStringId) { dialogInterface, id ->
			try {
				dialogInterface.dismiss()
			} catch (e: Exception) {
			}
			// The neutral button, besides closing the dialog, moves the user to the map screen.
			val intent = Intent(activity, MaptripApplication.getMapActivity())
			startActivity(intent)
		}
		try {
			alert.show()
		} catch (e: Exception) {
		}
	}

	companion object {
		fun newInstance(): TrafficFragment {
			return TrafficFragment()
		}
	}

	override fun providePresenter(): TrafficPresenter {
		return presenter
	}

	private fun initializeInjector() {
		DaggerTrafficComponent
			.builder()
			.applicationComponent(applicationComponent)
			.activityModule(ActivityModule(activity))
			.build()
			.inject(this)
	}
}
