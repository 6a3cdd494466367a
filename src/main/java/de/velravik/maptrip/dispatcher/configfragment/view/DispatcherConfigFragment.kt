/*
 * Shows a dialog where the user edits work and home times and a geofence option. Clicks become Rx
 * streams through RxView, and relays carry picked times, checkbox changes, stop events and
 * registered config listeners out to whoever subscribes. The four time labels are filled from the
 * LiveData strings of DispatcherConfigViewModel. onCreate must inject the presenter and bind the
 * view model before calling super, and it creates the relays after that.
 */
package de.velravik.maptrip.dispatcher.configfragment.view

import android.app.TimePickerDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.ReplayRelay

import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppDialogFragment
import de.velravik.maptrip.dispatcher.config.ChangeDispatcherConfig
import de.velravik.maptrip.dispatcher.config.TimeData
import de.velravik.maptrip.dispatcher.configfragment.injection.DaggerDispatcherConfigComponent
import de.velravik.maptrip.dispatcher.configfragment.presentation.DispatcherConfigPresenter
import de.velravik.maptrip.dispatcher.configfragment.timeenum.TimeEnum
import de.velravik.maptrip.dispatcher.configfragment.viewmodel.DispatcherConfigViewModel
import de.velravik.maptrip.favorites.view.FavoritesActivity
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.util.Constants
import de.velravik.util.Statistics

import io.reactivex.Observable

import java.util.Calendar
import java.util.GregorianCalendar

import javax.inject.Inject

/**
 * Dialog in which the user sets the work and home times of the dispatcher config,
 * backed by [DispatcherConfigViewModel].
 */
class DispatcherConfigFragment : TiAppDialogFragment<DispatcherConfigPresenter, DispatcherConfigView>(), DispatcherConfigView {

    /**
     * Filled by Dagger in initializeInjector, which onCreate calls before super.onCreate, and
     * handed out through providePresenter.
     */
    @set:Inject
    lateinit var presenter: DispatcherConfigPresenter

    /**
     * This and the next two relays are lateinit and are created at the end of onCreate, so reading
     * them before then throws UninitializedPropertyAccessException.
     */
    private lateinit var onGeofenceCheckboxSetPublishRelay: PublishRelay<Pair<CompoundButton, Boolean>>
    private lateinit var onStopPublishRelay: PublishRelay<Any>
    private lateinit var onTimePreferenceSetPublishRelay: PublishRelay<Pair<TimeEnum, TimeData>>
    /**
     * Assigned in subscribeToViewModel, which onCreate calls before super.onCreate.
     */
    override lateinit var viewModel: DispatcherConfigViewModel
    /**
     * Looked up on first access, so it must first be read after the layout has been inflated;
     * unlike the other views it is not cast, which is why setLayoutRootBackgroundColor reaches it
     * with a safe call.
     */
    private val rootLayout by lazy {
        findViewById(R.id.dispatcher_config_background)
    }
    private val buttonFavorite by lazy { findViewById(R.id.button_favorite) as Button }
    private val timeWorkFrom by lazy {findViewById(R.id.time_work_from) as TextView }
    private val timeWorkTo by lazy {findViewById(R.id.time_work_to) as TextView }
    private val timeHomeFrom by lazy {findViewById(R.id.time_home_from) as TextView }
    private val timeHomeTo by lazy {findViewById(R.id.time_home_to) as TextView }
    private val checkboxGeofence by lazy { findViewById(R.id.geofence_checkbox) as CompoundButton }
    /**
     * Created when the fragment is built and replays every listener to late subscribers, so
     * registerChangeDispatcherConfigListener may be called before anything subscribes.
     */
    private val onRegisterConfigChangeListenerPublishRelay: ReplayRelay<ChangeDispatcherConfig> = ReplayRelay.create()

    override fun getDialogId(): Int
        = Constants.DIALOG_FRAGMENT_DISPATCHER_CONFIG


