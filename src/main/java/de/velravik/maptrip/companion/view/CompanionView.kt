package de.velravik.maptrip.companion.view

import de.velravik.maptrip.companion.viewmodel.CompanionViewModel
import net.grandcentrix.thirtyinch.TiView

/**
 * Defines all actions for the View.
 */
interface CompanionView : TiView {
    fun afterLocationManagerInit()

    /**
     * Gives the view the CompanionViewModel whose LiveData fields it observes.
     */
    fun getViewModel() :CompanionViewModel
}
