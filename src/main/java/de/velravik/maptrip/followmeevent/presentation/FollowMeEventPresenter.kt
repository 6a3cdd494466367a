/*
 * Presenter that connects a list of follow-me events to the user's taps. When the view attaches,
 * it takes the view's view model, chooses remark mode or GPS-log mode from the repository's
 * runtime type, subscribes to the view's click streams and loads the events. Menu edit and delete
 * clicks store a mode in viewModel.lastActionPressed, and that mode decides whether an item click
 * edits the event, deletes it and reloads, or issues it. Issuing either sends a remark through
 * FollowMeController or writes to the GPS log; when the call returns OK, the event's text is
 * spoken.
 */
package de.velravik.maptrip.followmeevent.presentation

import android.content.Intent
import android.support.v4.app.FragmentActivity

import de.velravik.android.api.Gps
import de.velravik.android.api.Projection
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.ApiError
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.apihelper.FollowMeController
import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository
import de.velravik.maptrip.followmeevent.data.MapTripFollowMeRemarkRepository
import de.velravik.maptrip.followmeevent.domain.AddEvent
import de.velravik.maptrip.followmeevent.domain.DeleteEvent
import de.velravik.maptrip.followmeevent.domain.LoadEvents
import de.velravik.maptrip.followmeevent.domain.SaveToXML
import de.velravik.maptrip.followmeevent.view.FollowMeEventFragment
import de.velravik.maptrip.followmeevent.view.FollowMeEventView
import de.velravik.maptrip.followmeevent.viewmodel.FollowMeEventViewModel
import de.velravik.sound.MaptripTTSManager

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

import timber.log.Timber

class FollowMeEventPresenter : TiPresenter<FollowMeEventView>() {

    /**
     * These injected fields must be set before onAttachView runs, because the subscriptions and
     * use cases read them.
     */
    @set:Inject
    lateinit var followMeController: FollowMeController

    @set:Inject
    lateinit var mPresenterConfig: PresenterConfig

    @set:Inject
    lateinit var maptripTTSManager: MaptripTTSManager

    @Inject
    lateinit var repository: FollowMeEventAndRemarkRepository

    private var useForFollowMeRemarks: Boolean = false
    private lateinit var viewModel: FollowMeEventViewModel
    /**
     * Every subscription goes through manageViewDisposable, so ThirtyInch disposes it when the
     * view detaches.
     */
    private val handler: RxTiPresenterDisposableHandler = RxTiPresenterDisposableHandler(this)

    override fun onAttachView(view: FollowMeEventView) {
        super.onAttachView(view)
        viewModel = view.viewModel
        // Remark mode holds only when the injected repository is a
        // MapTripFollowMeRemarkRepository; it is worked out again on each attach.
        useForFollowMeRemarks = repository is MapTripFollowMeRemarkRepository
        subscribeToEvents(view)
        // viewModel is assigned first because the subscription lambdas and loadEvents read it.
        loadEvents()
    }

    private fun subscribeToEvents(view: FollowMeEventView) {
        val fragment = view as FollowMeEventFragment
        // This throws if the fragment is not attached to an activity.
        val context: FragmentActivity = fragment.activity!!

        // Clicks that come within mClickDebounce milliseconds of a later click are dropped, and
        // retry resubscribes after an error so the button keeps working.
        handler.manageViewDisposable(view.menuAddClickedSubject
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Passing a fresh FollowMeEvent with true marks the dialog result as a new
                    // event to add.
                    view.openEditDialogFragment(useForFollowMeRemarks, FollowMeEvent(), true)
                })

        // Pressing the same menu action again toggles it off
        handler.manageViewDisposable(fragment.menuEditClickedSubject
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .retry()
                .subscribe {id ->
                    if (viewModel.lastActionPressed.value == id) {
                        // -1 matches no menu id, so item clicks fall back to the issue branch.
                        // Example: pressing edit twice sets the id and then -1.
                        viewModel.lastActionPressed.postValue(-1)
                    } else {
                        viewModel.lastActionPressed.postValue(id)
                    }
                })