    /**
     * Opens a 24-hour picker preset to the hour and minute of time. On confirm it emits the
     * preference with the picked time, e.g. WORKTO with 17:15 chosen gives Pair(WORKTO,
     * TimeData(17, 15)).
     */
    override fun showTimePickerDialog(timePreference: TimeEnum, time: GregorianCalendar) {
        TimePickerDialog(activity, R.style.TimePickerDialogTheme,
                TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                    onTimePreferenceSetPublishRelay.accept(Pair(timePreference,
                            TimeData(hourOfDay, minute)))
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show()
    }


    /**
     * Observable that emits when the timeWorkFrom text view is clicked
     */
    override val onTimeWorkFromClickObservable: Observable<Any>
        get() = RxView.clicks(timeWorkFrom)

    /**
     * Observable that emits when the timeWorkTo text view is clicked
     */
    override val onTimeWorkToClickObservable: Observable<Any>
        get() = RxView.clicks(timeWorkTo)

    /**
     * Observable that emits when the timeHomeFrom text view is clicked
     */
    override val onTimeHomeFromClickObservable: Observable<Any>
        get() = RxView.clicks(timeHomeFrom)

    /**
     * Observable that emits when the timeHomeTo text view is clicked
     */
    override val onTimeHomeToClickObservable: Observable<Any>
        get() = RxView.clicks(timeHomeTo)

    /**
     * Observable that emits when the favorite button is clicked
     */
    override val onFavoriteButtonClickObservable: Observable<Any>
        get() = RxView.clicks(buttonFavorite)

    /**
     * Records the favorites screen in Statistics, then starts FavoritesActivity from the host
     * activity.
     */
    override fun startFavoritesActivity() {
        Statistics.Instance().trackActivity("QM_Favorites")
        val intent = Intent(activity, FavoritesActivity::class.java)
        startActivity(intent)
    }

    override fun setLayoutRootBackgroundColor(color: Int) {
        // Does nothing when the root view lookup yields null.
        this.rootLayout?.setBackgroundColor(color)
    }

    override fun setFavoriteButtonBackgroundColor(color: Int) {
        this.buttonFavorite.setBackgroundColor(color)
    }

    /**
     * Returns the injected instance, so it is only valid after initializeInjector has run.
     */
    override fun providePresenter(): DispatcherConfigPresenter {
        return presenter
    }

    /**
     * The injector and view model are set up before super.onCreate, and the relays are only
     * created after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initializeInjector()
        subscribeToViewModel()
        super.onCreate(savedInstanceState)
        // Sets a dialog style with no title, applied when the dialog is created later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DispatcherConfig)
        onStopPublishRelay = PublishRelay.create()
        onTimePreferenceSetPublishRelay = PublishRelay.create()
        onGeofenceCheckboxSetPublishRelay = PublishRelay.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without attaching, because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.dispatcherconfig_view, container, false)
    }

    /**
     * Sets the listener of the geofence checkbox
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each check change is forwarded as the button paired with its new state.
        checkboxGeofence.setOnCheckedChangeListener({
            checkbox, isChecked ->
            onGeofenceCheckboxSetPublishRelay.accept(Pair(checkbox, isChecked))
        })
        Statistics.Instance().trackActivity("Dispatcher Config")
    }

    /**
     * Exposes the relay itself, not a plain Observable.
     */
    override val onStopObservable: PublishRelay<Any>
        get() = onStopPublishRelay

    override val onRegisterConfigChangeListenerObservable: Observable<ChangeDispatcherConfig>
        get() = onRegisterConfigChangeListenerPublishRelay

    override val onTimePreferenceSetObservable: Observable<Pair<TimeEnum, TimeData>>
        get() = onTimePreferenceSetPublishRelay
    override val onGeofenceCheckBoxChangeListenerObservable: Observable<Pair<CompoundButton, Boolean>>
        get() = onGeofenceCheckboxSetPublishRelay


    /**
     * Hands a listener to whoever subscribes to onRegisterConfigChangeListenerObservable,
     * including later subscribers.
     */
    fun registerChangeDispatcherConfigListener(listener: ChangeDispatcherConfig) {
        onRegisterConfigChangeListenerPublishRelay.accept(listener)
    }

    override fun onStop() {
        // Emits before super.onStop, so subscribers react while the fragment is still in its
        // started state.
        onStopPublishRelay.accept(Any())
        super.onStop()
    }

    private fun subscribeToViewModel() {
        // Scoped to this fragment, so the same view model is returned across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(DispatcherConfigViewModel::class.java)
        // Each observer is tied to the fragment lifecycle and copies its string into the matching
        // time label.
        viewModel.workStartLiveData.observe(this,
                Observer { timeWorkFrom.text = it })
        viewModel.workEndLiveData.observe(this,
                Observer { timeWorkTo.text = it })
        viewModel.homeStartLiveData.observe(this,
                Observer { timeHomeFrom.text = it })
        viewModel.homeEndLiveData.observe(this,
                Observer { timeHomeTo.text = it })
    }

    private fun initializeInjector() {
        // Builds the component from the application component and an ActivityModule for the host
        // activity, then injects presenter into this fragment.
        DaggerDispatcherConfigComponent.builder().applicationComponent(applicationComponent)
                .activityModule(ActivityModule(activity)).build().inject(this)

    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle.
         */
        fun getInstance(): DispatcherConfigFragment {
            return DispatcherConfigFragment()
        }
    }
}
