/*
 * Shows the crossroad results of an ordered address search and hands user input to its presenter.
 * create stores a provider id in the arguments. onCreateView reads that id to build the Dagger
 * component, injects the fragment and the shared presenter, and subscribes to two view models.
 * onViewCreated then binds the views and the formatter. Found waypoints from the fragment-scoped
 * view model refill the adapter, and the street chosen at an earlier level, read from the
 * activity-scoped view model, becomes the title.
 */
package de.velravik.maptrip.searchordered.view.results.crossroad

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
import de.velravik.gui.iwMenuItem
import de.velravik.maptrip.MaptripApplication
import de.velravik.maptrip.R
import de.velravik.maptrip.TiAppFragment
import de.velravik.maptrip.enums.ActivityName
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.search.SearchProviders
import de.velravik.maptrip.searchordered.adapter.WaypointSearchOrderedCrossroadFormat
import de.velravik.maptrip.searchordered.injection.DaggerSearchAddressResultComponent
import de.velravik.maptrip.searchordered.injection.SearchAddressModule
import de.velravik.maptrip.searchordered.injection.SearchAddressResultComponent
import de.velravik.maptrip.searchordered.presentation.results.crossroad.SearchAddressCrossroadResultPresenter
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter
import de.velravik.resource.ResourceManager

import io.reactivex.Observable

import javax.inject.Inject

class SearchAddressCrossroadResultFragment :
    TiAppFragment<SearchAddressCrossroadResultPresenter, SearchAddressCrossroadResultView>(),
	SearchAddressCrossroadResultView {
    
	/**
	 * Assigned only by initializeInjector, which must run before either inject call in
	 * onCreateView.
	 */
	private lateinit var mComponent: SearchAddressResultComponent
	/**
	 * Shared by providePresenter and onCreateView, so whichever runs first creates the single
	 * presenter and the other reuses it.
	 */
	private var mPresenter: SearchAddressCrossroadResultPresenter? = null
	
	@Inject
	override lateinit var resourceManager: ResourceManager
    
    /**
     * Returned unchanged by onWaypointClicked; a PublishRelay keeps no last value, so only
     * subscribers present at emission time see a click.
     */
    private var onWptClicked = PublishRelay.create<Waypoint>()

    /**
     * Provides the found waypoints
     */
    override lateinit var viewModel: SearchAddressOrderedViewModel

    /**
     * Manages the selected objects above the current search level
     */
    override lateinit var commonViewModel: SearchAddressCommonViewModel

    override lateinit var adapter: WaypointAdapter

    override lateinit var formatter: WaypointFormatter

    override lateinit var recyclerView: RecyclerView

    override lateinit var searchText: EditText

    override lateinit var addressHint: View

    override lateinit var ivCity: ImageView
    override lateinit var tvCity: TextView
    override lateinit var ivStreet: ImageView
    override lateinit var tvStreet: TextView
    override lateinit var ivNumber: ImageView
    override lateinit var tvNumber: TextView
    override lateinit var loadingProgressBar: ProgressBar

    companion object {
        /**
         * The "search_provider" key must match the one initializeInjector reads; arguments are
         * kept when the system recreates the fragment, unlike constructor parameters.
         */
        fun create(searchProvider: Int): SearchAddressCrossroadResultFragment {
            val fragment = SearchAddressCrossroadResultFragment()
            val bundle = Bundle()
            bundle.putInt("search_provider", searchProvider)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * onViewCreated assigns the same resource again.
     */
    override var searchTextHintResId: Int = R.string.address_search_crossroad

	/**
	 * Example: the first call creates and caches a presenter, and a later call returns that same
	 * object.
	 */
	override fun providePresenter(): SearchAddressCrossroadResultPresenter {
		val presenter = mPresenter
		if (null != presenter) return presenter

		val p = SearchAddressCrossroadResultPresenter()
		mPresenter = p
		return p
	}
	
    override fun onCreateView(inflater: LayoutInflater,
    					      container: ViewGroup?,
    					      savedInstanceState: Bundle?): View? {
	    
    	// The inflated view is returned to the framework, and onViewCreated later looks up its
    	// children through requireView.
    	super.onCreateView(inflater, container, savedInstanceState)
	    val view = inflater.inflate(R.layout.fragment_searchaddress_result, container, false)
	    
	    // Build the Dagger component and inject this fragment
	    initializeInjector()
	    // Injection needs mComponent, so initializeInjector must come first; resourceManager is
	    // filled here.
	    mComponent.inject(this)
	    
	    // TI: presenter injection
	    val presenter = mPresenter ?: SearchAddressCrossroadResultPresenter().also { mPresenter = it }
	    // Gives the presenter its dependencies from the same component, and so the same search
	    // provider, as the fragment.
	    mComponent.inject(presenter)
	    
	    setLogo(ActivityName.ADDRESS)

	    // Hide the country selection menu item
	    val menu: iwMenuItem? = getMenuItem(R.id.menu_searchaddress_country)
	    // If the item is not found, the call is skipped and nothing changes.
	    menu?.setVisible(false)
	    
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
        // context!! throws if the fragment is detached.
        formatter = WaypointSearchOrderedCrossroadFormat(context!!)
        searchTextHintResId = R.string.address_search_crossroad
        initRecyclerView(view)
    }
    
    private fun subscribeToViewModel() {
    	// get view model from Support Fragment
	    viewModel = ViewModelProviders.of(this).get(SearchAddressOrderedViewModel::class.java)

        // LiveData delivers only once this fragment is started, which is after onViewCreated has
        // run.
        viewModel.foundWaypoints.observe(this, Observer {
	        // A null list posted to foundWaypoints makes !! throw.
	        crossroads -> adapter.replaceData(crossroads!!)
        })
	    
	    // get common view model from Support Activity
	    commonViewModel = ViewModelProviders.of(activity!!).get(SearchAddressCommonViewModel::class.java)
	  
	    // Update toolbar caption when a new street is selected
	    commonViewModel.selectedStreet.observe(this, Observer { street ->
		    setTitle(street?.street)
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with hideKeyBoard in onPause, so the keyboard shows only while this fragment is
        // in front.
        showKeyBoard()
    }

    override fun onPause() {
        super.onPause()
        hideKeyBoard()
    }

    override val onWaypointClicked: PublishRelay<Waypoint> get() = onWptClicked

    /**
     * Each read builds a new observable bound to the current searchText, so it needs onViewCreated
     * to have run.
     */
    override val searchTextObservable: Observable<TextViewAfterTextChangeEvent>
	    get() = RxTextView.afterTextChangeEvents(searchText)

    /**
     * Crossroads are the final level here, so a selection leads to no deeper search.
     */
    override fun navigateToNextSearchLevel() {
        // No navigation from this level
    }

    /**
     * The result is always the text of R.string.address_street_center.
     */
    override fun getCenterItemName(): String {
        return getString(R.string.address_street_center)
    }

	private fun initializeInjector() {
        // Gives -1 if the key is absent; arguments!! throws for a fragment not built through
        // create.
        val providerId = arguments!!.getInt("search_provider", -1)
		mComponent = DaggerSearchAddressResultComponent.builder()
			.applicationComponent(MaptripApplication.getApplication(activity!!).applicationComponent)
			.activityModule(ActivityModule(activity!!))
            .searchAddressModule(SearchAddressModule(object : SearchProviders {
                // Returns the captured providerId, which stays fixed for the component's lifetime.
                override fun getSearchProvider(): Int = providerId
            }))
			.build()
	}

}
