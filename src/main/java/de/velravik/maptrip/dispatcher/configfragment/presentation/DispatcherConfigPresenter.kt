/*
 * Holds four daily times (work start and end, home start and end), shows them as HH:mm strings
 * through the view model, and turns a set of daily alarms on or off from a checkbox. Settings are
 * loaded once in onCreate into configData, which every view subscription then reads and changes in
 * place. Each time the view stops, configData is stored and handed to all registered listeners.
 * Subscriptions are made on each attach and handed to the disposable handler, which ends them when
 * the view detaches. viewModel is taken from the view on attach, so nothing that writes times may
 * run before onAttachView.
 */
package de.velravik.maptrip.dispatcher.configfragment.presentation

import android.content.Context

import de.velravik.alarm.AppAlarmManager
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.dispatcher.config.ChangeDispatcherConfig
import de.velravik.maptrip.dispatcher.config.DispatcherConfigData
import de.velravik.maptrip.dispatcher.configfragment.timeenum.TimeEnum
import de.velravik.maptrip.dispatcher.configfragment.view.DispatcherConfigView
import de.velravik.maptrip.dispatcher.configfragment.viewmodel.DispatcherConfigViewModel
import de.velravik.maptrip.dispatcher.helper.retrieveSettings
import de.velravik.maptrip.dispatcher.helper.storeSettings
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.playservices.PlayServicesClient
import de.velravik.resource.ResourceManager
import de.velravik.settings.AppSettingsManager

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

class DispatcherConfigPresenter : TiLifecyclePresenter<DispatcherConfigView>() {

    /**
     * Set only in onAttachView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DispatcherConfigViewModel

    @set:Inject lateinit var context: Context
    @set:Inject lateinit var appSettingsManager: AppSettingsManager
    @set:Inject lateinit var resourceManager: ResourceManager
    @set:Inject lateinit var presenterConfig: PresenterConfig

    /**
     * Starts with four calendars at the current moment; onCreate replaces the whole object with
     * the values from retrieveSettings.
     */
    var configData: DispatcherConfigData = DispatcherConfigData(
            GregorianCalendar.getInstance() as GregorianCalendar,
            GregorianCalendar.getInstance() as GregorianCalendar,
            GregorianCalendar.getInstance() as GregorianCalendar,
            GregorianCalendar.getInstance() as GregorianCalendar)

    /**
     * View-managed disposables are disposed on detach, so the next attach can subscribe again
     * without doubling handlers.
     */
    private val handler = RxTiPresenterDisposableHandler(this)
    /**
     * Copied from settings in onCreate; the checkbox handler changes the stored setting, not this
     * field.
     */
    var favoriteGeofencesEnabled: Boolean = false
    /**
     * Added to on registration, with a contains check against duplicates; nothing in this class
     * removes entries.
     */
    val listeners = mutableListOf<ChangeDispatcherConfig>()

    override fun onCreate() {
        super.onCreate()
        retrieveConfigSettings()
    }

    override fun onAttachView(view: DispatcherConfigView) {
        super.onAttachView(view)
        viewModel = view.viewModel
        setLayoutRootBackgroundColor(view)
        setFavoriteButtonBackgroundColor(view)
        // Must follow the viewModel assignment above, because updateTimes writes into it.
        updateTimes()
        subscribeToView(view)
    }

    private fun updateTimes(){
        // HH is 24-hour and zero-padded, so a calendar at 7:05 pm gives "19:05" and one at 7:05 am
        // gives "07:05".
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val workStart = sdf.format(configData.workStart.time)
        val workEnd = sdf.format(configData.workEnd.time)
        val homeStart = sdf.format(configData.homeStart.time)
        val homeEnd = sdf.format(configData.homeEnd.time)
        // postValue rather than setValue lets this run off the main thread. The time-set
        // subscription calls it on the main thread through observeOn.
        viewModel.workStartLiveData.postValue(workStart)
        viewModel.workEndLiveData.postValue(workEnd)
        viewModel.homeStartLiveData.postValue(homeStart)
        viewModel.homeEndLiveData.postValue(homeEnd)
    }

    private fun setFavoriteButtonBackgroundColor(view: DispatcherConfigView) {
        val buttonBackgroundDrawableRes = resourceManager.getButtonBackgroundDrawableRes(2)
        // -1 means no resource is configured, and the view keeps its own default background.
        if (buttonBackgroundDrawableRes != -1) {
            view.setFavoriteButtonBackgroundColor(buttonBackgroundDrawableRes)
        }
    }

    private fun setLayoutRootBackgroundColor(view: DispatcherConfigView) {
        val activityBackgroundRes = resourceManager.activityBackgroundColorRes
        if (activityBackgroundRes != -1) {
            view.setLayoutRootBackgroundColor(activityBackgroundRes)
        }
    }

