/*
 * Drives the follow-me route recorder screen by turning debounced view clicks into recording
 * actions and view updates. A recording starts through GpsHelper, and while it runs,
 * collect/transfer mode, collect direction and on-road/off-road changes are logged as actions. It
 * ends by pausing or stopping, after which the file is renamed to the name the user entered. After
 * a stop it may also be copied to a server upload folder, and the itinerary directories are
 * rescanned. The presenter keeps only small UI-side state: collection mode, the selected collect
 * side and the optional collect label. Recording state itself is read back from GpsHelper each
 * time it is needed.
 */
package de.velravik.maptrip.companion.presenter.sub

import android.annotation.SuppressLint
import android.content.Context

import de.velravik.android.api.Gps
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.DayNightMode
import de.velravik.android.api.enums.FmrActionType
import de.velravik.android.api.enums.GpsFileType
import de.velravik.config.PresenterConfig
import de.velravik.external.eventbus.EventBusHelper
import de.velravik.external.eventbus.FollowMeRecMessageEvent
import de.velravik.feature.Feature
import de.velravik.feature.FeatureManager
import de.velravik.maptrip.apihelper.GpsHelper
import de.velravik.maptrip.apihelper.ItineraryHelper
import de.velravik.maptrip.companion.utils.nmea
import de.velravik.maptrip.companion.view.sub.CompanionFollowMeRecView
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel
import de.velravik.maptrip.enums.AppConfig
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.mti.MTIHandlerFollowMeRoute
import de.velravik.settings.AppConfigManager
import de.velravik.settings.AppSettingsManager
import de.velravik.settings.SystemManager
import de.velravik.sound.MaptripTTSManager
import de.velravik.util.FileUtil
import de.velravik.util.Util

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

class CompanionFollowMeRecPresenter : TiLifecyclePresenter<CompanionFollowMeRecView>() {

    /**
     * Every subscription below is registered through this handler, so it is disposed when the view
     * detaches and no click reaches a detached view.
     */
    private val handler = RxTiPresenterDisposableHandler(this)

    @Inject lateinit var appSettingsManager: AppSettingsManager
    @Inject lateinit var maptripTTSManager: MaptripTTSManager
    @Inject lateinit var context: Context
    @Inject lateinit var presenterConfig: PresenterConfig
    @Inject lateinit var systemManager: SystemManager
    @Inject lateinit var appConfigManager: AppConfigManager
    @Inject lateinit var mtiHandlerFollowMeRoute: MTIHandlerFollowMeRoute
    @Inject lateinit var featureManager: FeatureManager

    /**
     * Label passed with every logged action. It stays null unless the FOLLOWMECOLLECT config or
     * the followMeCollectText setting supplies a value, and null hides the collect elements in the
     * view.
     */
    private var customFollowMeCollectString: String? = null

    private var viewModel: CompanionViewModel? = null

    override fun onAttachView(view: CompanionFollowMeRecView) {
        super.onAttachView(view)

        viewModel = view.viewModel

        // Reset on every attach; showFollowMeRecorderViews sets it back to true when GpsHelper
        // reports an active, unpaused recording, so the reset has to come first.
        isFmrRecordingMode = false

        showFollowMeRecorderViews(view)
        // Direction arrows are restored only for a recording already in collect mode, for example
        // after the screen was recreated mid-recording.
        if (GpsHelper.isFollowMeRecordingCollect()) {
            showFmrDirectionArrows(view, true)
        }

        subscribeToView(view)
    }

