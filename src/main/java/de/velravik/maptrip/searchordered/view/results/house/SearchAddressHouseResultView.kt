/*
 * Declares the contract for a ThirtyInch view that shows house results, adding two replaceable
 * view models and one string query to the shared result-view calls.
 */
package de.velravik.maptrip.searchordered.view.results.house

import de.velravik.maptrip.searchordered.view.results.common.SearchAddressCommonResultView
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import net.grandcentrix.thirtyinch.TiView

interface SearchAddressHouseResultView : TiView, SearchAddressCommonResultView {
    var viewModel: SearchAddressOrderedViewModel
    var commonViewModel : SearchAddressCommonViewModel
    /**
     * The return type is non-nullable, so implementers must return a String rather than null.
     */
    fun getCrossroadSearchName(): String
}
