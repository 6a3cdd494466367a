/*
 * Drives the follow-me recorder controls as a passive view: each control's clicks are handed out
 * as RxJava streams, and the presenter calls back into the show and update methods to set images,
 * text colours and visibility. Dialog answers leave the fragment through three PublishRelays for
 * saving, stopping and asking for a name again. onCreate builds the injection component before
 * super.onCreate, and both providePresenter and initializeInjector inject the presenter, so it is
 * injected whichever of the two runs first. Widgets are looked up lazily and colours need
 * context!!, so these methods only work once the layout is inflated and the fragment is attached.
 */
package de.velravik.maptrip.companion.view.sub

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.android.api.Mapviewer
import de.velravik.android.api.enums.DayNightMode
import de.velravik.gui.AlertDialogBuilderFactory
import de.velravik.gui.FontTextView
import de.velravik.gui.iwImageView
import de.velravik.gui.iwLinearLayout
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.companion.injection.CompanionComponent
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent
import de.velravik.maptrip.companion.presenter.sub.CompanionFollowMeRecPresenter
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel
import de.velravik.maptrip.followmeevent.view.FollowMeEventActivity
import de.velravik.maptrip.injection.modules.ActivityModule

import io.reactivex.Observable

import java.io.File

class CompanionFollowMeRecFragment : TiAppFragment<CompanionFollowMeRecPresenter, CompanionFollowMeRecView>(), CompanionFollowMeRecView {

    /**
     * Each lookup runs once on first access and the result is cached by lazy. If findViewById
     * returns null, the cast to a non-null type throws, so first access must come after
     * onCreateView has inflated the layout.
     */
    private val buttonFollowMeRecorderCollectMode by lazy { findViewById(R.id.button_followme_recorder_collect_mode) as FontTextView }
    private val imageViewFollowMeCollectTransferImage by lazy { findViewById(R.id.imageview_followme_collect_transfer_image) as iwImageView }
    private val imageViewFollowMeRecorderStop by lazy { findViewById(R.id.imageview_followme_recorder_stop) as iwImageView }
    private val imageViewFollowMeRecorderRecord by lazy { findViewById(R.id.imageview_followme_recorder_record) as iwImageView }
    private val buttonFollowMeEvents by lazy { findViewById(R.id.button_followme_events) as iwImageView }
    private val buttonFollowMeEvents1 by lazy { findViewById(R.id.button_followme_events1) as iwImageView }
    private val buttonFollowMeEvents2 by lazy { findViewById(R.id.button_followme_events2) as iwImageView }
    private val imageViewFollowMeRecorderOnRoadOffRoad by lazy { findViewById(R.id.imageview_followme_recorder_onroad_offroad) as iwImageView }
    private val buttonFollowMeRecorderOnRoad by lazy { findViewById(R.id.button_followme_recorder_onroad) as FontTextView }
    private val buttonFollowMeRecorderOffRoad by lazy { findViewById(R.id.button_followme_recorder_offroad) as FontTextView }
    private val containerFollowMeRecorderOnRoadOffRoad by lazy { findViewById(R.id.container_followme_recorder_onroad_offroad) as iwLinearLayout }
    private val imageViewFollowMeSelectBoth by lazy { findViewById(R.id.imageview_followme_select_both) as iwImageView }
    private val imageViewFollowMeSelectLeft by lazy { findViewById(R.id.imageview_followme_select_left) as iwImageView }
    private val imageViewFollowMeSelectRight by lazy { findViewById(R.id.imageview_followme_select_right) as iwImageView }
    private val layoutFollowMeRecorderCollectDirection by lazy { findViewById(R.id.layout_followme_recorder_collect_direction) as iwLinearLayout }
    private val buttonFollowMeRecorderTransferMode by lazy { findViewById(R.id.button_followme_recorder_transfer_mode) as FontTextView }

    /**
     * Each read builds a new stream. RxView.clicks sets the view's single click listener, so only
     * the most recent subscription per view receives clicks.
     */
    override val onButtonFollowMeEventsClicked: Observable<Any> get() = RxView.clicks(buttonFollowMeEvents)

