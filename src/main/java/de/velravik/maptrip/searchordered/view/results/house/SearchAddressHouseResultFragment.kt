/*
 * Shows the house-number level of an ordered address search and connects its widgets, presenter
 * and view models. onCreateView builds a Dagger component from the search provider stored in the
 * arguments, injects the fragment and the presenter, hides the country menu item and subscribes to
 * the view models. onViewCreated then binds the widgets and the formatter and sets up the recycler
 * view. Found waypoints fill the adapter, the activity-wide selected street becomes the title, and
 * a predefined house number fills the search field. navigateToNextSearchLevel moves on to the
 * crossroad level and passes the same provider along.
 */
package de.velravik.maptrip.searchordered.view.results.house

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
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
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.search.SearchProviders
import de.velravik.maptrip.searchordered.adapter.WaypointSearchOrderedHousenumberFormat
import de.velravik.maptrip.searchordered.injection.DaggerSearchAddressResultComponent
import de.velravik.maptrip.searchordered.injection.SearchAddressModule
import de.velravik.maptrip.searchordered.injection.SearchAddressResultComponent
import de.velravik.maptrip.searchordered.presentation.results.house.SearchAddressHouseResultPresenter
import de.velravik.maptrip.searchordered.view.results.crossroad.SearchAddressCrossroadResultFragment
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter
import de.velravik.resource.ResourceManager

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Fragment showing the house number results of the ordered address search.
 */
class SearchAddressHouseResultFragment : TiAppFragment<SearchAddressHouseResultPresenter, SearchAddressHouseResultView>(), SearchAddressHouseResultView {

    override lateinit var ivCity : ImageView
    override lateinit var tvCity : TextView

    override lateinit var ivStreet : ImageView
    override lateinit var tvStreet : TextView

    override lateinit var ivNumber : ImageView
    override lateinit var tvNumber : TextView

    override lateinit var addressHint : View

    /**
     * The house-number hint is the default here and is assigned again with the same value in
     * onViewCreated.
     */
    override var searchTextHintResId = R.string.address_search_house_number

    @Inject
    override lateinit var resourceManager: ResourceManager

    override lateinit var adapter: WaypointAdapter

    override lateinit var recyclerView: RecyclerView

    override lateinit var searchText: EditText

    override lateinit var loadingProgressBar : ProgressBar

    override lateinit var formatter: WaypointFormatter

    override lateinit var viewModel: SearchAddressOrderedViewModel

    override lateinit var commonViewModel: SearchAddressCommonViewModel

    /**
     * Built by initializeInjector, which must run before any inject call because this is lateinit.
     */
    private lateinit var mComponent: SearchAddressResultComponent
    /**
     * Created lazily by either providePresenter or onCreateView, whichever runs first, so both use
     * the one instance.
     */
    private var mPresenter: SearchAddressHouseResultPresenter? = null

    companion object {

        /**
         * Stores the provider under "search_provider", the key that initializeInjector and
         * navigateToNextSearchLevel read back; if the key is missing they get -1.
         */
        fun create(searchProvider : Int): SearchAddressHouseResultFragment {
            val fragment = SearchAddressHouseResultFragment()

            val args = Bundle()
            args.putInt("search_provider", searchProvider)

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Clicked waypoints are emitted here, and onWaypointClicked exposes this same relay to
     * subscribers.
     */
    private val onWptClicked = PublishRelay.create<Waypoint>()

    override val onWaypointClicked: PublishRelay<Waypoint>
        get() = onWptClicked

    /**
     * Each read wraps searchText in a new observable, so it must not be read before onViewCreated
     * has bound searchText, or the lateinit access throws.
     */
    override val searchTextObservable: Observable<TextViewAfterTextChangeEvent>
        get() = RxTextView.afterTextChangeEvents(searchText)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_searchaddress_result, container, false)

        // The component must exist before either inject call below.
        initializeInjector()
        mComponent.inject(this)

        // If providePresenter has already created the presenter, that instance is kept and
        // injected instead of a new one.
        if (mPresenter == null) {
            mPresenter = SearchAddressHouseResultPresenter()
        }
        mComponent.inject(mPresenter!!)

        setLogo(ActivityName.ADDRESS)

        // Hide menu country.
        val menuItem = getMenuItem(R.id.menu_searchaddress_country)
        menuItem?.setVisible(false)

        // viewModel is scoped to this fragment, while commonViewModel is scoped to the activity
        // and is therefore shared with the other search levels.
        subscribeToViewModel()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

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
        // Throws if the fragment has no context at this point.
        formatter = WaypointSearchOrderedHousenumberFormat(context!!)

        searchTextHintResId = R.string.address_search_house_number

        initRecyclerView(view)
    }

