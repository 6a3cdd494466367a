/*
 * Shows the street step of an ordered address search: the user types in a search field, matching
 * waypoints fill a list, and picking one moves on to the house-number step. The fragment builds a
 * Dagger component from the search provider number stored in its arguments, then injects both
 * itself and its presenter with it. It then binds LiveData from two ViewModels to the list, the
 * title and the search text. The overriding properties expose views, the formatter, the ViewModels
 * and a click relay through the view interface. The views are looked up in onViewCreated, which
 * runs after onCreateView has finished injection and subscription.
 */
package de.velravik.maptrip.searchordered.view.results.street

import android.os.Bundle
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
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.search.SearchProviders
import de.velravik.maptrip.searchordered.adapter.WaypointSearchOrderedStreetFormat
import de.velravik.maptrip.searchordered.injection.DaggerSearchAddressResultComponent
import de.velravik.maptrip.searchordered.injection.SearchAddressModule
import de.velravik.maptrip.searchordered.injection.SearchAddressResultComponent
import de.velravik.maptrip.searchordered.presentation.results.street.SearchAddressStreetResultPresenter
import de.velravik.maptrip.searchordered.view.results.house.SearchAddressHouseResultFragment
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter
import de.velravik.resource.ResourceManager
import de.velravik.settings.SystemManager

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView

import io.reactivex.Observable

import javax.inject.Inject

class SearchAddressStreetResultFragment : TiAppFragment<SearchAddressStreetResultPresenter, SearchAddressStreetResultView>(), SearchAddressStreetResultView {

    companion object {
        /**
         * Stores the provider number under "search_provider". Both navigateToNextSearchLevel and
         * initializeInjector read it back from there, with -1 as the fallback when it is missing.
         */
        fun create(searchProvider: Int): SearchAddressStreetResultFragment {
            val f = SearchAddressStreetResultFragment()

            val args = Bundle()
            args.putInt("search_provider", searchProvider)

            f.arguments = args
            return f
        }
    }

    override lateinit var ivCity: ImageView
    override lateinit var tvCity: TextView
    override lateinit var tvStreet: TextView
    override lateinit var ivStreet: ImageView
    override lateinit var ivNumber: ImageView
    override lateinit var tvNumber: TextView

