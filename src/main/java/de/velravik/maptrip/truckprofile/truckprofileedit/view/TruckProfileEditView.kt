/*
 * Defines the contract an edit screen for one truck profile offers its ThirtyInch presenter. Field
 * edits, menu clicks and dialog answers flow out as observable streams. The presenter calls back
 * in to fill the fields, validate them, show the save confirmation, open the hazardous goods
 * choice dialog or leave. Edited values live in the view model the screen exposes.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.view

import android.view.View
import android.widget.CheckBox
import de.velravik.android.api.enums.VehicleLoadTrc
import de.velravik.maptrip.truckprofile.commoninterface.BackClickPublisher
import de.velravik.maptrip.truckprofile.truckprofileedit.viewmodel.TruckProfileEditViewModel
import de.velravik.settings.truckprofiles.TruckProfile
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.Pair
import net.grandcentrix.thirtyinch.TiView

interface TruckProfileEditView : TiView {
    var viewModel: TruckProfileEditViewModel
    val multiChoiceClickSubject: Observable<Pair<Int, Boolean>>
    val okHazardDialogClickSubject: Observable<CheckBox>
    val saveConfirmPositiveClickSubject: Observable<Any>
    val saveConfirmNegativeClickSubject: Observable<Any>
    /**
     * Lets subscribers choose when the host's default back action runs; TruckProfileEditActivity
     * implements it.
     */
    val backClickActivity: BackClickPublisher
    var truckProfile: TruckProfile?
    var onTruckProfileNameChanged: Observable<String>
    var onTruckProfileWeightChanged: Observable<String>
    var onTruckProfileWidthChanged: Observable<String>
    var onTruckProfileHeightChanged: Observable<String>
    var onTruckProfileLengthChanged: Observable<String>
    var onTruckProfileAxleLoadChanged: Observable<String>
    var onTruckProfileNumberOfAxesChanged: Observable<String>
    var onTruckProfileTRCChanged: Observable<VehicleLoadTrc>
    var onTruckProfileHazardousGoodsChanged: Observable<Boolean>
    var onHazardousGoodsClicked: Observable<CheckBox>
    var onMenuSaveClicked: Observable<Any>
    /**
     * Unlike the other click streams this is a PublishSubject, so code holding the view can also
     * push delete clicks into it.
     */
    var onMenuDeleteClicked: PublishSubject<Any>
    fun saveConfirm(title: String, message: String, yes: String, no: String)
    fun goBack()
    fun updateTruckProfileFields()
    fun validateAll(): Boolean
    fun onCheckBoxClicked(v: View, title: String, items: Array<CharSequence>, selected: BooleanArray)
}
