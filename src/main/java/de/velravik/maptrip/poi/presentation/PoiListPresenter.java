package de.velravik.maptrip.poi.presentation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.navigation.data.NavigationRepository;
import de.velravik.maptrip.navigation.domain.LoadCurrentDestination;
import de.velravik.maptrip.poi.PoiSearchMode;
import de.velravik.maptrip.poi.data.PoiRepository;
import de.velravik.maptrip.poi.domain.GetCategoryName;
import de.velravik.maptrip.poi.domain.search.SearchParams;
import de.velravik.maptrip.poi.domain.search.SearchPoisAlongRoute;
import de.velravik.maptrip.poi.domain.search.SearchPoisAroundDestination;
import de.velravik.maptrip.poi.domain.search.SearchPoisAroundOwnPosition;
import de.velravik.maptrip.poi.domain.search.SearchPoisAroundPoint;
import de.velravik.maptrip.poi.view.PoiListView;
import de.velravik.maptrip.poi.viewmodel.PoiListViewModel;
import de.velravik.maptrip.position.data.PositionRepository;
import de.velravik.maptrip.position.domain.GetCurrentPosition;
import de.velravik.maptrip.waypoint.comparator.CompareWaypointByDistance;
import de.velravik.util.Globals;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

/**
 * Presenter for POI search.
 */
public class PoiListPresenter extends TiLifecyclePresenter<PoiListView> {

    /**
     * Passed to SearchParams only for point-based modes. The along-route parameters leave them
     * unset.
     */
    private static final int MAX_RETRIES = 5;
    private static final int MIN_RESULTS = 5;
    /**
     * Used by every point-based mode. Along-route searches take SEARCH_RADIUS_ALONG_ROUTE instead.
     */
    private static int SEARCH_RADIUS = 2_000;
    private static int SEARCH_RADIUS_ALONG_ROUTE = 2_000;

    @Inject
    @NonNull
    PresenterConfig mPresenterConfig;
    @NonNull
    private PoiListViewModel mViewModel;

