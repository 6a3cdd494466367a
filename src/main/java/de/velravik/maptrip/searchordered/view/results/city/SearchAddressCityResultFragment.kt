/*
 * Shows city results for an ordered address search and forwards user actions to a presenter
 * through relays and observables. A Dagger component is built in onCreateView from the
 * "search_provider" argument and injects both the fragment and the presenter; the same view then
 * binds to a fragment-scoped view model for results and an activity-scoped one for a predefined
 * waypoint. View references, the formatter and the list are only set up later, in onViewCreated.
 * The country menu click, the chosen country id and waypoint clicks travel out as relay events,
 * while the presenter calls back into inflateMenu, showCountryDialog and
 * navigateToNextSearchLevel.
 */
package de.velravik.maptrip.searchordered.view.results.city

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.android.api.Waypoint
import de.velravik.gui.GUIHelper
import de.velravik.gui.IconContextMenu
import de.velravik.gui.IwMenuItemListener
import de.velravik.gui.iwMenuItem
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.apihelper.GeocoderHelper
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.search.SearchProviders
import de.velravik.maptrip.searchordered.adapter.WaypointSearchOrderedCityFormat
import de.velravik.maptrip.searchordered.injection.DaggerSearchAddressResultComponent
import de.velravik.maptrip.searchordered.injection.SearchAddressModule
import de.velravik.maptrip.searchordered.injection.SearchAddressResultComponent
import de.velravik.maptrip.searchordered.presentation.results.city.SearchAddressCityResultPresenter
import de.velravik.maptrip.searchordered.view.results.street.SearchAddressStreetResultFragment
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter
import de.velravik.resource.CountryData
import de.velravik.resource.ResourceManager
import de.velravik.settings.SystemManager

import io.reactivex.Observable

import java.util.ArrayList

import javax.inject.Inject

import timber.log.Timber

/**
 * SearchAddressCityResultFragment
 * This Fragment is used for displaying results of city found via different geographic search APIs.
 * It is linked to SearchAddressCityResultPresenter class
 */