    override fun providePresenter(): SearchAddressHouseResultPresenter {
        if (mPresenter == null) {
            mPresenter = SearchAddressHouseResultPresenter()
        }
        return mPresenter!!

    }

    private fun subscribeToViewModel() {
        viewModel = ViewModelProviders.of(this).get(SearchAddressOrderedViewModel::class.java)
        viewModel.foundWaypoints.observe(viewLifecycleOwner, object : Observer<List<Waypoint>> {
            override fun onChanged(waypoints: List<Waypoint>?) {
                // Replaces the adapter's whole list with the latest search result.
                adapter.replaceData(waypoints!!)
            }
        })

        // Using the activity as scope makes the street chosen at an earlier level visible here.
        commonViewModel = ViewModelProviders.of(activity!!).get(SearchAddressCommonViewModel::class.java)
        commonViewModel.selectedStreet.observe(viewLifecycleOwner, object : Observer<Waypoint> {
            override fun onChanged(waypoint: Waypoint?) {
                // A null waypoint gives a null title.
                setTitle(waypoint?.street)
            }
        })

        commonViewModel.predefinedWaypoint.observe(viewLifecycleOwner, object : Observer<Waypoint> {
            override fun onChanged(waypoint: Waypoint?) {
                // Only a non-empty house number changes the field; for example "12" becomes the
                // search text, while "" leaves the current text unchanged.
                var housenumber = waypoint!!.houseNo
                if (housenumber.isNotEmpty()) {
                    setSearchText(housenumber)
                }
            }
        })

    }

    /*
     * Show up the keyboard.
     */
    override fun onResume() {
        super.onResume()
        // The keyboard is shown every time the fragment resumes and hidden again in onPause.
        showKeyBoard()
    }

    override fun onPause() {
        super.onPause()
        hideKeyBoard()
    }

    override fun getCenterItemName(): String {
        return getString(R.string.address_street_center)
    }

    override fun navigateToNextSearchLevel() {
        // If the activity, its fragment manager or the transaction is null, the chain of lets
        // stops and nothing is navigated.
        activity?.let {
            it.supportFragmentManager?.let {
                it.beginTransaction()?.let {
                    // Forwards the same provider, or -1 if it is absent, and uses one tag both for
                    // the fragment and for the back-stack entry.
                    it.replace(R.id.fragment_container, SearchAddressCrossroadResultFragment.create(arguments!!.getInt("search_provider", -1)), "SearchAddressCrossroadFragment")?.let {
                        // Adding to the back stack lets the back key return to this house-number
                        // list.
                        it.addToBackStack("SearchAddressCrossroadFragment")?.let {
                            it.commit()
                        }
                    }
                }
            }
        }
    }

    override fun getCrossroadSearchName(): String {
        return getString(R.string.address_search_crossroad)
    }

    /**
     * Initialises the dependency injector.
     */
    private fun initializeInjector() {
        // The provider is copied into a local value so that the anonymous SearchProviders below
        // always returns this fixed number.
        val searchProvideType = arguments!!.getInt("search_provider", -1)
        mComponent = DaggerSearchAddressResultComponent.builder()
                .applicationComponent(MaptripApplication.getApplication(activity!!).getApplicationComponent())
                .activityModule(ActivityModule(activity as Activity?))
                .searchAddressModule(SearchAddressModule(object : SearchProviders {
                    override fun getSearchProvider(): Int = searchProvideType
                }))
                .build()
    }
}
