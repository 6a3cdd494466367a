/*
 * Defines the ThirtyInch view contract for the follow-me event screen. The presenter subscribes to
 * these observables to receive menu, dialog and item clicks. It then calls back the open-dialog
 * methods, passing the remarks flag received at creation.
 */
package de.velravik.maptrip.followmeevent.view

import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.maptrip.followmeevent.viewmodel.FollowMeEventViewModel

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

interface FollowMeEventView : TiView {
    val menuEditClickedSubject: Observable<Int>
    val menuAddClickedSubject: Observable<Any>
    val editDialogOkClickedSubject: Observable<Pair<FollowMeEvent, Boolean>>
    val followMeEventItemClickedSubject: Observable<FollowMeEvent>
    val freeTextEditDialogOkClickedSubject: Observable<FollowMeEvent>
    fun openEditDialogFragment(useForFollowMeRemarks: Boolean, event: FollowMeEvent, addEvent: Boolean)
    fun openFreeTextEditDialog(useForFollowMeRemarks: Boolean, event: FollowMeEvent)
    /**
     * Shared state holder that the presenter and view both read and write.
     */
    var viewModel: FollowMeEventViewModel
}