    override val onButtonFollowMeEvents2Clicked: Observable<Any> get() = RxView.clicks(buttonFollowMeEvents2)

    override val onButtonFollowMeEvents1Clicked: Observable<Any> get() = RxView.clicks(buttonFollowMeEvents1)

    override val onFollowMeRecorderStopClicked: Observable<Any> get() = RxView.clicks(imageViewFollowMeRecorderStop)

    override val onFollowMeRecorderTransferModeClicked: Observable<Any> get() = RxView.clicks(buttonFollowMeRecorderTransferMode)

    override val onFollowMeRecorderCollectModeClicked: Observable<Any> get() = RxView.clicks(buttonFollowMeRecorderCollectMode)

    override val onFollowMeCollectTransferImageClicked: Observable<Any> get() = RxView.clicks(imageViewFollowMeCollectTransferImage)

    override val onFollowMeSelectLeftClicked: Observable<Any> get() = RxView.clicks(imageViewFollowMeSelectLeft)

    override val onFollowMeSelectRightClicked: Observable<Any> get() = RxView.clicks(imageViewFollowMeSelectRight)

    override val onFollowMeSelectBothClicked: Observable<Any> get() = RxView.clicks(imageViewFollowMeSelectBoth)

    override val onFollowMeOnRoadClicked: Observable<Any> get() = RxView.clicks(buttonFollowMeRecorderOnRoad)

    override val onFollowMeOffRoadClicked: Observable<Any> get() = RxView.clicks(buttonFollowMeRecorderOffRoad)

    override val onFollowMeOnRoadOffRoadClicked: Observable<Any> get() = RxView.clicks(imageViewFollowMeRecorderOnRoadOffRoad)

    override val onFollowMeRecorderRecordClicked: Observable<Any> get() = RxView.clicks(imageViewFollowMeRecorderRecord)

    /**
     * Relays never emit error or completion and do not replay. A dialog answer given while nothing
     * is subscribed is lost. Only the Observable side is exposed, so subscribers cannot push
     * events.
     */
    private val onSaveFollowMeRecording = PublishRelay.create<SaveFollowMeRecData>()
    override val onSaveFollowMeRecordingObservable: Observable<SaveFollowMeRecData> get() = onSaveFollowMeRecording

    private val onStopFollowMeRecording = PublishRelay.create<FollowMeRecData>()
    override val onStopFollowMeRecordingObservable: Observable<FollowMeRecData> get() = onStopFollowMeRecording

    /**
     * Carries the name to offer again when the user has to pick a different file name.
     */
    private val onEnterNameAgain = PublishRelay.create<String>()
    override val onEnterNameAgainObservable: Observable<String> get() = onEnterNameAgain


    /**
     * Kept so that initializeInjector can inject a presenter that was created before the component
     * existed.
     */
    private var presenter: CompanionFollowMeRecPresenter? = null
    private var mComponent: CompanionComponent? = null

    override lateinit var viewModel: CompanionViewModel


    override fun startFollowMeEventActivity() = startActivity(Intent(activity, FollowMeEventActivity::class.java))

    /**
     * Off-road wins if both flags are true. If neither is set, nothing is changed, so the image
     * and container keep whatever visibility they already had.
     */
    private fun setProperViewForOnRoadOffRoad(isNight: Boolean, isFollowMeRecordingOffRoad: Boolean, isFollowMeRecordingOnRoad: Boolean) {
        if (isFollowMeRecordingOffRoad) {
            imageViewFollowMeRecorderOnRoadOffRoad.visibility = View.VISIBLE
            switchUiToOffroadMode(isNight)
            containerFollowMeRecorderOnRoadOffRoad.visibility = View.VISIBLE
        } else if (isFollowMeRecordingOnRoad) {
            imageViewFollowMeRecorderOnRoadOffRoad.visibility = View.VISIBLE
            switchUiToOnroadMode(isNight)
            containerFollowMeRecorderOnRoadOffRoad.visibility = View.VISIBLE
        }
    }

