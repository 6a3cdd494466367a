/*
 * Contract between the settings start presenter and its fragment. The presenter reads the view
 * model, subscribes to the click and dialog-button streams, and calls back to navigate or to show
 * the download and feedback dialogs.
 */
package de.velravik.maptrip.settings.start.view

import de.velravik.maptrip.settings.start.adapter.SettingsStartRecyclerItem
import de.velravik.maptrip.settings.start.viewmodel.SettingsStartViewModel
import de.velravik.settings.AppSettingsManager

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

interface SettingsStartView : TiView {

    val viewModel: SettingsStartViewModel
    val downloadMapNegativeButton: Observable<Any>
    val downloadMapPositiveButton: Observable<Any>
    val onItemClicked: Observable<SettingsStartRecyclerItem>

    fun goToStartActivity()
    fun showDownloadDialog(title: String, message: String)
    fun showFeedbackDialog(settings: AppSettingsManager)
}