class SearchAddressCityResultFragment : TiAppFragment<SearchAddressCityResultPresenter, SearchAddressCityResultView>(),
        IwMenuItemListener, SearchAddressCityResultView {
    override lateinit var recyclerView: RecyclerView
    override lateinit var searchText: EditText
    /**
     * Hint row that shows the city, street and number parts of the address being built.
     */
    override lateinit var addressHint: View // LinearLayout holding the city, street and number hints
    override lateinit var ivCity: ImageView
    override lateinit var tvCity: TextView
    override lateinit var ivStreet: ImageView
    override lateinit var tvStreet: TextView
    override lateinit var ivNumber: ImageView
    override lateinit var tvNumber: TextView
    override lateinit var loadingProgressBar: ProgressBar
    override var searchTextHintResId = R.string.address_search_by_city
    /**
     * Relay for country values. It is never fed within this class, so its emissions come from
     * whoever holds the view.
     */
    override val countryEmitter: PublishRelay<String> = PublishRelay.create()

    @Inject
    lateinit var mSystemManager: SystemManager

    @Inject
    override lateinit var resourceManager: ResourceManager

    private var mPresenter: SearchAddressCityResultPresenter? = null

    private lateinit var mComponent: SearchAddressResultComponent

    override lateinit var adapter: WaypointAdapter
    override lateinit var formatter: WaypointFormatter
    override lateinit var viewModel: SearchAddressOrderedViewModel
    override lateinit var commonViewModel: SearchAddressCommonViewModel

    /**
     * Each read wraps searchText in a new afterTextChangeEvents stream, so it must not be read
     * before onViewCreated has assigned searchText.
     */
    override val searchTextObservable: Observable<TextViewAfterTextChangeEvent>
        get() = RxTextView.afterTextChangeEvents(searchText)

    /**
     * Backing relay for onWaypointClicked. It is public and mutable, so replacing it after the
     * presenter has subscribed would cut that subscriber off.
     */
    var onWptClicked: PublishRelay<Waypoint> = PublishRelay.create()

    private val onMenuCountryClickedRelay: PublishRelay<Any> = PublishRelay.create()
    override var onMenuCountryChosenObservable: PublishRelay<Int> = PublishRelay.create()
    override val onMenuCountryClickedObservable: Observable<Any>
        get() = onMenuCountryClickedRelay

    override val onWaypointClicked: PublishRelay<Waypoint>
        get() = onWptClicked

    /**
     * Creates the presenter lazily and hands back the same instance on later calls, so the
     * presenter that onCreateView injects is the one the base class uses.
     */
    override fun providePresenter(): SearchAddressCityResultPresenter {
        if (mPresenter == null) {
            mPresenter = SearchAddressCityResultPresenter()
        }
        return mPresenter!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_searchaddress_result, container, false)

        // The component must exist before the two inject calls below. It needs arguments, which
        // means the fragment has to be built through create().
        initializeInjector()
        mComponent.inject(this)
        if (mPresenter == null)
            mPresenter = SearchAddressCityResultPresenter()

        // The presenter gets its dependencies from the fragment's component, which is tied to the
        // search provider passed in the arguments.
        mComponent.inject(mPresenter!!)

        subscribeToViewModel()

        //start search and fill data from given waypoint, if available
        if (arguments != null) {
            // A missing or null waypoint under this key leaves the search text untouched.
            val wpt = arguments!!.getParcelable<Waypoint>(predefinedWaypoint)
            wpt?.let {
                // The waypoint is posted to the activity-scoped view model, and the observer
                // registered in subscribeToViewModel turns it into search text.
                commonViewModel.predefinedWaypoint.postValue(it)

            }
        }

        setLogo(ActivityName.ADDRESS)
        setTitle(R.string.address_search_by_city)

        return view
    }

    override fun onMenuItemClick(menuItem: iwMenuItem?) {
        // A null menuItem throws here. Only the country entry is handled, and it is turned into a
        // payload-free event for the presenter.
        val item = menuItem!!.menuItem
        if (item.itemId == R.id.menu_searchaddress_country) {
            onMenuCountryClickedRelay.accept(Any())
        }
    }

    @MainThread
    override fun showCountryDialog(availableCountries: ArrayList<String>) {
        // Built anew on every call, so each dialog lists the countries passed in at that time.
        val imagemenu =
                IconContextMenu(activity, R.layout.cm_list_item_view, 0)
        //first add the entry for "worldwide"

        //use "*" for worldwide
        imagemenu.addItem(resources, CountryData.getCountryNameISO3("*"),
                CountryData.getCountryFlagRes("*", true, GUIHelper.isUseAlternativeColorTheme()), CountryData.getCountryId("*"))

        // Walking the sorted map keeps the dialog in alphabetical order, while availableCountries
        // only filters it. Codes in availableCountries but absent from this map are never shown.
        val allCountries = CountryData.getSortedCountryNames()
        for (entry in allCountries.entries) {
            val countryCode = entry.key
            if (availableCountries.contains(countryCode)) {
                // A code without a resolvable name is logged and left out rather than added with a
                // null label.
                if (CountryData.getCountryNameISO3(countryCode) != null) {
                    imagemenu.addItem(resources, CountryData.getCountryNameISO3(countryCode),
                            CountryData.getCountryFlagRes(countryCode, true),
                            CountryData.getCountryId(countryCode))
                } else {
                    Timber.e("Missing country name for: $countryCode")
                }
            }
        }
        imagemenu.setOnClickListener(object : IconContextMenu.IconContextMenuOnClickListener {
            override fun onClick(menuId: Int) {
                // The id comes from CountryData.getCountryId, so the worldwide entry reports the
                // id for "*".
                onMenuCountryChosenObservable.accept(menuId)
            }

            override fun onCancel() {}
        })
        val natMapCountryHeader = resources.getText(R.string.address_select_country)
        imagemenu.createMenu(natMapCountryHeader as String).show()
    }
    // --------------------------------------------------------------------------------------------
    // Overrides
    // --------------------------------------------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lookups fill the lateinit view properties the presenter reads through the view
        // interface, and they must happen before any of them is touched.
        recyclerView = requireView().findViewById(R.id.search_recycler_view)
        searchText = requireView().findViewById(R.id.search_text)
        addressHint = requireView().findViewById(R.id.address_hint)
        ivCity = requireView().findViewById(R.id.address_hint_city_icon)
        tvCity = requireView().findViewById(R.id.address_hint_city_text)
        ivStreet = requireView().findViewById(R.id.address_hint_street_icon)
        tvStreet = requireView().findViewById(R.id.address_hint_street_text)
        ivNumber = requireView().findViewById(R.id.address_hint_number_icon)
        tvNumber = requireView().findViewById(R.id.address_hint_number_text)
        loadingProgressBar = requireView().findViewById(R.id.search_loading_progress)

        formatter = WaypointSearchOrderedCityFormat(context!!)
        // Resets the hint to city search every time the view is recreated.
        searchTextHintResId = R.string.address_search_by_city

        initRecyclerView(view)
    }

    override fun onResume() {
        super.onResume()
        // The keyboard opens on each resume and closes on each pause, so it follows the fragment's
        // visibility.
        showKeyBoard()
    }

    override fun onPause() {
        super.onPause()
        hideKeyBoard()
    }

    // --------------------------------------------------------------------------------------------
    // Privates
    // --------------------------------------------------------------------------------------------
    //Subscribe to LiveData posted by ViewModel
    private fun subscribeToViewModel() {
        // Scoped to this fragment, so each city fragment has its own result list.
        viewModel = ViewModelProviders.of(this).get(SearchAddressOrderedViewModel::class.java)
        // Scoped to the activity, so the predefined waypoint is shared with the other search
        // fragments of the same activity.
        commonViewModel = ViewModelProviders.of(activity!!).get(SearchAddressCommonViewModel::class.java)

        //start observing the search result
        viewModel.foundWaypoints.removeObservers(this)
        // Observers are bound to the fragment rather than its view. Removing them first stops a
        // second onCreateView, for example when returning from the back stack, from adding a
        // duplicate observer. A null list throws here.
        viewModel.foundWaypoints.observe(this, Observer { adapter.replaceData(it!!) })

        commonViewModel.predefinedWaypoint.removeObservers(this)
        // Zip wins over city. With zip "12345" and city "Town" the search text becomes "12345";
        // with an empty zip it becomes "Town"; when both are empty nothing is set.
        commonViewModel.predefinedWaypoint.observe(this, Observer {
            val city = it!!.city
            val zip = it.zip
            if (zip.isNotEmpty()) setSearchText(zip)
            else if (city.isNotEmpty()) setSearchText(city)
        })
    }

    override fun inflateMenu(isCountrySelectAvailable: Boolean, currentGivenCountry: String) {
        if (isCountrySelectAvailable) {
            // Without country selection no toolbar menu is inflated at all.
            inflateToolbarMenu(ActivityName.ADDRESS, this)

            var dcc = currentGivenCountry
            // An empty country falls back to "*", which selects the worldwide flag.
            if (dcc.isEmpty()) dcc = "*"
            if (dcc.isNotEmpty()) {
                val nResMapCountryFlagRes = CountryData.getCountryFlagRes(dcc, false)
                // A flag lookup of -1 means no icon, and the item's icon and visibility are then
                // left as inflated.
                if (nResMapCountryFlagRes != -1) {
                    getMenuItem(R.id.menu_searchaddress_country)?.setIcon(nResMapCountryFlagRes)
                    getMenuItem(R.id.menu_searchaddress_country)?.setVisible(true)
                }
            }

            // With no countries known to the geocoder the country item is hidden, even if a flag
            // was set above.
            if (GeocoderHelper.getCountryCount() < 1) {
                getMenuItem(R.id.menu_searchaddress_country)?.setVisible(false)
            }
        }
    }

    /**
     * Replaces this fragment with the street level, passing on the same search provider. The
     * back-stack entry lets Back return to the city results.
     */
    override fun navigateToNextSearchLevel() {
        //commit Fragment Transaction to get results
        //get current nSearchprovider for transaction
        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.fragment_container,
                        SearchAddressStreetResultFragment.create(arguments!!.getInt("search_provider", -1)),
                        "SearchAddressStreetFragment")
                ?.addToBackStack("SearchAddressStreetFragment")
                ?.commit()
    }

    private fun initializeInjector() {

        // A missing key gives -1, which goes into the module unchanged.
        val nSearchProvider = arguments!!.getInt("search_provider", -1)
        mComponent = DaggerSearchAddressResultComponent.builder()
                .applicationComponent((MaptripApplication.getApplication(activity!!)!!
                        .applicationComponent))
                .activityModule(ActivityModule(activity as Activity))
                .searchAddressModule(SearchAddressModule(object : SearchProviders {
                    // Returns the provider captured when the component was built, not a live
                    // value.
                    override fun getSearchProvider(): Int = nSearchProvider
                }))
                .build()
    }

    companion object {
        /**
         * Bundle key shared by create() and onCreateView.
         */
        private val predefinedWaypoint = "predefinedWaypoint"

        fun create(searchProvider: Int, predefinedWpt: Waypoint? = null): SearchAddressCityResultFragment {
            val fragment = SearchAddressCityResultFragment()
            val args = Bundle()
            args.putInt("search_provider", searchProvider)
            // A null waypoint is stored as null, which onCreateView treats as "no predefined
            // waypoint".
            args.putParcelable(predefinedWaypoint, predefinedWpt)
            fragment.arguments = args
            return fragment
        }
    }
}
