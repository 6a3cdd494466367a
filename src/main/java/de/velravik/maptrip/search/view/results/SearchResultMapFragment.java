/*
 * Shows search results as pins on a map and reports single taps on the map as lists of waypoints.
 * Like the list fragment it builds an injection component from the provider id and shares
 * SearchViewModel with the parent fragment, but it observes three values: results, view bounds and
 * the focused waypoint. Every update method returns early while mMapviewer is null; once the
 * viewer is ready, the listener set in onViewCreated replays the current value of all three, so
 * nothing delivered earlier is lost. Route guidance is switched off on this map.
 */
package de.velravik.maptrip.search.view.results;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.mapview.RxMapView;
import de.velravik.maptrip.search.injection.DaggerSearchComponent;
import de.velravik.maptrip.search.injection.SearchComponent;
import de.velravik.maptrip.search.injection.SearchModule;
import de.velravik.maptrip.search.presentation.result.SearchResultMapPresenter;
import de.velravik.maptrip.search.viewmodel.SearchViewModel;

import io.reactivex.Observable;

import java.util.List;

public class SearchResultMapFragment extends TiAppFragment<SearchResultMapPresenter, SearchResultMapView> implements SearchResultMapView {

    /**
     * Bound in onCreateView and set back to null when the bindings are cleared in onDestroyView.
     */
    @BindView(R.id.search_map_view)
    protected IwMapView mIwMapView;

    @Nullable
    private SearchResultMapPresenter mPresenter;

    @Nullable
    private Unbinder mUnbinder;

    @Nullable
    private SearchComponent mComponent;

    /**
     * Null until the map view provides a viewer; every method that draws on the map checks it
     * first.
     */
    @Nullable
    private Mapviewer mMapviewer;

    @NonNull
    private SearchViewModel mViewModel;

    /**
     * Stores only the provider id, which initializeInjector reads back.
     */
    public static SearchResultMapFragment create(final int searchProvider) {
        final SearchResultMapFragment result = new SearchResultMapFragment();
        final Bundle args = new Bundle();
        args.putInt("search_provider", searchProvider);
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
        initializeInjector();
        // Must come after initializeInjector, which is what sets mComponent.
        mComponent.inject(this);

        if (mPresenter != null) {
            // we already have a presenter, make sure it is injected too.
            mComponent.inject(mPresenter);
        }

        // Observers are attached before any view exists, which is why each update method tolerates
        // a null mMapviewer.
        subscribeToViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_search_map, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        // When this yields null, onViewCreated registers a ready listener to fetch the viewer
        // later.
        mMapviewer = mIwMapView.getMapviewer();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Observable<List<Waypoint>> onMapPositionClick() {
        // Builds a new observable on the current mIwMapView at each call, so it is only usable
        // while the view is bound.
        return RxMapView.singleTapWaypoints(mIwMapView);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // disable route guidance on this map
        final IwMapviewerConfig settings = mIwMapView.getMapviewerConfig();
        // The config is read, changed and written back as a whole.
        settings.setRouteGuidanceEnabled(false);
        mIwMapView.setMapviewerConfig(settings);

        if (mMapviewer == null) {
            mIwMapView.setOnMapviewerReadyListener(() -> {
                // The callback may fire after onDestroyView has cleared the binding, in which case
                // it does nothing.
                if (mIwMapView != null) {
                    mMapviewer = mIwMapView.getMapviewer();
                    // Replays in order contents, bounds, focus; updateMapZoom already re-centres
                    // on the focus when bounds exist, so the explicit focus below also covers the
                    // case of no bounds.
                    updateMapContents(mViewModel.getSearchResults().getValue());
                    updateMapZoom(mViewModel.getViewBounds().getValue());
                    final Waypoint focus = mViewModel.getFocusedWaypoint().getValue();
                    if (focus != null) {
                        focusWaypoint(focus);
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public SearchResultMapPresenter providePresenter() {
        // When mComponent is still null, onCreate injects this presenter later through its
        // mPresenter check.
        mPresenter = new SearchResultMapPresenter();
        if (mComponent != null) {
            mComponent.inject(mPresenter);
        }
        return mPresenter;
    }

    @Override
    protected ApplicationComponent getApplicationComponent() {
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }

    private void focusWaypoint(@NonNull final Waypoint focus) {
        // A focus arriving before the map viewer is ready is applied once it is ready.
        if (mMapviewer == null) {
            return;
        }

        // Only the centre moves; the zoom level set by updateMapZoom stays.
        mMapviewer.setCenterPoint(focus.getPosition());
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
        // All three observers use this fragment as lifecycle owner, so updates stop once it is
        // destroyed.
        mViewModel.getSearchResults().observe(this, this::updateMapContents);
        mViewModel.getViewBounds().observe(this, this::updateMapZoom);
        mViewModel.getFocusedWaypoint().observe(this, this::focusWaypoint);
    }


    /**
     * Each call replaces what is on the map: old pins are hidden first, and a null or empty list
     * leaves the map with no pins.
     */
    private void updateMapContents(@Nullable final List<Waypoint> contents) {
        // Results arriving before the map viewer is ready are shown once it is ready.
        if (mMapviewer == null) {
            return;
        }
        // remove whatever was there beforehand
        mMapviewer.hideAllWaypoints();

        if (contents == null || contents.isEmpty()) {
            // no point in continuing here
            return;
        }

        for (Waypoint waypoint : contents) {
            // Sets the icon on the waypoint objects themselves, so the same instances held by the
            // view model carry this icon afterwards.
            waypoint.setPoiIcon("ic_poi_detail_pin.png");
            mMapviewer.showWaypoint(waypoint, true);
        }
    }

    /**
     * A null value leaves the current zoom untouched, unlike a null result list, which clears the
     * pins.
     */
    private void updateMapZoom(@Nullable final Polygon newZoom) {
        // Bounds arriving before the map viewer is ready are applied once it is ready.
        if (mMapviewer == null) {
            return;
        }

        if (newZoom != null) {
            // Zooming to the bounds can move the centre, so the focused waypoint, when there is
            // one, is centred again afterwards.
            mMapviewer.zoomToExtend(newZoom);
            // new zoom, re-center on waypoint
            final Waypoint focus = mViewModel.getFocusedWaypoint().getValue();
            if (focus != null) {
                focusWaypoint(focus);
            }
        }
    }
}
