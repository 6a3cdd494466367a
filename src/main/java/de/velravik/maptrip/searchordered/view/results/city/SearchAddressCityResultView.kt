/*
 * Declares what a city-results view must provide beyond the common result view and ThirtyInch's
 * TiView: two view models, country event streams, menu setup and a country dialog.
 */
package de.velravik.maptrip.searchordered.view.results.city

import com.jakewharton.rxrelay2.PublishRelay
import de.velravik.maptrip.searchordered.view.results.common.SearchAddressCommonResultView
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import io.reactivex.Observable
import java.util.ArrayList
import net.grandcentrix.thirtyinch.TiView

interface SearchAddressCityResultView : SearchAddressCommonResultView, TiView {

    var viewModel: SearchAddressOrderedViewModel

    var commonViewModel: SearchAddressCommonViewModel

    /**
     * PublishRelay passes each String only to current subscribers and never sends an error or
     * completion.
     */
    val countryEmitter: PublishRelay<String>
    val onMenuCountryClickedObservable: Observable<Any>

    val onMenuCountryChosenObservable: Observable<Int>

    fun inflateMenu(isCountrySelectAvailable: Boolean, currentGivenCountry: String)

    fun showCountryDialog(availableCountries: ArrayList<String>)

}