    private fun subscribeToView(view: CompanionFollowMeRecView) {
        // Every click stream is debounced by mClickDebounce milliseconds, so a burst of taps
        // yields only the last one after a quiet period. RxJava's debounce emits on the
        // computation scheduler, hence the switch back to the main thread before touching the
        // view.
        handler.manageViewDisposable(view.onFollowMeSelectLeftClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setFmrCollectionDirection(view, FmrActionType.COLLECT_LEFT) })
        handler.manageViewDisposable(view.onFollowMeSelectRightClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setFmrCollectionDirection(view, FmrActionType.COLLECT_RIGHT) })
        handler.manageViewDisposable(view.onFollowMeSelectBothClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setFmrCollectionDirection(view, FmrActionType.COLLECT_BOTH) })

        handler.manageViewDisposable(view.onFollowMeRecorderRecordClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleRecorderRecordClicked(view) })

        handler.manageViewDisposable(view.onFollowMeRecorderStopClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { stopOnFollowMeRecordingButtonClick(view) })

        // Fired from the stop dialog with the entered name, whether to only pause, and whether an
        // existing target file should trigger the overwrite question.
        handler.manageViewDisposable(view.onStopFollowMeRecordingObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { stopFollowMeRecording(view, it.inputTextString, it.onlyPause, it.showErrorMessage) })

        // The transfer button passes isTransferClicked, the collect button isCollectClicked, and
        // the image passes neither. The dedicated buttons can only switch in their own direction,
        // while the image toggles either way.
        handler.manageViewDisposable(view.onFollowMeRecorderTransferModeClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleCollectAndTransferClicks(view, false, true) })

        handler.manageViewDisposable(view.onFollowMeRecorderCollectModeClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleCollectAndTransferClicks(view, true, false) })

        handler.manageViewDisposable(view.onFollowMeCollectTransferImageClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleCollectAndTransferClicks(view, false, false) })

         // The on-road and off-road flags follow the same pattern as collect/transfer, and the
         // combined button toggles.
         handler.manageViewDisposable(view.onFollowMeOnRoadClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleOnRoadAndOffRoadClicks(view, true, false) })

        handler.manageViewDisposable(view.onFollowMeOffRoadClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleOnRoadAndOffRoadClicks(view, false, true) })

        handler.manageViewDisposable(view.onFollowMeOnRoadOffRoadClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { handleOnRoadAndOffRoadClicks(view, false, false) })

        handler.manageViewDisposable(view.onButtonFollowMeEventsClicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.startFollowMeEventActivity() })

        handler.manageViewDisposable(view.onButtonFollowMeEvents1Clicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The event type and text are read from settings at click time, so changed
                    // button settings apply without reattaching.
                    val followMeEventType1 = appSettingsManager.button1FollowMeEventType
                    val followMeEvent1 = appSettingsManager.button1FollowMeEvent
                    handleExtraFollowMeEventsClick(followMeEventType1, followMeEvent1)
                })

        handler.manageViewDisposable(view.onButtonFollowMeEvents2Clicked
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val followMeEventType2 = appSettingsManager.button2FollowMeEventType
                    val followMeEvent2 = appSettingsManager.button2FollowMeEvent
                    handleExtraFollowMeEventsClick(followMeEventType2, followMeEvent2)
                })

        handler.manageViewDisposable(view.onSaveFollowMeRecordingObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reached after the user confirms the file-exists dialog, so the overwrite
                    // check in stopFollowMeRecording is not repeated.
                    saveFollowMeRecording(it.onlyPause, it.recordedFileName, it.newFile)
                })

        handler.manageViewDisposable(view.onEnterNameAgainObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reopens the stop dialog with the previous name, removing every occurrence of
                    // the nmea suffix so the user edits only the bare name.
                    view.showStopFollowMeRecDialog(appSettingsManager.isSelectFmrRecordingDestinationAllowed,
                            appSettingsManager.isFmrRecordingPauseAllowed, it.replace(nmea, ""))
                })

    }

    @SuppressLint("SimpleDateFormat")
    private fun handleRecorderRecordClicked(view: CompanionFollowMeRecView) {
        // Ignored while a recording is already running, so repeated record taps cannot start a
        // second log.
        if (!GpsHelper.isFollowmeRecording()) {
            view.updateUiAfterRecordClicked(appSettingsManager.button1FollowMeEvent.isNotEmpty(),
                    appSettingsManager.button2FollowMeEvent.isNotEmpty())
            val cal = Calendar.getInstance()

            var fmrRecordingPath = appSettingsManager.followMeRoutesRecordPath
            fmrRecordingPath += "/"

            val dirObj = File(fmrRecordingPath)
            if (!dirObj.exists()) {
                // File.mkdir creates only the last directory level, so the configured parent path
                // must already exist.
                dirObj.mkdir()
            }
            // The pattern runs from year to seconds, so the default names sort chronologically.
            val dateFormat = SimpleDateFormat("yyyy_MM_dd_HHmmss")
            val filename = "Route_" + dateFormat.format(cal.time)
            // A paused recording resumes into its existing file, and the freshly built filename is
            // used only for a new start.
            if (GpsHelper.isGpsRecordingPaused()) {
                GpsHelper.continueGpsRecording()
            } else {
                GpsHelper.startGpsRecording(fmrRecordingPath + filename, GpsFileType.FILE_TYPE_FOLLOW_ME_LOG)
            }
            // Collect mode logs COLLECT_START followed by the current side. After a pause that
            // side has been reset to COLLECT_UNKNOWN, so a resumed recording logs COLLECT_UNKNOWN
            // until a direction is picked again.
            if (isFmrCollectionMode) {
                GpsHelper.addActionToLog(FmrActionType.COLLECT_START, context, customFollowMeCollectString)
                GpsHelper.addActionToLog(fmrSelectedCollectionSide, context, customFollowMeCollectString)
            } else {
                GpsHelper.addActionToLog(FmrActionType.TRANSFER_START, context, customFollowMeCollectString)
            }

            // The GPS log has to be running before the follow-me recording starts, and the views
            // are refreshed afterwards so that they read the new recording state.
            GpsHelper.startFollowMeRecording()
            isFmrRecordingMode = true
            showFollowMeRecorderViews(view)
            mtiHandlerFollowMeRoute.notifyRecordingStarted()
        }
    }

    /**
     * Switches mode only while recording, and only if the action was logged. Collect mode with the
     * transfer button or the image switches to transfer; transfer mode with the collect button or
     * the image switches to collect. A button for the mode already active does nothing. The
     * night-mode flag only styles the updated block.
     */
    private fun handleCollectAndTransferClicks(view: CompanionFollowMeRecView, isCollectClicked: Boolean, isTransferClicked: Boolean) {
        val nightMode = appSettingsManager.mapviewerDayNightMode == DayNightMode.NIGHT_MODE

        if (GpsHelper.isFollowmeRecording() && isFmrCollectionMode && !isCollectClicked) {
            if (GpsHelper.addActionToLog(FmrActionType.TRANSFER_START, context, customFollowMeCollectString)) {
                setFmrCollectionMode(view, false)
                view.updateCollectTransferUiBlock(nightMode, true)
            }
        } else if (GpsHelper.isFollowmeRecording() && !isFmrCollectionMode && !isTransferClicked) {
            if (GpsHelper.addActionToLog(FmrActionType.COLLECT_START, context, customFollowMeCollectString)) {
                setFmrCollectionMode(view, true)
                view.updateCollectTransferUiBlock(nightMode, false)
            }
        }
    }

    private fun handleOnRoadAndOffRoadClicks(view: CompanionFollowMeRecView, isOnRoadClicked: Boolean, isOffRoadClicked: Boolean) {
        val nightMode = appSettingsManager.mapviewerDayNightMode == DayNightMode.NIGHT_MODE
        // The current road state comes from GpsHelper, not from a local field. If it is neither
        // off-road nor on-road, no branch runs and nothing is logged.
        if (GpsHelper.isFollowMeRecordingOffroad() && !isOffRoadClicked) {
            GpsHelper.addActionToLog(FmrActionType.ONROAD, context, customFollowMeCollectString)
            view.updateOnRoadOffRoadUiBlock(nightMode, true)
        } else if (GpsHelper.isFollowMeRecordingOnroad() && !isOnRoadClicked) {
            GpsHelper.addActionToLog(FmrActionType.OFFROAD, context, customFollowMeCollectString)
            view.updateOnRoadOffRoadUiBlock(nightMode, false)
        }
    }

    private var isFmrRecordingMode: Boolean = false

    private fun stopOnFollowMeRecordingButtonClick(view: CompanionFollowMeRecView) {
        if (GpsHelper.isFollowmeRecording()) {
            // The dialog options come from settings, and the current recording file name is shown
            // as the default.
            val isSelectable = appSettingsManager.isSelectFmrRecordingDestinationAllowed
            val isPausable = appSettingsManager.isFmrRecordingPauseAllowed
            val filename = GpsHelper.getRecordingFile()
            view.showStopFollowMeRecDialog(isSelectable, isPausable, filename)
        } else {
            // With no recording running, the presenter posts the same bus message 400 that
            // saveFollowMeRecording sends after a pause or stop.
            sendBusMessage(400)
        }
    }

    private fun showFmrDirectionArrows(view: CompanionFollowMeRecView, doShowParam: Boolean) {
        var doShow = doShowParam
        // Follow-me lite always hides the arrows, whatever the caller asked for; left and right
        // highlighting mirrors GpsHelper's current collect side.
        if (appSettingsManager.isFollowMeLite) {
            doShow = false
        }
        view.showFmrDirectionArrows(doShow, GpsHelper.isFollowMeRecordingCollectLeft(),
                GpsHelper.isFollowMeRecordingCollectRight())
    }

    private fun containsUmlauts(fileName: String): Boolean {
        // Checks only the German umlauts in both cases and ß; names containing any of them are
        // sent to a dialog instead of being saved.
        return fileName.contains('Ä') || fileName.contains('ä') ||
                fileName.contains('Ö') || fileName.contains('ö') ||
                fileName.contains('Ü') || fileName.contains('ü') ||
                fileName.contains('ß')
    }

    private fun stopFollowMeRecording(view: CompanionFollowMeRecView, inputTextString: String,
                                      onlyPause: Boolean, showError: Boolean) {
        // The events button is hidden before the name is checked, so this also happens when an
        // empty name makes the method return.
        view.hideFollowMeEventsButton()
        val recordedFileName = GpsHelper.getRecordingFile() + nmea

        // trim with it <= ' ' strips spaces and control characters. A name that is empty after
        // this returns without pausing or stopping anything.
        val input = inputTextString.trim { it <= ' ' }
        if (input.isEmpty()) {
            return
        }
        var targetPath = appSettingsManager.followMeRoutesRecordPath
        targetPath += "/"

        if (containsUmlauts(input)) {
            view.showNameContainsUmlautsDialog(input)
        } else {
            // The target is the record folder plus the encoded name plus the nmea suffix, so it
            // can be compared directly with recordedFileName, which carries the same suffix.
            val newFile = File(targetPath + Util.encodeFilename(input) + nmea)

            // The overwrite question appears only for a full stop with showError set, when a file
            // with that name exists and is not the recording itself. Entering the current
            // recording's own name therefore goes straight to saving, and a pause never asks.
            if (!onlyPause && showError && newFile.exists()
                    && newFile.absolutePath.compareTo(recordedFileName) != 0) {
                view.showStopFollowMeFileExistsDialog(onlyPause, recordedFileName, newFile)
            } else {
                saveFollowMeRecording(onlyPause, recordedFileName, newFile)
            }
        }
    }

    /**
     * Common end point for the stop dialog and the file-exists confirmation. A pause keeps the GPS
     * log open for continueGpsRecording, while a stop closes both the GPS log and the follow-me
     * recording before the file is touched.
     */
    private fun saveFollowMeRecording(onlyPause: Boolean, recordedFileName: String, newFile: File) {
        if (onlyPause) {
            GpsHelper.pauseGpsRecording()
        } else {
            GpsHelper.stopGpsRecording(systemManager)
            GpsHelper.stopFollowMeRecording()
        }
        // The collect side is cleared on pause as well as on stop, so the arrows start unselected
        // on the next record.
        fmrSelectedCollectionSide = FmrActionType.COLLECT_UNKNOWN
        isFmrRecordingMode = false

        sendBusMessage(400)

        if (!onlyPause) {
            // Listeners receive the original recorded path, before the rename.
            mtiHandlerFollowMeRoute.notifyRecordingStopped(recordedFileName)
            val recordedFile = File(recordedFileName)
            if (recordedFile.exists()) {
                // The rename moves the recording to the user's chosen name. The upload copy below
                // is taken from newFile, the renamed location.
                recordedFile.renameTo(newFile)
                if (featureManager.hasFeature(Feature.API_FOLLOWME_SERVER)) {
                    var followMeTargetPath = appSettingsManager.followMeRoutesRecordPathServerUpload
                    // The upload path is concatenated directly with the file name, so the setting
                    // must already end in a separator.
                    followMeTargetPath += newFile.name
                    val followMeTargetFile = File(followMeTargetPath)
                    // mkdirs creates the whole missing upload directory chain, unlike the single
                    // mkdir used when recording starts.
                    followMeTargetFile.parentFile.mkdirs()
                    FileUtil.copyFile(followMeTargetFile.absolutePath, newFile.absolutePath)
                }
            }

            // The rescan runs only after a full stop, so the finished route shows up in the
            // itinerary lists; a paused file is not rescanned.
            ItineraryHelper.rescanItinerayDirs(systemManager)
        }
    }

    /**
     * Collect side logged at record start and toggled by the arrow buttons; COLLECT_UNKNOWN means
     * no side is selected.
     */
    private var fmrSelectedCollectionSide = FmrActionType.COLLECT_UNKNOWN
    /**
     * Starts as true, so a first recording begins in collect mode unless the user switched to
     * transfer.
     */
    private var isFmrCollectionMode = true

    /**
     * Tapping the active side deselects it. For example, with LEFT selected, tapping left logs
     * COLLECT_UNKNOWN, and tapping right afterwards logs COLLECT_RIGHT.
     */
    private fun setFmrCollectionDirection(view: CompanionFollowMeRecView, newDirectionParam: FmrActionType) {
        var newDirection = newDirectionParam
        if (newDirection == fmrSelectedCollectionSide) {
            newDirection = FmrActionType.COLLECT_UNKNOWN
        }

        val logWasSuccessful = GpsHelper.addActionToLog(newDirection, context, customFollowMeCollectString)

        // The images and the stored side change only when the log accepted the action, so the UI
        // never shows a side that was not recorded.
        if (logWasSuccessful) {
            setDirectionArrowImages(view, newDirection)
            fmrSelectedCollectionSide = newDirection
        }
    }

    private fun setDirectionArrowImages(view: CompanionFollowMeRecView, newDirection: FmrActionType) {
        // Each arrow is compared with the new direction, so at most one is active and none is
        // active for COLLECT_UNKNOWN.
        view.setSelectLeftDirectionActive(newDirection == FmrActionType.COLLECT_LEFT)
        view.setSelectRightDirectionActive(newDirection == FmrActionType.COLLECT_RIGHT)
        view.setSelectBothDirectionActive(newDirection == FmrActionType.COLLECT_BOTH)
    }

    /**
     * checks the config for "followMeCollect" and shows the fmr recorder views.
     */
    private fun showFollowMeRecorderViews(view: CompanionFollowMeRecView) {
        if (GpsHelper.isFollowmeRecording() && !GpsHelper.isGpsRecordingPaused()) {
            isFmrRecordingMode = true
        }

        // The config value is trimmed. A non-null followMeCollectText setting, which is used
        // untrimmed, overrides it because it is assigned afterwards.
        if (appConfigManager.hasConfig(AppConfig.FOLLOWMECOLLECT)) {
            val followmeCollectString = appConfigManager.getConfig(AppConfig.FOLLOWMECOLLECT)
            customFollowMeCollectString = followmeCollectString.trim { it <= ' ' }
        }
        if (appSettingsManager.followMeCollectText != null) {
            customFollowMeCollectString = appSettingsManager.followMeCollectText
        }
        val isShowingFmrCollectElements = customFollowMeCollectString != null

        val isFmrRecordingTransfer = GpsHelper.isFollowMeRecordingTransfer()
        val isFmrRecording = GpsHelper.isFollowmeRecording()
        val isFollowMeEventsButton1Hidden = appSettingsManager.button1FollowMeEvent.isEmpty()
        val isFollowMeEventsButton2Hidden = appSettingsManager.button2FollowMeEvent.isEmpty()
        val isFollowMeOffRoadRecording = GpsHelper.isFollowMeRecordingOffroad()
        val isFollowMeOnRoadRecording = GpsHelper.isFollowMeRecordingOnroad()

        view.showFollowMeRecorderViews(customFollowMeCollectString, isShowingFmrCollectElements,
                isFmrRecordingTransfer, isFmrRecording,
                isFollowMeEventsButton1Hidden, isFollowMeEventsButton2Hidden,
                isFollowMeOffRoadRecording, isFollowMeOnRoadRecording)

        // Transfer recordings hide the collect arrows; collect recordings have their arrows
        // handled by onAttachView.
        if (GpsHelper.isFollowMeRecordingTransfer()) {
            showFmrDirectionArrows(view, false)
        }
    }

    private fun setFmrCollectionMode(view: CompanionFollowMeRecView, mode: Boolean) {
        // The arrows follow the mode: shown for collect and hidden for transfer, subject to the
        // lite-mode override.
        isFmrCollectionMode = mode
        showFmrDirectionArrows(view, mode)
    }

    private fun handleExtraFollowMeEventsClick(followMeEventType: Int, followMeEvent: String) {
        // An empty event text skips the log entirely. The text is spoken only when
        // Gps.addEventToLog returns ApiError.OK, so a failed log gives no spoken confirmation.
        if (followMeEvent.isNotEmpty() &&
                Gps.addEventToLog(followMeEventType, followMeEvent) == ApiError.OK) {
            maptripTTSManager.speak(followMeEvent, false)
        }
    }

    private fun sendBusMessage(messageIdentifier: Int) {
        // The identifier is wrapped in a FollowMeRecMessageEvent and posted through EventBusHelper
        // for any subscriber outside this presenter.
        val messageEvent = FollowMeRecMessageEvent(messageIdentifier)
        EventBusHelper.post(messageEvent)
    }

}