    override fun navigateToNextSearchLevel() {
        // The safe-call chain does nothing when the fragment has no activity. The same provider is
        // passed on to the house step. Adding the transaction to the back stack makes Back return
        // to this street list.
        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.fragment_container, SearchAddressHouseResultFragment.create(arguments!!.getInt("search_provider", -1)), "SearchAddressHouseFragment")
                ?.addToBackStack("SearchAddressHouseFragment")
                ?.commit()
    }

    override lateinit var loadingProgressBar: ProgressBar
    @Inject
    lateinit var mSystemManager: SystemManager

    override lateinit var formatter: WaypointFormatter

    /**
     * The relay holds no initial value, so a subscriber only sees clicks emitted after it
     * subscribes. The getter below always hands out this same instance.
     */
    private val onWptClicked: PublishRelay<Waypoint> = PublishRelay.create<Waypoint>()
    override val onWaypointClicked: PublishRelay<Waypoint>
        get() = onWptClicked

    override lateinit var commonViewModel: SearchAddressCommonViewModel

    override lateinit var viewModel: SearchAddressOrderedViewModel

    override lateinit var addressHint: View

    override lateinit var recyclerView: RecyclerView
    override lateinit var adapter: WaypointAdapter

    override lateinit var searchText: EditText

    override fun getCenterItemName(): String {
        return getString(R.string.address_city_center)
    }

    /**
     * Each read builds a new observable bound to searchText. Reading it before onViewCreated
     * assigns searchText throws UninitializedPropertyAccessException.
     */
    override val searchTextObservable: Observable<TextViewAfterTextChangeEvent>
        get() = RxTextView.afterTextChangeEvents(searchText)

    private lateinit var mComponent: SearchAddressResultComponent

    /**
     * Starts with the street hint, and onViewCreated assigns the same value again.
     */
    override var searchTextHintResId: Int = R.string.address_search_street

    @Inject
    override lateinit var resourceManager: ResourceManager

    override fun onResume() {
        super.onResume()
        // Pairs with hideKeyBoard in onPause, so the keyboard shows only while the fragment is
        // resumed.
        showKeyBoard()
    }

    override fun onPause() {
        super.onPause()
        hideKeyBoard()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val fragmentView = inflater.inflate(R.layout.fragment_searchaddress_result, container, false)

        // The component has to exist before either inject call. The presenter is reused if
        // providePresenter already created it, so both paths share one injected instance.
        initializeInjector()
        mComponent.inject(this)
        if (mPresenter == null) {
            mPresenter = SearchAddressStreetResultPresenter()
        }
        mComponent.inject(mPresenter!!)

        setLogo(ActivityName.ADDRESS)
        getMenuItem(R.id.menu_searchaddress_country)?.setVisible(false)

        // The observers use viewLifecycleOwner, so they stop when the view is destroyed and
        // register again when it is recreated.
        subscribeToViewModel()

        return fragmentView
    }

    private var mPresenter: SearchAddressStreetResultPresenter? = null
    /**
     * Creates the presenter lazily on first request and returns that same instance on every later
     * call.
     */
    override fun providePresenter(): SearchAddressStreetResultPresenter {
        if (mPresenter == null) {
            mPresenter = SearchAddressStreetResultPresenter()
        }

        return mPresenter!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = getView()!!.findViewById(R.id.search_recycler_view)
        searchText = getView()!!.findViewById(R.id.search_text)
        // Gives the field focus so that the keyboard shown in onResume types straight into it.
        searchText.requestFocus()
        addressHint = getView()!!.findViewById(R.id.address_hint)

        ivCity = getView()!!.findViewById(R.id.address_hint_city_icon)
        tvCity = getView()!!.findViewById(R.id.address_hint_city_text)
        ivStreet = getView()!!.findViewById(R.id.address_hint_street_icon)
        tvStreet = getView()!!.findViewById(R.id.address_hint_street_text)
        ivNumber = getView()!!.findViewById(R.id.address_hint_number_icon)
        tvNumber = getView()!!.findViewById(R.id.address_hint_number_text)

        loadingProgressBar = getView()!!.findViewById(R.id.search_loading_progress)

        // Needs an attached context; context!! throws if the fragment is detached.
        formatter = WaypointSearchOrderedStreetFormat(context!!)
        searchTextHintResId = R.string.address_search_street

        initRecyclerView(view)
    }

    private fun subscribeToViewModel() {
        viewModel = ViewModelProviders.of(this).get(SearchAddressOrderedViewModel::class.java)
        // This ViewModel is scoped to the fragment. Each emission replaces the adapter's whole
        // data set, and a null value throws.
        viewModel.foundWaypoints.observe(viewLifecycleOwner, Observer { adapter.replaceData(it!!) })

        // Scoped to the activity, so values chosen at earlier search steps, such as the selected
        // city, are shared here.
        commonViewModel = ViewModelProviders.of(activity!!).get(SearchAddressCommonViewModel::class.java)
        commonViewModel.selectedCity.observe(viewLifecycleOwner, Observer { setTitle(it?.city) })
        commonViewModel.predefinedWaypoint.observe(viewLifecycleOwner, Observer {
            // Fills the search field only when the predefined street is non-empty. For example, a
            // street of "" leaves whatever the user typed untouched.
            with(it!!.street) {
                if (length > 0) {
                    setSearchText(this)
                }
            }
        })
    }

    private fun initializeInjector() {
        // Falls back to -1 if the fragment was not built through create.
        val searchProvider = arguments!!.getInt("search_provider", -1)

        mComponent = DaggerSearchAddressResultComponent.builder()
                .applicationComponent(MaptripApplication.getApplication(activity!!).applicationComponent)
                .activityModule(ActivityModule(activity))
                .searchAddressModule(SearchAddressModule(object : SearchProviders {
                    // Hands the captured provider number to SearchAddressModule through the
                    // SearchProviders interface.
                    override fun getSearchProvider(): Int {
                        return searchProvider
                    }
                }))
                .build()
    }
}