    /**
     * Full refresh of the recorder block from presenter state. The collect label text is replaced
     * only when isCollectFollowMeStringNonNull is true.
     */
    override fun showFollowMeRecorderViews(customFollowMeCollectString: String?, isCollectFollowMeStringNonNull: Boolean, isFollowMeRecordingTransfer: Boolean, isFollowMeRecording: Boolean, isButton1FollowMeEventEmty: Boolean, isButton2FollowMeEventEmpty: Boolean, isFollowMeRecordingOffRoad: Boolean, isFollowMeRecordingOnRoad: Boolean) {
        if (isCollectFollowMeStringNonNull) {
            buttonFollowMeRecorderCollectMode.text = customFollowMeCollectString
        }
        // Day or night is read from Mapviewer on every call, so colours follow the current mode
        // rather than a cached one.
        val isNight = Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE
        // Applied before the recording check. When not recording, the grey colours and grey
        // collect image below overwrite it. For example, with transfer true and recording false,
        // the transfer image is set and then replaced by button_fmr_collect_grey.
        updateCollectTransferUiBlock(isNight, isFollowMeRecordingTransfer)
        if (isFollowMeRecording) {
            imageViewFollowMeRecorderStop.setImageResource(R.drawable.button_fmr_stop)
            imageViewFollowMeRecorderRecord.visibility = View.GONE
            buttonFollowMeEvents.visibility = View.VISIBLE
        } else {
            imageViewFollowMeRecorderRecord.setImageResource(R.drawable.button_fmr_record)
            imageViewFollowMeRecorderRecord.visibility = View.VISIBLE
            if (isNight) {
                imageViewFollowMeRecorderStop.setImageResource(R.drawable.button_fmr_abort_alt)
            } else {
                imageViewFollowMeRecorderStop.setImageResource(R.drawable.button_fmr_abort)
            }
            buttonFollowMeEvents.visibility = View.GONE
            buttonFollowMeRecorderCollectMode.setTextColor(ContextCompat.getColor(context!!, R.color.grey_fmr))
            buttonFollowMeRecorderTransferMode.setTextColor(ContextCompat.getColor(context!!, R.color.grey_fmr))
            imageViewFollowMeCollectTransferImage.setImageResource(R.drawable.button_fmr_collect_grey)
            imageViewFollowMeRecorderOnRoadOffRoad.visibility = View.GONE
            containerFollowMeRecorderOnRoadOffRoad.visibility = View.GONE
        }
        // The stop button is shown in both states: a stop image while recording, an abort image
        // otherwise.
        imageViewFollowMeRecorderStop.visibility = View.VISIBLE
        // Event buttons 1 and 2 appear only while recording and only when their slot is not empty.
        // Otherwise they are hidden.
        if (isFollowMeRecording && !isButton1FollowMeEventEmty) {
            buttonFollowMeEvents1.visibility = View.VISIBLE
        } else {
            buttonFollowMeEvents1.visibility = View.GONE
        }
        if (isFollowMeRecording && !isButton2FollowMeEventEmpty) {
            buttonFollowMeEvents2.visibility = View.VISIBLE
        } else {
            buttonFollowMeEvents2.visibility = View.GONE
        }
        // Runs last, so an on-road or off-road flag makes the block visible again even after the
        // not-recording branch has just hidden it.
        setProperViewForOnRoadOffRoad(isNight, isFollowMeRecordingOffRoad, isFollowMeRecordingOnRoad)
    }

    /**
     * The only button is OK, and it just sends the same name back so the presenter can ask for
     * another one.
     */
    override fun showNameContainsUmlautsDialog(name: String) {
        val builder = AlertDialogBuilderFactory.createAlertDialog(context)
                .setMessage(R.string.filename_contains_umlaut)
                .setTitle(R.string.attention)
        builder.setNeutralButton(R.string.ok) { _, _ -> onEnterNameAgain.accept(name) }
        AlertDialogBuilderFactory.createDialog(builder).show()
    }

