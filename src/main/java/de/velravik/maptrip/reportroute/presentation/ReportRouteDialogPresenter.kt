/*
 * Connects the route-report dialog to its view model and sends the report. On attach, the
 * presenter takes the view's view model and subscribes to the submit, cancel, choice and text
 * streams; the handler disposes those subscriptions with the view. Choice and text events write
 * into the view model. On submit, the presenter stores the last typed text, reads both values
 * back, sends them through ReportRoute, then notifies the user and dismisses. presenterConfig must
 * be injected before attach, since its debounce times are read while subscribing.
 */
package de.velravik.maptrip.reportroute.presentation

import de.velravik.config.PresenterConfig
import de.velravik.maptrip.R
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.maptrip.reportroute.domain.ReportRoute
import de.velravik.maptrip.reportroute.enums.ReportRouteReason
import de.velravik.maptrip.reportroute.view.ReportRouteView
import de.velravik.maptrip.reportroute.viewmodel.ReportRouteViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

import timber.log.Timber

class ReportRouteDialogPresenter : TiLifecyclePresenter<ReportRouteView>() {

    //#############################################################################################
    //region - Members
    //#############################################################################################

    @set:Inject
    lateinit var presenterConfig: PresenterConfig

    /**
     * Replaced from the view on every attach and read only by callbacks subscribed after that
     * assignment.
     */
    lateinit var viewModel : ReportRouteViewModel

    private val handler = RxTiPresenterDisposableHandler(this)

    /**
     * Captured on every text event before the debounce, so a submit can store text still waiting
     * out the delay; it stays null until the user types.
     */
    private var latestReasonText: CharSequence? = null

    //#############################################################################################
    //region - Lifecycle methods
    //#############################################################################################

    override fun onAttachView(view: ReportRouteView) {
        super.onAttachView(view)
        // Must come before subscribeToView, because the callbacks it registers write to viewModel.
        this.viewModel = view.viewModel
        subscribeToView(view)
    }

    //#############################################################################################
    //region - Subscripe to view
    //#############################################################################################

    private fun subscribeToView(view: ReportRouteView) {
        // The debounce passes a tap only after mClickDebounce ms pass with no further tap. For
        // example, with 300 ms, taps at 0 and 100 ms give a single submit at 400 ms. The debounce
        // emits off the main thread, so observeOn is needed before the view is touched.
        handler.manageViewDisposable(view.buttonSubmitReportRouteObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // setTextReason assigns the value directly, so reportRoute reads the newest
                    // text even if the debounced event has not arrived yet.
                    latestReasonText?.let { setTextReason(it) }
                    // The report reads the view model before the dialog is dismissed.
                    reportRoute()
                    view.showUserNotification()
                    view.dismiss()
                }
        )

        handler.manageViewDisposable(view.buttonCancelReportRouteObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.dismiss()
                }
        )

        // Ids that setChoiceReason does not match are ignored.
        handler.manageViewDisposable(view.choiceObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            setChoiceReason(it)
        })

        // Text reaches the view model after typing pauses for mTextInputDebounce
        // milliseconds, or on submit.
        handler.manageViewDisposable(view.textReasonObservable
                .doOnNext { latestReasonText = it.view().getText() }
                .debounce(presenterConfig.mTextInputDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val text = it.view().getText()
                    setTextReason(text)
                }
        )
    }

    //#############################################################################################
    //region - Set reasons
    //#############################################################################################

    private fun setTextReason(text: CharSequence) {
        // This is called on the main thread, so the value is set at once.
        viewModel.reasonText.value = text.toString()
    }

    /**
     * postValue delivers on the main thread later, so reasonChoice read in the same main-thread
     * pass may still hold the earlier choice.
     */
    private fun setChoiceReason(choice: Int) {
        when (choice) {
            R.id.report_route_option_bad -> viewModel.reasonChoice.postValue(ReportRouteReason.BAD_ROUTE)
            R.id.report_route_option_good -> viewModel.reasonChoice.postValue(ReportRouteReason.VERY_GOOD)
            R.id.report_route_option_no_traffic_considered -> viewModel.reasonChoice.postValue(ReportRouteReason.TRAFFIC_NOT_CONSIDERED)
            R.id.report_route_option_unsuitable_for_trucks -> viewModel.reasonChoice.postValue(ReportRouteReason.UNSUITABLE_FOR_TRUCKS)
        }
    }

    //#############################################################################################
    //region - Report route
    //#############################################################################################

    private fun reportRoute() {
        // A null choice, or text that is null or empty, leaves that element out of the report XML.
        val reasonChoiceEnum = viewModel.reasonChoice.value
        val reasonChoice = reasonChoiceEnum?.name
        val reasonText = viewModel.reasonText.value
        val param = ReportRoute.Param(reasonText, reasonChoice)
        // The ApiError result is only logged; manageDisposable ties this subscription to the
        // presenter rather than the view, so it can outlive the dismissed dialog.
        handler.manageDisposable(ReportRoute().execute(param)
                .subscribe { success -> Timber.d("Report Route: %s, %s: %s", reasonChoice, reasonText, success.name) })
    }
}
