/*
 * Declares the contract for a ThirtyInch view that shows crossroad address results and also takes
 * every call of the shared result view.
 */
package de.velravik.maptrip.searchordered.view.results.crossroad

import de.velravik.maptrip.searchordered.view.results.common.SearchAddressCommonResultView
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import net.grandcentrix.thirtyinch.TiView

interface SearchAddressCrossroadResultView : TiView, SearchAddressCommonResultView {
    /**
     * Both view models are var, so each implementer must let them be read and replaced.
     */
    var viewModel: SearchAddressOrderedViewModel
    var commonViewModel : SearchAddressCommonViewModel
}