        handler.manageViewDisposable(fragment.followMeEventItemClickedSubject
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { followMeEvent ->
                    when (viewModel.lastActionPressed.value) {
                        R.id.menu_followme_edit -> view.openEditDialogFragment(useForFollowMeRemarks, followMeEvent, false)
                        R.id.menu_followme_delete -> {
                            // Events of type 2 are never deleted from this mode.
                            if (followMeEvent.type != 2) {
                                deleteEvent(followMeEvent)
                                loadEvents()
                            }
                        }
                        else -> {
                            // In the default mode, type 2 events ask for free text first and are
                            // issued from the free-text OK stream instead of here.
                            if (followMeEvent.type == 2) {
                                view.openFreeTextEditDialog(useForFollowMeRemarks, followMeEvent)
                            } else {
                                issueEvent(followMeEvent, useForFollowMeRemarks)
                                val openMap = Intent(context, MaptripApplication.getMapActivity())
                                // CLEAR_TOP brings an existing map activity to the front and
                                // finishes the activities above it.
                                openMap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                context.startActivity(openMap)
                            }
                        }
                    }
                })
        handler.manageViewDisposable(view.freeTextEditDialogOkClickedSubject
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .retry()
                .subscribe { event ->
                    issueEvent(event, useForFollowMeRemarks)
                    val openMap = Intent(context, MaptripApplication.getMapActivity())
                    openMap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    context.startActivity(openMap)
                })

        handler.manageViewDisposable(view.editDialogOkClickedSubject
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .retry()
                .subscribe { (event, addEvent) ->
                    if (addEvent) {
                        this.addEvent(event)
                    }
                    loadEvents()
                    saveToXML()
                })
    }

    private fun loadEvents() {
        // A load error turns into an empty list, so the view shows nothing instead of receiving an
        // error.
        handler.manageViewDisposable(LoadEvents(repository).execute(null)
                .onErrorReturn { throwable ->
                    Timber.e(throwable, "Could not load events")
                    ArrayList<FollowMeEvent>()
                }
                .subscribe { events -> viewModel.followMeEvents.postValue(events.toMutableList()) })
    }

    private fun addEvent(followMeEvent: FollowMeEvent) {
        handler.manageViewDisposable(AddEvent(repository).execute(followMeEvent)
                .onErrorReturn { throwable ->
                    Timber.e(throwable, "Could not add event")
                    // A failed add is logged, and the placeholder event is thrown away by the
                    // empty subscribe.
                    FollowMeEvent()
                }
                .subscribe())
    }

    private fun deleteEvent(followMeEvent: FollowMeEvent) {
        handler.manageViewDisposable(DeleteEvent(repository).execute(followMeEvent)
                .onErrorComplete {throwable ->
                    Timber.e(throwable, "Could not delete event")
                    // Returning true makes every delete error count as a normal completion.
                    true
                }
                .subscribe())
    }

    private fun saveToXML() {
        handler.manageViewDisposable(SaveToXML(repository).execute(null)
                .onErrorReturn { throwable ->
                    Timber.e(throwable, "Could not save events")
                    // A failed save is logged and mapped to false, which is then ignored.
                    false
                }
                .subscribe())
    }

    private fun issueEvent(event: FollowMeEvent, bUseForFollowMeRemarks: Boolean) {
        // The default of GENERAL_ERROR means speech happens only when an API call really returns
        // OK.
        var iRetval: ApiError = ApiError.GENERAL_ERROR

        if (bUseForFollowMeRemarks) {
            // In this branch iRetval stays at GENERAL_ERROR, so no speech follows.
            if (event.type == 1000) {

                val waypoint = Waypoint.createCurrentGPSPosWaypoint()

                val pointWGS = waypoint.position

                Projection.internalCoordinatesToWGS84(pointWGS)
            } else {
                iRetval = followMeController.addRemark(event.type, event.value)
            }
        } else {
            iRetval = Gps.addEventToLog(event.type, event.value)
        }

        if (iRetval === ApiError.OK) {
            // The "{OrigAdvise}" placeholder is removed before speaking. Example: "Stau
            // {OrigAdvise}" becomes "Stau ".
            val sound = event.value.replace("{OrigAdvise}", "")
            maptripTTSManager.speak(sound, false)
        }
    }
}
