/*
 * Shows a search query field above either a view pager with map and list pages or a single list
 * fragment, depending on which of those views the inflated layout contains. onCreate reads the
 * provider id and map flag from the arguments, builds the search dependency component, injects
 * this fragment and, if it already exists, its presenter, then subscribes to a SearchViewModel.
 * The view model's loading, displayed-page and selected-result streams drive the progress bar, the
 * pager page and the launch of the map screen with the chosen waypoint. The presenter reads user
 * input through onQueryChange and onBottomNavigationChange.
 */
package de.velravik.maptrip.search.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.support.design.widget.RxBottomNavigationView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.NonSwipeableViewPager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.search.SearchProviders;
import de.velravik.maptrip.search.injection.DaggerSearchComponent;
import de.velravik.maptrip.search.injection.SearchComponent;
import de.velravik.maptrip.search.injection.SearchModule;
import de.velravik.maptrip.search.presentation.SearchPresenter;
import de.velravik.maptrip.search.view.results.SearchResultListFragment;
import de.velravik.maptrip.search.viewmodel.SearchViewModel;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;

import javax.inject.Inject;

public class SearchFragment extends TiAppFragment<SearchPresenter, SearchView> implements SearchView {

    private static final String EXTRA_WITH_MAP = "with_map";

    /**
     * This factory leaves the map flag out of the arguments, so onCreate falls back to true for
     * it.
     */
    public static Fragment create(final int searchEngine){
        final SearchFragment searchFragment = new SearchFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("search_provider", searchEngine);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    /**
     * Both keys match what onCreate reads; SearchActivity passes its intent extras through this
     * factory.
     */
    public static Fragment create(final int searchEngine, final boolean withMap){
        final SearchFragment searchFragment = new SearchFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("search_provider", searchEngine);
        bundle.putBoolean("search_with_map", withMap);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    /**
     * Built in onCreate by initializeInjector and null until then, which is why providePresenter
     * checks it before injecting.
     */
    @Nullable
    private SearchComponent mComponent;

    @Inject
    @NonNull
    protected ClassTracker mClassTracker;

    /**
     * Set by providePresenter. onCreate injects it only if it already exists, and providePresenter
     * injects it only if the component exists, so whichever of the two runs second does the
     * injection.
     */
    @Nullable
    private SearchPresenter mPresenter;

    /**
     * Stays -1 until onCreate reads the arguments; the SearchModule supplier reads this field
     * whenever it is asked.
     */
    private int mSearchProvider = -1;

    private boolean mWithMap = true;

    private Unbinder mUnbinder;

    // region Binding
    @BindView(R.id.search_query)
    protected EditText mSearchQueryEditText;

    /**
     * The pager, bottom navigation and sub-fragment container exist only in some layouts chosen by
     * onCreateView, so every use of these fields checks for null.
     */
    @Nullable
    @BindView(R.id.search_viewpager)
    protected NonSwipeableViewPager mViewPager;

    @Nullable
    @BindView(R.id.search_bottom_navigation)
    protected BottomNavigationView mBottomNavigationView;

    @Nullable
    @BindView(R.id.sub_fragment_container)
    protected FrameLayout mFragmentContainer;

    @Inject
    @NonNull
    protected ResourceManager mResourceManager;

    /**
     * Present in every layout, so showLoadingDialog uses it without a null check.
     */
    @BindView(de.mapandroute.android.vnavi.R.id.search_loading_progress)
    protected ProgressBar mLoadingProgressBar;
    // endregion
    @NonNull
    private SearchViewModel mViewModel;


    @NonNull
    @Override
    public SearchViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    @Override
    public Observable<Integer> onBottomNavigationChange() {
        // Emits each selected item's order value rather than its id, so the values line up with
        // the NAVIGATION_ page indexes. Without a bottom navigation view, the stream completes at
        // once with no items.
        if (mBottomNavigationView != null)
            return RxBottomNavigationView.itemSelections(mBottomNavigationView)
                    .map(MenuItem::getOrder);

        return Observable.empty();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check; both create factories set them.
        mSearchProvider = getArguments().getInt("search_provider", -1);
        mWithMap = getArguments().getBoolean("search_with_map", true);

        // The component must exist before the injections below and before onCreateView runs,
        // because onCreateView uses the injected mResourceManager.
        initializeInjector();
        mComponent.inject(this);

        if (mPresenter != null)
            mComponent.inject(mPresenter);

        mClassTracker.setCustomTrackIdentifier("Search");

        subscribeToViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The map flag selects the layout through ResourceManager, and that layout decides which
        // of the optional views get bound below.
        View view = inflater.inflate(mResourceManager.getSearchFragmentLayoutResId(mWithMap), container, false);

        // The unbinder is released in onDestroyView, which nulls the view fields again.
        mUnbinder = ButterKnife.bind(this, view);

        if (mViewPager != null) {
            // Swiping is switched off, so pages change only through setCurrentItem in the
            // displayed-page observer.
            mViewPager.setPagingEnabled(false);
            // The child fragment manager ties the pages' lifecycle to this fragment.
            mViewPager.setAdapter(new SearchFragmentAdapter(getChildFragmentManager(), mSearchProvider));
        }
        // When the layout has this container, a single list fragment is placed in it.
        if (mFragmentContainer != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.sub_fragment_container, SearchResultListFragment.create(mSearchProvider, true))
                    .commit();
        }

        // Hint and title follow the provider id; ids not listed in getHint or getTitle get the
        // general address texts.
        mSearchQueryEditText.setHint(getHint(mSearchProvider));

        final int title = getTitle(mSearchProvider);
        if (title != -1)
            setTitle(title);

        setLogo(ActivityName.ADDRESS);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Null if onCreateView never ran.
        if (mUnbinder != null)
            mUnbinder.unbind();
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Observable<CharSequence> onQueryChange() {
        // Emits the whole text after each change, converted to a String so that later edits to the
        // Editable cannot alter a value already emitted.
        return RxTextView.afterTextChangeEvents(mSearchQueryEditText)
                .map(TextViewAfterTextChangeEvent::editable)
                .map(CharSequence::toString);
    }

    @NonNull
    @Override
    public SearchPresenter providePresenter() {
        // A new presenter is created on each call.
        mPresenter = new SearchPresenter();

        if (mComponent != null)
            mComponent.inject(mPresenter);

        return mPresenter;
    }

    @Override
    public void showTimeoutError() {
        Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected ApplicationComponent getApplicationComponent() {
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }

    /**
     * A null selection is ignored; otherwise the map activity starts with the waypoint under the
     * "waypoint" extra.
     */
    private void handleWaypointSelected(@Nullable Waypoint selectedItem) {
        if (selectedItem == null)
            return;

        final Intent intent = new Intent(getContext(), MaptripApplication.getMapActivity());
        intent.putExtra("waypoint", selectedItem);
        startActivity(intent);
    }

    private void initializeInjector() {
        // The module gets a supplier rather than the value, so it reads mSearchProvider at the
        // moment it needs it.
        mComponent = DaggerSearchComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .searchModule(new SearchModule(() -> mSearchProvider))
                .build();
    }

    @MainThread
    private void showLoadingDialog(boolean visible) {
        // Hidden with GONE rather than INVISIBLE, so the bar takes no space while idle.
        mLoadingProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void subscribeToViewModel() {
        // Scoped to this fragment, so the same view model instance is returned again after a
        // configuration change.
        mViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

        // Subscribe to loading state
        mViewModel.isLoading().observe(this, this::showLoadingDialog);

        // A null page id falls back to the map page; layouts without a pager ignore the value.
        mViewModel.getDisplayedFragment().observe(this,
                fragmentId -> {
                    if (mViewPager != null)
                        mViewPager.setCurrentItem(fragmentId != null ? fragmentId : NAVIGATION_MAP, true);
                });

        mViewModel.getSelectedSearchResult().observe(this, this::handleWaypointSelected);
    }

    /**
     * Maps a provider id to a title string resource; any id not listed here gets the generic
     * address title.
     */
    private int getTitle(int id) {
        switch (id) {
            case SearchProviders.SEARCH_GOOGLE_PLACES: return R.string.menu_address_google_places;
            case SearchProviders.SEARCH_W3W: return R.string.menu_what3words;
            case SearchProviders.SEARCH_PHOTON: return R.string.menu_address_photon;
            case SearchProviders.SEARCH_NOMINATIM: return R.string.menu_address_nominatim;
            case SearchProviders.SEARCH_MAPTRIP_EXOTIC:
                return R.string.menu_address_exotic;
        }
        return R.string.menu_address;
    }

    /**
     * Only Google Places and what3words have their own hint; every other id uses the address hint.
     */
    private int getHint(int id) {
        switch (id) {
            case SearchProviders.SEARCH_GOOGLE_PLACES:
                return R.string.address_search_by_google;
            case SearchProviders.SEARCH_W3W:
                return R.string.hint_what3words;
        }
        return R.string.address_search_by_address;
    }
}
