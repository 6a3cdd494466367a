/*
 * Shows search results as a vertical list of waypoints and turns taps on them into a stream the
 * presenter can subscribe to. onCreate builds an injection component from the search provider id
 * in the arguments, injects the fragment and any presenter created earlier, routes adapter clicks
 * into a PublishSubject and starts observing the SearchViewModel. onCreateView inflates and binds
 * the layout, attaches the adapter and applies padding and background colour. Each result list
 * pushed into the view model replaces the adapter contents, onDestroyView releases the view
 * bindings and onDestroy completes the click stream.
 */
package de.velravik.maptrip.search.view.results;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.SpacesItemDecoration;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.search.injection.DaggerSearchComponent;
import de.velravik.maptrip.search.injection.SearchComponent;
import de.velravik.maptrip.search.injection.SearchModule;
import de.velravik.maptrip.search.presentation.result.SearchResultListPresenter;
import de.velravik.maptrip.search.viewmodel.SearchViewModel;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import javax.inject.Inject;

public class SearchResultListFragment extends TiAppFragment<SearchResultListPresenter, SearchResultListView> implements SearchResultListView {

    /**
     * Argument key; when true, onCreateView sets the root view's top padding to zero, and when
     * absent it counts as false.
     */
    private static final String EXTRA_NO_PADDING_TOP = "no_padding_top";

    @BindView(de.mapandroute.android.vnavi.R.id.search_recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.search_empty)
    protected View mEmptyView;

    /**
     * Set by mComponent.inject in onCreate; it must be in place before the adapter is built and
     * before colours are read in onCreateView.
     */
    @Inject
    @NonNull
    protected ResourceManager mResourceManager;

    /**
     * Built once in onCreate and kept across view recreation, so every new RecyclerView gets the
     * same adapter and the data it already holds.
     */
    @NonNull
    private WaypointAdapter mAdapter;

    /**
     * Set by providePresenter; whichever of providePresenter and onCreate runs second is the one
     * that injects the presenter.
     */
    @Nullable
    private SearchResultListPresenter mPresenter;

    @Nullable
    private Unbinder mUnbinder;

    @Nullable
    private SearchComponent mComponent;

    /**
     * Receives every adapter click, is exposed by onResultClick and is completed in onDestroy.
     */
    @NonNull
    private PublishSubject<Waypoint> mOnResultClickSubject;

    /**
     * Scoped to the parent fragment when there is one, so fragments under the same parent share
     * one set of results.
     */
    @NonNull
    private SearchViewModel mViewModel;

    /**
     * Stores only the provider id, which initializeInjector reads back; the padding flag is left
     * out and defaults to false.
     */
    public static SearchResultListFragment create(final int searchProvider) {
        final SearchResultListFragment result = new SearchResultListFragment();
        final Bundle args = new Bundle();
        args.putInt("search_provider", searchProvider);
        result.setArguments(args);

        return result;
    }

    /**
     * Same as create(int) but also stores whether the top padding should be removed.
     */
    public static SearchResultListFragment create(final int searchProvider, final boolean hidePadding) {
        final SearchResultListFragment result = new SearchResultListFragment();
        final Bundle args = new Bundle();
        args.putInt("search_provider", searchProvider);
        args.putBoolean(EXTRA_NO_PADDING_TOP, hidePadding);
        result.setArguments(args);

        return result;
    }

    @NonNull
    @Override
    public SearchViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before inject, because mComponent is null until initializeInjector has run.
        initializeInjector();
        mComponent.inject(this);

        if (mPresenter != null) {
            // we already have a presenter, make sure it is injected too.
            mComponent.inject(mPresenter);
        }

        // The subject must exist before the listener is added, since the method reference binds to
        // this particular subject instance.
        mOnResultClickSubject = PublishSubject.create();
        mAdapter = new WaypointAdapter(mResourceManager);
        mAdapter.addClickListener(mOnResultClickSubject::onNext);

        // Runs after the adapter exists because applySearchResults writes into mAdapter as soon as
        // the view model delivers a list.
        subscribeToViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() is null for a fragment not made by one of the create factories, so this
        // line expects those factories to be used.
        boolean noPadding = getArguments().getBoolean(EXTRA_NO_PADDING_TOP, false);
        final View rootView = inflater.inflate(R.layout.fragment_search_list, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // Only the top padding changes; left, right and bottom keep the values from the layout.
        if (noPadding) {
            rootView.setPadding(rootView.getPaddingLeft(), 0, rootView.getPaddingRight(), rootView.getPaddingBottom());
        }

        // setup the recycler view of the search results
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setHasFixedSize(true);

        // The adapter outlives the view, so a recreated list shows earlier results at once; the
        // spacing below is density times 4 cast to int, e.g. 2.625 × 4 = 10.5, which becomes 10
        // px.
        mRecyclerView.setAdapter(mAdapter);
        // 4dp spacing between the result items
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) (getResources().getDisplayMetrics().density
                * 4.0F)));

        // Item backgrounds use the colour set for the ADDRESS activity, whichever screen hosts
        // this list.
        mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.ADDRESS));
        final int colorResId = mResourceManager.getActivityBackgroundColorRes();
        // -1 means no background colour; otherwise both the window's decor view and the root view
        // get it, so the area around the list matches.
        if (colorResId != -1) {
            int backgroundColor = getResources().getColor(colorResId);
            getActivity().getWindow().getDecorView().setBackgroundColor(backgroundColor);
            rootView.setBackgroundColor(backgroundColor);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Listeners are removed first so the adapter stops feeding the subject, then onComplete
        // ends the stream for every subscriber of onResultClick.
        mAdapter.clearListeners();
        mOnResultClickSubject.onComplete();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Null when onCreateView never ran, so there is nothing to unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Observable<Waypoint> onResultClick() {
        // Returns the subject itself, so subscribers only see clicks that happen after they
        // subscribe.
        return mOnResultClickSubject;
    }

    @NonNull
    @Override
    public SearchResultListPresenter providePresenter() {
        // When mComponent is still null, the presenter stays uninjected here and onCreate injects
        // it later through its mPresenter check.
        mPresenter = new SearchResultListPresenter();
        if (mComponent != null) {
            mComponent.inject(mPresenter);
        }
        return mPresenter;
    }

    @Override
    protected ApplicationComponent getApplicationComponent() {
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }

    @MainThread
    private void applySearchResults(@NonNull final List<Waypoint> searchResults) {
        // Replaces the whole adapter contents with the new list rather than merging it.
        mAdapter.replaceData(searchResults);
        if(searchResults.isEmpty()) {
        }
    }

    private void initializeInjector() {
        // Defaults to -1 when the argument is missing; SearchModule gets a lambda that always
        // returns this captured id.
        final int searchProvider = getArguments().getInt("search_provider", -1);
        mComponent = DaggerSearchComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .searchModule(new SearchModule(() -> searchProvider))
                .build();
    }

    private void subscribeToViewModel() {
        // associate with our parent fragment when we have one, or with this one otherwise
        mViewModel = ViewModelProviders.of(getParentFragment() != null ? getParentFragment() : this).get(SearchViewModel.class);
        // Observing with this fragment as lifecycle owner stops deliveries once the fragment is
        // destroyed, even if the view model lives on in the parent.
        mViewModel.getSearchResults().observe(this, this::applySearchResults);
        // TODO handle empty list
    }
}