    private fun subscribeToView(view: DispatcherConfigView) {
        handler.manageViewDisposable(
                view.onRegisterConfigChangeListenerObservable
                        .subscribe {
                            // contains compares with equals, so a listener that is registered
                            // again on each attach is kept only once.
                            if (!listeners.contains(it)) {
                                listeners.add(it)
                            }
                        })

        handler.manageViewDisposable(
                view.onStopObservable
                        .subscribe {
                            // Settings are written first, then every listener receives the same
                            // four calendar objects held in configData, not copies.
                            storeSettings(configData, appSettingsManager)
                            listeners.forEach {
                                it.onChangeDispatcherConfig(configData.workStart,
                                        configData.workEnd,
                                        configData.homeStart,
                                        configData.homeEnd)
                            }
                        })

        // debounce emits only after mClickDebounce milliseconds without a further click, so a
        // quick double tap opens a single dialog. debounce delivers on a background scheduler,
        // hence observeOn before touching the view.
        handler.manageViewDisposable(
                view.onTimeWorkFromClickObservable
                        .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.showTimePickerDialog(TimeEnum.WORKFROM, configData.workStart)
                        })

        handler.manageViewDisposable(
                view.onTimeWorkToClickObservable
                        .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.showTimePickerDialog(TimeEnum.WORKTO, configData.workEnd)
                        })

        handler.manageViewDisposable(
                view.onTimeHomeFromClickObservable
                        .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.showTimePickerDialog(TimeEnum.HOMEFROM, configData.homeStart)
                        })

        handler.manageViewDisposable(
                view.onTimeHomeToClickObservable
                        .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.showTimePickerDialog(TimeEnum.HOMETO, configData.homeEnd)
                        })

        handler.manageViewDisposable(
                view.onFavoriteButtonClickObservable
                        .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            view.startFavoritesActivity()
                        })

        // No debounce here, so every picked time is applied. The subscription runs on the main
        // thread, and updateTimes is then called from there.
        handler.manageViewDisposable(
                view.onTimePreferenceSetObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val enum = it.first
                            val time = it.second
                            // Only hour and minute are changed; the date and seconds of each
                            // calendar stay as they were. Picking 8:15 for WORKFROM, for example,
                            // sets workStart to 08:15, and updateTimes then refreshes all four
                            // strings.
                            when (enum) {
                                TimeEnum.WORKFROM -> {
                                    configData.workStart.set(GregorianCalendar.HOUR_OF_DAY, time.hour)
                                    configData.workStart.set(GregorianCalendar.MINUTE, time.minute)
                                }
                                TimeEnum.WORKTO -> {
                                    configData.workEnd.set(GregorianCalendar.HOUR_OF_DAY, time.hour)
                                    configData.workEnd.set(GregorianCalendar.MINUTE, time.minute)
                                }
                                TimeEnum.HOMEFROM -> {
                                    configData.homeStart.set(GregorianCalendar.HOUR_OF_DAY, time.hour)
                                    configData.homeStart.set(GregorianCalendar.MINUTE, time.minute)
                                }
                                TimeEnum.HOMETO -> {
                                    configData.homeEnd.set(GregorianCalendar.HOUR_OF_DAY, time.hour)
                                    configData.homeEnd.set(GregorianCalendar.MINUTE, time.minute)
                                }
                            }
                            updateTimes()
                        })

        handler.manageViewDisposable(
                view.onGeofenceCheckBoxChangeListenerObservable
                        .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val checkbox = it.first
                            val isChecked = it.second

                            // geofences need the play services client
                            if (PlayServicesClient.Instance() == null)
                                return@subscribe

                            // Clearing every alarm first means checking the box again replaces the
                            // four alarms instead of adding more.
                            AppAlarmManager.cancelAllAlarms(context)

                            if (isChecked) {
                                // One daily alarm per time, each at that calendar's current hour
                                // and minute with its own fixed code. Times picked later do not
                                // move these alarms until the box is toggled again.
                                AppAlarmManager.addDailyAlarm(
                                        context,
                                        configData.workStart.get(GregorianCalendar.HOUR_OF_DAY),
                                        configData.workStart.get(GregorianCalendar.MINUTE),
                                        1003)
                                AppAlarmManager.addDailyAlarm(
                                        context,
                                        configData.workEnd.get(GregorianCalendar.HOUR_OF_DAY),
                                        configData.workEnd.get(GregorianCalendar.MINUTE),
                                        1004)
                                AppAlarmManager.addDailyAlarm(
                                        context,
                                        configData.homeStart.get(GregorianCalendar.HOUR_OF_DAY),
                                        configData.homeStart.get(GregorianCalendar.MINUTE),
                                        1001)
                                AppAlarmManager.addDailyAlarm(
                                        context,
                                        configData.homeEnd.get(GregorianCalendar.HOUR_OF_DAY),
                                        configData.homeEnd.get(GregorianCalendar.MINUTE),
                                        1002)
                                appSettingsManager.setFavoriteGeofencesEnabled(true)
                            } else {
                                // Unchecking removes the favorite geofences; the alarms are
                                // already gone through the cancel above.
                                PlayServicesClient.Instance().removeFavoriteGeofences()
                                appSettingsManager.setFavoriteGeofencesEnabled(false)
                            }

                            // Sets the checkbox from the stored flag, so the box shows whatever
                            // value the settings manager returns.
                            checkbox.isChecked = appSettingsManager.isFavoriteGeofencesEnabled
                        })
    }

    private fun retrieveConfigSettings() {
        // Replaces configData as a whole, so the four calendars the view works on come from the
        // stored settings.
        configData = retrieveSettings(appSettingsManager)
        favoriteGeofencesEnabled = appSettingsManager.isFavoriteGeofencesEnabled
    }
}
