/*
 * Declares the contract for a ThirtyInch view that shows street address results and also takes
 * every call of the shared result view.
 */
package de.velravik.maptrip.searchordered.view.results.street

import de.velravik.maptrip.searchordered.view.results.common.SearchAddressCommonResultView
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import net.grandcentrix.thirtyinch.TiView

interface SearchAddressStreetResultView : TiView, SearchAddressCommonResultView {
    /**
     * Both properties are var, so any implementer must give them a setter as well as a getter.
     */
    var viewModel: SearchAddressOrderedViewModel
    var commonViewModel : SearchAddressCommonViewModel
}
