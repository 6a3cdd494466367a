package de.velravik.maptrip.companion.view.sub

import de.velravik.maptrip.companion.viewmodel.CompanionViewModel
import io.reactivex.Observable
import java.io.File
import net.grandcentrix.thirtyinch.TiView

/**
 * Defines all actions for the View.
 */
interface CompanionFollowMeRecView : TiView {

    /** the ViewModel that is observed */
    var viewModel : CompanionViewModel

    /** a observable for the event collectTransfer-Image */
    val onFollowMeCollectTransferImageClicked: Observable<Any>

    /** a observable for the event record-Button */
    val onFollowMeRecorderRecordClicked: Observable<Any>

    /** a observable for the event stop-Button */
    val onFollowMeRecorderStopClicked: Observable<Any>

    /** a observable for the event collectMode-Button */
    val onFollowMeRecorderCollectModeClicked: Observable<Any>

    /** a observable for the event transferMode-Button */
    val onFollowMeRecorderTransferModeClicked: Observable<Any>

    /** a observable for the event OnRoad-OffRoad-Image */
    val onFollowMeOnRoadOffRoadClicked: Observable<Any>

    /** a observable for the event OnRoad-Button */
    val onFollowMeOnRoadClicked: Observable<Any>

    /** a observable for the event OffRoad-Button */
    val onFollowMeOffRoadClicked: Observable<Any>

    /** a observable for the event LEFT directionselector */
    val onFollowMeSelectLeftClicked: Observable<Any>

    /** a observable for the event RIGHT directionselector */
    val onFollowMeSelectRightClicked: Observable<Any>

    /** a observable for the event BOTH directionselector */
    val onFollowMeSelectBothClicked: Observable<Any>

    /** a observable for the event DialogOK-Button */
    val onEnterNameAgainObservable: Observable<String>

    /**
     * Each emission carries the same onlyPause, recordedFileName and newFile values that
     * showStopFollowMeFileExistsDialog receives.
     */
    val onSaveFollowMeRecordingObservable: Observable<SaveFollowMeRecData>

    /**
     * Emits the entered name together with the onlyPause and showErrorMessage flags as one
     * FollowMeRecData.
     */
    val onStopFollowMeRecordingObservable: Observable<FollowMeRecData>

    val onButtonFollowMeEvents1Clicked: Observable<Any>

    val onButtonFollowMeEvents2Clicked: Observable<Any>

    val onButtonFollowMeEventsClicked: Observable<Any>

    fun setSelectLeftDirectionActive(isActive: Boolean)

    fun setSelectRightDirectionActive(isActive: Boolean)

    fun setSelectBothDirectionActive(isActive: Boolean)

    /** shows/hides & set text of Views */
    fun showFollowMeRecorderViews(customFollowMeCollectString: String?, isCollectFollowMeStringNonNull: Boolean, isFollowMeRecordingTransfer: Boolean,
                                  isFollowMeRecording: Boolean,
                                  isButton1FollowMeEventEmty: Boolean, isButton2FollowMeEventEmpty: Boolean,
                                  isFollowMeRecordingOffRoad: Boolean, isFollowMeRecordingOnRoad: Boolean)

    fun showFmrDirectionArrows(doShow: Boolean, isCollectLeft: Boolean, isCollectRight: Boolean)

    fun updateCollectTransferUiBlock(isNight: Boolean, isToTranferMode: Boolean)

    fun updateOnRoadOffRoadUiBlock(isNight: Boolean, isToOnRoadMode: Boolean)

    /**
     * Both flags are has-checks, the opposite sense of the isButton…Empty parameters of
     * showFollowMeRecorderViews.
     */
    fun updateUiAfterRecordClicked(hasButton1FollowMeEvent: Boolean, hasButton2FollowMeEvent: Boolean)

    fun showNameContainsUmlautsDialog(name: String)

    /**
     * recordingFile is a String name here, while showStopFollowMeFileExistsDialog takes the target
     * as a File.
     */
    fun showStopFollowMeRecDialog(isSelectFmrRecordingDestinationAllowed: Boolean, isFmrRecordingPauseAllowed: Boolean, recordingFile: String)

    fun showStopFollowMeFileExistsDialog(onlyPause: Boolean, recordedFileName: String, newFile: File)

    fun startFollowMeEventActivity()

    fun hideFollowMeEventsButton()

}
