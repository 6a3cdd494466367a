/*
 * Declares what the report-route presenter needs from its view: click, choice and text streams,
 * the shared view model, a thank-you notification and a way to close the dialog.
 */
package de.velravik.maptrip.reportroute.view

import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent

import de.velravik.maptrip.reportroute.viewmodel.ReportRouteViewModel

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

interface ReportRouteView : TiView {
    val buttonSubmitReportRouteObservable: Observable<Any>

    val buttonCancelReportRouteObservable: Observable<Any>

    /**
     * Emits the checked radio button id.
     */
    val choiceObservable: InitialValueObservable<Int>

    val textReasonObservable: InitialValueObservable<TextViewAfterTextChangeEvent>

    var viewModel: ReportRouteViewModel

    fun showUserNotification()

    fun dismiss()
}