    /**
     * Sentinel compared by identity in startSearch. It stands for "no origin", since an RxJava 2
     * Single cannot emit null.
     */
    @NonNull
    private static final Waypoint INVALID = new Waypoint();

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);
    /**
     * Process objects which do not change meanwhile or at least do not care.
     */
    @Inject
    @NonNull
    PoiRepository mPoiRepository;
    /**
     * Process objects which do not change meanwhile or at least do not care.
     */
    @Inject
    @NonNull
    NavigationRepository mNavigationRepository;
    /**
     * Process objects which do not change meanwhile or at least do not care.
     */
    @Inject
    @NonNull
    PositionRepository mPositionRepository;
    /**
     * Search mode changed.
     */
    private Subject<Integer> mOnSearchModeChange;
    /**
     * Changing category object.
     */
    private Subject<List<PoiCategory>> mOnCategoriesChange;
    /**
     * Name filter changed.
     */
    private Subject<String> mOnNameFilterChange;

    /**
     * Attach view.
     *
     * @param view the view to attach to
     */
    @Override
    protected void onAttachView(@NonNull final PoiListView view) {
        super.onAttachView(view);
        mViewModel = view.getViewModel();
        subscribeToView(view);
        subscribeToViewModel();

        // reload results only if no results exist;
        final List<Waypoint> value = mViewModel.getSearchResults().getValue();
        // The value is captured once here, and both combineLatest calls below test this
        // snapshot. If results existed at attach, no search or title update runs during this
        // attachment, even when the inputs change later.
        if (value != null && !value.isEmpty()) {
            mViewModel.setSearchResults(value);
        }

        // combineLatest pairs the latest category list with the latest search mode, so changing
        // either one starts a new search. The first lambda argument is the category list.
        mHandler.manageViewDisposable(Observable
                .combineLatest(mOnCategoriesChange, mOnSearchModeChange, (integer, listMode) -> {
                    if (value == null || value.isEmpty()) {
                        startSearch(integer, listMode);
                    }
                    return PoiListView.EMPTY;
                })
                .subscribe());
        // The title is set only once categories, search mode and name filter have each emitted.
        mHandler.manageViewDisposable(Observable
                .combineLatest(mOnCategoriesChange, mOnSearchModeChange, mOnNameFilterChange, (integer, listMode, s) -> {
                    if (value == null || value.isEmpty()) {
                        updateTitle(integer, listMode, s);
                    }
                    return PoiListView.EMPTY;
                })
                .subscribe());
        mHandler.manageViewDisposable(
                /*return the position */
                new GetCurrentPosition(mPositionRepository)
                        .execute(null)
                        .subscribe(currentLocation -> mViewModel.setCurrentLocation(currentLocation))
        );
    }

    /**
     * Initialize presenter.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        // BehaviorSubjects replay their latest value, so a view attached after the view model
        // emitted still gets the current inputs.
        mOnNameFilterChange = BehaviorSubject.create();
        mOnSearchModeChange = BehaviorSubject.create();
        mOnCategoriesChange = BehaviorSubject.create();
    }

    /**
     * Destroy presenter.
     */
    @Override
    protected void onDestroy() {
        mOnNameFilterChange.onComplete();
        mOnSearchModeChange.onComplete();
        mOnCategoriesChange.onComplete();
        super.onDestroy();
    }

    /**
     * Filter categories and origin are read from the view model when the search runs, not from the
     * arguments of startSearch.
     */
    private SingleSource<List<Waypoint>> executeSearch(final Single<Integer> searchObservable) {
        return searchObservable
                .flatMap(searchMode -> {
                    final List<PoiCategory> filterCategories = mViewModel.getPoiCategoriesFilter().getValue();
                    final SearchParams searchParams = new SearchParams(filterCategories);
                    searchParams.setMaxRetries(MAX_RETRIES);
                    searchParams.setMinResultCount(MIN_RESULTS);
                    searchParams.setOrigin(mViewModel.getSearchOrigin().getValue());
                    searchParams.setSearchRadius(SEARCH_RADIUS);

                    switch (searchMode) {
                        case PoiSearchMode.SEARCH_AROUND_POINT: // around a city / point
                            return new SearchPoisAroundPoint(mPoiRepository).execute(searchParams);
                        case PoiSearchMode.SEARCH_AROUND_OWN_POSITION: // around own position
                            return new SearchPoisAroundOwnPosition(mPoiRepository).execute(searchParams);
                        case PoiSearchMode.SEARCH_AROUND_DESTINATION: // around destination
                            return new SearchPoisAroundDestination(mPoiRepository).execute(searchParams);
                        case PoiSearchMode.SEARCH_ALONG_ROUTE: // along route
                            // Along-route parameters carry only the categories and radius.
                            // Retries, minimum count and origin are not set.
                            final SearchParams searchParams2 = new SearchParams(filterCategories);
                            searchParams2.setSearchRadius(SEARCH_RADIUS_ALONG_ROUTE);
                            return new SearchPoisAlongRoute(mPoiRepository).execute(searchParams2);
                        default:
                            // An unknown mode ends the chain with this error.
                            throw new RuntimeException("Invalid search mode received" + String.valueOf(searchMode));
                    }
                });
    }

    private void startSearch(@NonNull final List<PoiCategory> categories, final int listMode) {
        mHandler.manageViewDisposable(
                Single.just(categories)
                        .subscribeOn(Schedulers.computation()) /* avoid GUI lock */
                        .map(mapCategories -> {
                            if (mapCategories.isEmpty()) {
                                // An empty selection shows the dialog and is then dropped by the
                                // filter. Nothing later in the chain runs, and loading is never
                                // set.
                                getView().showMissingSearchCategoryDialog();
                            }
                            return mapCategories;
                        })
                        .filter(mapCategories -> !mapCategories.isEmpty())
                        .map(categories1 -> {
                            mViewModel.setLoading(true);
                            return categories1;
                        })
                        .flatMapSingle(items -> {
                            Waypoint origin;
                            switch (listMode) {
                                case PoiSearchMode.SEARCH_AROUND_POINT: // around a city
                                    origin = mViewModel.getSearchOrigin().getValue();
                                    // Mode 1 needs an origin already in the view model. Without
                                    // one, the chain ends with this error.
                                    if (origin == null)
                                        throw new RuntimeException("Search mode AROUND_CITY requires a executeSearch origin");
                                    return Single.just(origin);
                                case PoiSearchMode.SEARCH_AROUND_DESTINATION: // around destination
                                    return new LoadCurrentDestination(mNavigationRepository)
                                            .execute(null);
                            }
                            // Modes without a fixed origin, such as own position and along route,
                            // continue with the sentinel.
                            return Single.just(INVALID);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(waypoint -> {
                            if (waypoint == INVALID)
                                mViewModel.setSearchOrigin(null); // this is legit for Around_Own_Position
                            else
                                mViewModel.setSearchOrigin(waypoint);
                            // listMode becomes the search mode that executeSearch switches on.
                            return listMode;
                        })
                        .observeOn(Schedulers.computation())
                        .compose(this::executeSearch)
                        .flatMap(results -> new GetCurrentPosition(mPositionRepository)
                                .execute(null)
                                .subscribeOn(Schedulers.computation()) /* run getCurrentPosition() not on GUI thread*/
                                .map(currentPos -> {
                                    // Sorts the result list in place by distance from the current
                                    // position, so the search must return a mutable list.
                                    Collections.sort(results, new CompareWaypointByDistance(currentPos));
                                    return results;
                                }))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(categories1 -> {
                            mViewModel.setLoading(false);
                            return categories1;
                        }) //
                        .subscribe(items -> mViewModel.setSearchResults(items),
                                throwable -> mViewModel.setLoading(false)));
    }

    /**
     * Subscribe to the view's subject.
     *
     * @param view the view to process
     */
    private void subscribeToView(@NonNull final PoiListView view) {
        // select one POI from the list
        mHandler.manageViewDisposable(
                view.onPoiSelect()    // subscribe to the POI selection
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()) // do GUI stuff
                        .subscribe(category -> {
                            // The flags are read on each selection. ADD_NEW_FAVORITE wins when
                            // both are set.
                            if (Globals.ADD_NEW_FAVORITE)
                                view.startAddNewFavoriteActivity(category);
                            else if (Globals.ADD_NEW_STOPOVER)
                                view.startItineraryActivity(category);
                            else
                                view.showDetail(category);
                        }));


    }

    /**
     * Subscribe to the model's subject.
     */
    private void subscribeToViewModel() {

        // Forwards each view-model change into the subjects that drive the combineLatest calls in
        // onAttachView.
        mViewModel.getSearchMode().removeObservers(this);
        mViewModel.getNameFiler().removeObservers(this);
        mViewModel.getPoiCategoriesFilter().removeObservers(this);
        mViewModel.getSearchMode().observe(this, category -> mOnSearchModeChange.onNext(category));
        mViewModel.getNameFiler().observe(this, s -> mOnNameFilterChange.onNext(s));
        mViewModel.getPoiCategoriesFilter().observe(this, categories -> mOnCategoriesChange.onNext(categories));
    }

    /**
     * Update the title depending on search & filter parameters.
     *
     * @param categories the selected categories
     * @param searchMode selected search mode
     * @param nameFilter the search name's filter string
     */
    private void updateTitle(@NonNull final List<PoiCategory> categories, final Integer searchMode,
                             @Nullable final String nameFilter) {
        mHandler.manageViewDisposable(
                Single.just(searchMode)
                        .subscribeOn(Schedulers.computation()) /* avoid GUI lock */
                        .map(integer -> nameFilter != null && !nameFilter.isEmpty())
                        .flatMap(isFilter -> {
                            if (isFilter) {
                                return Single.just(nameFilter); // pass through non-null place name
                            } else {
                                // With no name filter, the title comes from the first category. An
                                // empty list ends this chain with an error instead of a title.
                                return new GetCategoryName(mPoiRepository)
                                        .execute(categories.get(0)); // assume that there is at least 1 element
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread()) // do GUI stuff
                        .subscribe(s -> mViewModel.setTitle(s), throwable -> { }));
    }
}