    /**
     * Yes passes the pause flag, the recorded name and the target file on for saving over the
     * existing file. No sends newFile.name, the last path segment, back for a new name entry.
     */
    override fun showStopFollowMeFileExistsDialog(onlyPause: Boolean, recordedFileName: String, newFile: File) {
        val builder = AlertDialogBuilderFactory.createAlertDialog(context)
                .setMessage(R.string.file_exists_override)
                .setTitle(R.string.attention)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            onSaveFollowMeRecording.accept(SaveFollowMeRecData(onlyPause, recordedFileName, newFile))
        }
        builder.setNegativeButton(R.string.no) { _, _ -> onEnterNameAgain.accept(newFile.name) }
        AlertDialogBuilderFactory.createDialog(builder).show()
    }

    /**
     * Hides the main and both numbered event buttons through the base class's id-based setter.
     */
    override fun hideFollowMeEventsButton() {
        setVisibilityById(buttonFollowMeEvents.id, View.GONE)
        setVisibilityById(buttonFollowMeEvents1.id, View.GONE)
        setVisibilityById(buttonFollowMeEvents2.id, View.GONE)
    }

    /**
     * Only shows event buttons 1 and 2; it never hides them. Collect text turns green and transfer
     * text black regardless of night mode.
     */
    override fun updateUiAfterRecordClicked(hasButton1FollowMeEvent: Boolean, hasButton2FollowMeEvent: Boolean) {
        buttonFollowMeRecorderCollectMode.setTextColor(ContextCompat.getColor(context!!, R.color.green))
        buttonFollowMeRecorderTransferMode.setTextColor(ContextCompat.getColor(context!!, R.color.black))
        buttonFollowMeEvents.visibility = View.VISIBLE
        if (hasButton1FollowMeEvent) {
            buttonFollowMeEvents1.visibility = View.VISIBLE
        }
        if (hasButton2FollowMeEvent) {
            buttonFollowMeEvents2.visibility = View.VISIBLE
        }
        containerFollowMeRecorderOnRoadOffRoad.visibility = View.VISIBLE
    }

    /**
     * Picks the on-road or off-road look; the night flag only decides the neutral colour of the
     * inactive label.
     */
    override fun updateOnRoadOffRoadUiBlock(isNight: Boolean, isToOnRoadMode: Boolean) {
        if (isToOnRoadMode) {
            switchUiToOnroadMode(isNight)
        } else {
            switchUiToOffroadMode(isNight)
        }
    }

    /**
     * At most one arrow is dark: both when both sides are set, left or right when only that side
     * is set. With left=true and right=false, only left is dark. With both false, all three are
     * light but the row is still shown if doShow is true.
     */
    override fun showFmrDirectionArrows(doShow: Boolean, isCollectLeft: Boolean, isCollectRight: Boolean) {
        if (doShow) {
            if (isCollectLeft && isCollectRight) {
                imageViewFollowMeSelectBoth.setImageResource(R.drawable.button_fmr_select_both_dark)
            } else {
                imageViewFollowMeSelectBoth.setImageResource(R.drawable.button_fmr_select_both_light)
            }
            if (isCollectLeft && !isCollectRight) {
                imageViewFollowMeSelectLeft.setImageResource(R.drawable.button_fmr_select_left_dark)
            } else {
                imageViewFollowMeSelectLeft.setImageResource(R.drawable.button_fmr_select_left_light)
            }
            if (!isCollectLeft && isCollectRight) {
                imageViewFollowMeSelectRight.setImageResource(R.drawable.button_fmr_select_right_dark)
            } else {
                imageViewFollowMeSelectRight.setImageResource(R.drawable.button_fmr_select_right_light)
            }
            layoutFollowMeRecorderCollectDirection.visibility = View.VISIBLE
        } else {
            layoutFollowMeRecorderCollectDirection.visibility = View.GONE
        }
    }

    /**
     * Chooses the transfer or collect look; the night flag only affects the inactive label's
     * colour.
     */
    override fun updateCollectTransferUiBlock(isNight: Boolean, isToTranferMode: Boolean) {
        if (isToTranferMode) {
            switchUiToTransferMode(isNight)
        } else {
            switchUiToCollectMode(isNight)
        }
    }

    /**
     * Two variants. With destination selection allowed, the name is editable and pause is always
     * offered. Otherwise the name is fixed and pause appears only if allowed. Each button emits
     * FollowMeRecData with the name, true for pause and false for OK, and a third argument that is
     * true only in the editable variant.
     */
    override fun showStopFollowMeRecDialog(isSelectFmrRecordingDestinationAllowed: Boolean, isFmrRecordingPauseAllowed: Boolean, recordingFile: String) {
        val builder = AlertDialogBuilderFactory.createAlertDialog(context)
        builder.setTitle(R.string.map_fmr_rec_title)
        if (isSelectFmrRecordingDestinationAllowed) {
            // Prefilled with File(recordingFile).name, the last path segment. The cursor is placed
            // at the end so typing appends.
            val input = EditText(context)
            // Keeps the keyboard from switching to its full-screen extract editor, for example in
            // landscape.
            input.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            input.setSingleLine()
            // White text is set only at night. In day mode the EditText keeps its default colour.
            if (Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE) {
                input.setTextColor(Color.WHITE)
            }
            // The text is read when a button is pressed, so user edits are what gets emitted.
            input.setText(File(recordingFile).name)
            input.setSelection(input.text.length)
            builder.setView(input)
            // A null listener just dismisses the dialog; nothing is emitted on cancel.
            builder.setNegativeButton(R.string.cancel, null)
            builder.setNeutralButton(R.string.followme_rec_pause) { _, _ ->
                onStopFollowMeRecording.accept(FollowMeRecData(input.text.toString(), true, true))
            }
            builder.setPositiveButton(R.string.ok) { _, _ ->
                onStopFollowMeRecording.accept(FollowMeRecData(input.text.toString(), false, true))
            }
        } else {
            // Holds File(recordingFile).name exactly, the last path segment as given, with nothing
            // stripped.
            val fileNameWithoutEnding = File(recordingFile).name
            builder.setNegativeButton(R.string.cancel, null)
            if (isFmrRecordingPauseAllowed) {
                builder.setNeutralButton(R.string.followme_rec_pause) { _, _ ->
                    onStopFollowMeRecording.accept(FollowMeRecData(fileNameWithoutEnding, true, false))
                }
            }
            builder.setPositiveButton(R.string.ok) { _, _ ->
                onStopFollowMeRecording.accept(FollowMeRecData(fileNameWithoutEnding, false, false))
            }
        }

        val dialog = AlertDialogBuilderFactory.createDialog(builder)

        // If show throws, the exception is swallowed, no dialog appears and no stop event is
        // emitted.
        try {
            dialog.show()
        } catch (ignored: Exception) {
            // a dialog that cannot be shown is skipped
        }
    }

    /**
     * Off-road state: the off-road label is red and the on-road label is the neutral colour, white
     * at night and black by day.
     */
    private fun switchUiToOffroadMode(isNight: Boolean) {
        imageViewFollowMeRecorderOnRoadOffRoad.setImageResource(R.drawable.button_fmr_street_offroad)
        buttonFollowMeRecorderOnRoad.setTextColor(
                if (isNight) {
                    ContextCompat.getColor(context!!, R.color.white)
                } else {
                    ContextCompat.getColor(context!!, R.color.black)
                }
        )
        buttonFollowMeRecorderOffRoad.setTextColor(ContextCompat.getColor(context!!, R.color.red))
    }

    /**
     * On-road state mirrors off-road: the on-road label is green and the off-road label is white
     * at night and black by day.
     */
    private fun switchUiToOnroadMode(isNight: Boolean) {
        imageViewFollowMeRecorderOnRoadOffRoad.setImageResource(R.drawable.button_fmr_street_onroad)
        buttonFollowMeRecorderOnRoad.setTextColor(ContextCompat.getColor(context!!, R.color.green))
        buttonFollowMeRecorderOffRoad.setTextColor(
                if (isNight) {
                    ContextCompat.getColor(context!!, R.color.white)
                } else {
                    ContextCompat.getColor(context!!, R.color.black)
                }
        )
    }

    /**
     * Transfer state: the transfer label is orange and the collect label is white at night and
     * black by day.
     */
    private fun switchUiToTransferMode(isNight: Boolean) {
        imageViewFollowMeCollectTransferImage.setImageResource(R.drawable.button_fmr_transfer)
        buttonFollowMeRecorderTransferMode.setTextColor(ContextCompat.getColor(context!!, R.color.orange))
        buttonFollowMeRecorderCollectMode.setTextColor(
                if (isNight) {
                    ContextCompat.getColor(context!!, R.color.white)
                } else {
                    ContextCompat.getColor(context!!, R.color.black)
                }
        )
    }

    /**
     * Collect state: the collect label is green and the transfer label is white at night and black
     * by day.
     */
    private fun switchUiToCollectMode(isNight: Boolean) {
        imageViewFollowMeCollectTransferImage.setImageResource(R.drawable.button_fmr_collect)
        buttonFollowMeRecorderCollectMode.setTextColor(ContextCompat.getColor(context!!, R.color.green))
        buttonFollowMeRecorderTransferMode.setTextColor(
                if (isNight) {
                    ContextCompat.getColor(context!!, R.color.white)
                } else {
                    ContextCompat.getColor(context!!, R.color.black)
                }
        )
    }

    /**
     * Changes only the left arrow. The caller must update the other arrows itself to keep exactly
     * one active.
     */
    override fun setSelectLeftDirectionActive(isActive: Boolean) {
        if (isActive)
            imageViewFollowMeSelectLeft.setImageResource(R.drawable.button_fmr_select_left_dark)
        else
            imageViewFollowMeSelectLeft.setImageResource(R.drawable.button_fmr_select_left_light)
    }

    /**
     * Changes only the right arrow; the other two arrows keep their current images.
     */
    override fun setSelectRightDirectionActive(isActive: Boolean) {
        if (isActive)
            imageViewFollowMeSelectRight.setImageResource(R.drawable.button_fmr_select_right_dark)
        else
            imageViewFollowMeSelectRight.setImageResource(R.drawable.button_fmr_select_right_light)
    }

    /**
     * Changes only the both-sides arrow; the left and right arrows keep their current images.
     */
    override fun setSelectBothDirectionActive(isActive: Boolean) {
        if (isActive)
            imageViewFollowMeSelectBoth.setImageResource(R.drawable.button_fmr_select_both_dark)
        else
            imageViewFollowMeSelectBoth.setImageResource(R.drawable.button_fmr_select_both_light)
    }

    /**
     * Creates a new presenter each call and replaces the stored one. If the component does not
     * exist yet, the safe call skips injection here and initializeInjector does it later.
     */
    override fun providePresenter(): CompanionFollowMeRecPresenter {
        presenter = CompanionFollowMeRecPresenter()
        mComponent?.inject(presenter!!)
        return presenter!!
    }


    /**
     * The component is built first so this fragment and any existing presenter are injected before
     * super.onCreate. The view model is fetched after super.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initializeInjector()
        super.onCreate(savedInstanceState)
        subscribeToViewModel()
    }

    /**
     * The base result is ignored. attachToRoot is false because the fragment manager attaches the
     * returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_companion_followme_rec, container, false)
    }

    private fun subscribeToViewModel() {
        // Scoped to this fragment, so the same CompanionViewModel instance is returned across
        // configuration changes for as long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(CompanionViewModel::class.java)
    }

    /* ************** *
     *   INJECTION    *
     * ************** */

    private fun initializeInjector() {
        // A new component is built on every onCreate from the application component and the
        // current activity.
        mComponent = DaggerCompanionComponent.builder().applicationComponent(applicationComponent)
                .activityModule(ActivityModule(activity)).build()
        mComponent?.inject(this)
        // Covers the order where providePresenter ran before the component existed.
        if (presenter != null) {
            mComponent?.inject(presenter!!)
        }
    }

    companion object {

        /**
         * Arguments are an empty Bundle; no values are passed in.
         */
        fun newInstance(): CompanionFollowMeRecFragment {
            val fragment = CompanionFollowMeRecFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
