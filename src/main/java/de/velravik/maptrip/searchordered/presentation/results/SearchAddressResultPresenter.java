/*
 * Runs one level of an ordered address search (city, street, house number or crossroad) and keeps
 * its result list and selection in a view model shared by all levels. Typed queries are debounced
 * and trimmed, then searched only while this level is the active one, using the selected country
 * and the waypoint picked at the previous level; an empty query shows history items instead, with
 * centre and crossroad entries added in front. Clicked items are resolved (history lookup, centre
 * geocoding, switch to crossroad level) and stored as this level's selection, which the next level
 * observes to search again. The current query, last search param and view model are shared across
 * these paths, and onAttachView must run before any of them because it sets the view model and
 * level.
 */
package de.velravik.maptrip.searchordered.presentation.results;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Api;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;
import de.velravik.maptrip.searchordered.domain.GeocodeCentreItem;
import de.velravik.maptrip.searchordered.domain.GetHistoryCityItems;
import de.velravik.maptrip.searchordered.domain.GetHistoryHousenumberItems;
import de.velravik.maptrip.searchordered.domain.GetHistoryParam;
import de.velravik.maptrip.searchordered.domain.GetHistoryStreetItems;
import de.velravik.maptrip.searchordered.domain.SearchCityByHistory;
import de.velravik.maptrip.searchordered.domain.SearchCityByString;
import de.velravik.maptrip.searchordered.domain.SearchCrossroadByString;
import de.velravik.maptrip.searchordered.domain.SearchHousenumberByHistory;
import de.velravik.maptrip.searchordered.domain.SearchHousenumberByString;
import de.velravik.maptrip.searchordered.domain.SearchParam;
import de.velravik.maptrip.searchordered.domain.SearchParamByHistory;
import de.velravik.maptrip.searchordered.domain.SearchStreetByHistory;
import de.velravik.maptrip.searchordered.domain.SearchStreetByString;
import de.velravik.maptrip.searchordered.domain.SearchZIPByString;
import de.velravik.maptrip.searchordered.view.SearchLevel;
import de.velravik.maptrip.searchordered.view.results.SearchAddressResultView;
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressViewModel;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

public class SearchAddressResultPresenter extends TiLifecyclePresenter<SearchAddressResultView> {

    private static final String TAG = "SearchAddressResultPresenter";

    /**
     * Level this presenter serves, read from the view on every attach; -1 until the first attach.
     */
    private int mSearchLevel = -1;

    /**
     * Recomputed in initialize on every attach; decides whether the crossroad entry is offered at
     * house-number level.
     */
    private boolean mIsCrossroadSearchAvailable;
    @NonNull
    private String mCurrentSearchQuery;
    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);
    @NonNull
    private Waypoint wptCityCentre;
    @NonNull
    private Waypoint wptStreetCentre;
    @NonNull
    private Waypoint wptCrossroadSearch;
    @NonNull
    private Waypoint WPT_INVALID = new Waypoint();

    @Nullable
    private SearchParam mLastSearchParam;
    @Nullable
    private List<Waypoint> mWaypointZIPCache;
    /**
     * Observers and predefined text are set up only on the first attach; on a reattach they would
     * register duplicate view-model observers and overwrite the text the user typed.
     */
    private boolean mFirstAttach = true;

    /**
     * Shared between levels: holds per-level selections and results, the active level, the country
     * and the loading flag.
     */
    private SearchAddressViewModel mViewModel;

    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;

    @Inject
    @NonNull
    protected HistoryRepository mHistoryRepository;

    @Inject
    @NonNull
    protected SearchOrderedRepository mSearchRepository;

    @Inject
    @NonNull
    protected ResourceManager mResourceManager;

    @Inject
    RuntimeConfig mRuntimeConfig;

    @Override
    protected void onAttachView(@NonNull final SearchAddressResultView view) {
        super.onAttachView(view);
        // View model and level must be set before subscribing, since every stream, switch and
        // observer below reads them.
        mViewModel = view.getViewModel();
        mSearchLevel = view.getSearchLevel();

        // View streams are subscribed on every attach because the handler drops them when the view
        // detaches.
        subscribeToView(view);
        if (mFirstAttach) {
            subscribeToViewModel();
            initPredefinedWaypoint(view);
        }

        // Runs on every attach, rebuilding the pseudo entries with the view's current labels.
        initialize(view);
        mFirstAttach = false;
    }

    @Override
    protected void onDetachView() {
        super.onDetachView();
    }

    /**
     * Prepends pseudo entries for this level into a new list. Example: at house-number level with
     * crossroad search available and history [A, B], the result is [street centre, crossroad, A,
     * B]; at city level it is a copy of [A, B].
     */
    private List<Waypoint> addCentreAndCrossroadItems(@NonNull final List<Waypoint> wpts) {
        final ArrayList<Waypoint> wptsResult = new ArrayList<>();

        switch (mSearchLevel) {
            case SearchLevel.SEARCH_LEVEL_STREET:
                wptsResult.add(wptCityCentre);
                break;
            case SearchLevel.SEARCH_LEVEL_HOUSENUMBER:
                wptsResult.add(wptStreetCentre);

                if (mIsCrossroadSearchAvailable) {
                    wptsResult.add(wptCrossroadSearch);
                }
                break;
            default:
                break;
        }
        wptsResult.addAll(wpts);

        return wptsResult;
    }

    private Observable<List<Waypoint>> getHistoryAndCentreObservable(final int searchlevel) {
        Observable<List<Waypoint>> observable;
        // Read through getPreviousSearchLevel, which depends on mSearchLevel rather than the
        // searchlevel argument.
        final Waypoint param = mViewModel.getWaypointSelected(getPreviousSearchLevel()).getValue();

        switch (searchlevel) {
            case SearchLevel.SEARCH_LEVEL_CITY:
                final GetHistoryParam paramCity = new GetHistoryParam(mViewModel.getSelectedCountry().getValue());
                observable = new GetHistoryCityItems(mHistoryRepository).execute(paramCity);
                break;
            case SearchLevel.SEARCH_LEVEL_STREET:
                // Without a selection at the previous level there is nothing to look up, so an
                // empty list is emitted.
                if (param == null) {
                    observable = Observable.just(new ArrayList<>());
                } else {
                    final GetHistoryParam paramStreet = new GetHistoryParam(param.getCountry(), param.getCity(), param.getZIP());

                    observable = new GetHistoryStreetItems(mHistoryRepository).execute(paramStreet)
                            .map(wpts -> {
                                // add centre and crossroad items only for an address with a geo reference
                                Position wptPosi = param.getPosition();
                                // A position at (0, 0) counts as no geo reference: x=0, y=0 gives
                                // only the history list, while x=0, y=5 adds the city centre
                                // entry.
                                if ((wptPosi != null) && ((wptPosi.getXCoord() != 0) || (wptPosi.getYCoord() != 0))) {
                                    return addCentreAndCrossroadItems(wpts);
                                } else {
                                    return wpts;
                                }
                            });
                }
                break;
            case SearchLevel.SEARCH_LEVEL_HOUSENUMBER:
                if (param == null) {
                    observable = Observable.just(new ArrayList<>());
                } else {
                    final GetHistoryParam paramHousenumber = new GetHistoryParam(param.getCountry(), param.getCity(), param.getZIP(), param.getStreet());

                    observable = new GetHistoryHousenumberItems(mHistoryRepository).execute(paramHousenumber)
                            .map(wpts -> addCentreAndCrossroadItems(wpts));
                }
                break;
            default:
                observable = Observable.just(new ArrayList<>());
                break;
        }

        return observable;
    }

    /**
     * House-number and crossroad levels depend on the street selection; every other level falls
     * back to the city level.
     */
    private int getPreviousSearchLevel() {
        switch (mSearchLevel) {
            case SearchLevel.SEARCH_LEVEL_HOUSENUMBER:
            case SearchLevel.SEARCH_LEVEL_CROSSROAD:
                return SearchLevel.SEARCH_LEVEL_STREET;
            default:
                return SearchLevel.SEARCH_LEVEL_CITY;
        }
    }

    private void initPredefinedWaypoint(SearchAddressResultView view) {
        // A predefined waypoint prefills the search text, which then starts a search through the
        // query stream.
        final Waypoint wptPredefined = mViewModel.getPredefinedWaypoint().getValue();

        if (wptPredefined == null) {
            return;
        }

        switch (mSearchLevel) {
            case SearchLevel.SEARCH_LEVEL_CITY:
                final String strCity = wptPredefined.getCity();
                final String strCityZIP = wptPredefined.getZIP();
                // ZIP takes precedence over the city name; length() is called directly, so a null
                // string here would throw, and an empty one leaves the text unchanged.
                if (strCityZIP.length() > 0) {
                    view.setSearchText(strCityZIP);
                } else if (strCity.length() > 0) {
                    view.setSearchText(strCity);
                }
                break;
            case SearchLevel.SEARCH_LEVEL_STREET:
                final String strStreet = wptPredefined.getStreet();
                if (strStreet.length() > 0) {
                    view.setSearchText(strStreet);
                }
                break;
            case SearchLevel.SEARCH_LEVEL_HOUSENUMBER:
                final String strHouseNo = wptPredefined.getHouseNo();
                if (strHouseNo.length() > 0) {
                    view.setSearchText(strHouseNo);
                }
                break;
        }
    }

    private void initialize(@NonNull final SearchAddressResultView view) {
        wptCityCentre = new Waypoint();
        // Both centre entries carry the same attribute key, so isCentreItem matches either of
        // them.
        wptCityCentre.setStreet(view.getCityCentreName());
        UserAttributeHelper.setBoolean(wptCityCentre, "ADDRESS_CENTER_ITEM", true);

        wptStreetCentre = new Waypoint();
        wptStreetCentre.setHouseNo(view.getStreetCentreName());
        UserAttributeHelper.setBoolean(wptStreetCentre, "ADDRESS_CENTER_ITEM", true);

        wptCrossroadSearch = new Waypoint();
        wptCrossroadSearch.setHouseNo(view.getCrossroadSearchName());
        UserAttributeHelper.setBoolean(wptCrossroadSearch, "ADDRESS_CROSSROAD_SEARCH_ITEM", true);
        mIsCrossroadSearchAvailable = isCrossroadSearchAvailable();

        // Only the house-number level switches the keyboard to numbers.
        if (mSearchLevel == SearchLevel.SEARCH_LEVEL_HOUSENUMBER) {
            view.setSearchInputType(SearchAddressResultView.SEARCH_INPUT_MODE_NUMBERS);
        } else {
            view.setSearchInputType(SearchAddressResultView.SEARCH_INPUT_MODE_ALPHA);
        }
    }

    private boolean isCentreItem(@NonNull Waypoint wpt) {
        return UserAttributeHelper.getBoolean(wpt, "ADDRESS_CENTER_ITEM");
    }

    /**
     * Returns false for an OpenStreetMap provider, matched case-insensitively against "osm" or
     * "openstreetmap" (so "OSM" gives false), and false for an offboard geocoder; true otherwise.
     */
    private boolean isCrossroadSearchAvailable() {
        String strMapProvider = Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER);

        boolean bIsOsmMap = strMapProvider.toLowerCase().equals("osm") ||
                strMapProvider.toLowerCase().equals("openstreetmap");

        if (bIsOsmMap) {
            return false;
        }

        final boolean bOffBoardGeocoder = mRuntimeConfig.isGeocoderOffboard();

        return !bOffBoardGeocoder;
    }

    private boolean isCrossroadSearchItem(@NonNull Waypoint wpt) {
        return UserAttributeHelper.getBoolean(wpt, "ADDRESS_CROSSROAD_SEARCH_ITEM");
    }

    private boolean isHistoryItem(@NonNull Waypoint wpt) {
        return UserAttributeHelper.getBoolean(wpt, "ADDRESS_HISTORY_ITEM");
    }

    private Observable<Waypoint> processHistoryItemClick(@NonNull Waypoint wptSelected, @Nullable Waypoint wptOld) {
        // -1 is passed when nothing is selected at the previous level.
        int iterationIndex = -1;

        if (wptOld != null) {
            iterationIndex = wptOld.getIterationIndex();
        }

        final SearchParamByHistory param = new SearchParamByHistory(wptSelected, iterationIndex);

        // Each level resolves the history item through its own repository lookup; any other level
        // passes the item through unchanged.
        switch (mSearchLevel) {
            case SearchLevel.SEARCH_LEVEL_CITY:
                return new SearchCityByHistory(mSearchRepository).execute(param);
            case SearchLevel.SEARCH_LEVEL_STREET:
                return new SearchStreetByHistory(mSearchRepository).execute(param);
            case SearchLevel.SEARCH_LEVEL_HOUSENUMBER:
                return new SearchHousenumberByHistory(mSearchRepository).execute(param);
            default:
                return Observable.just(wptSelected);
        }
    }

    private Observable<List<Waypoint>> searchByString(final SearchParam param) {
        Timber.d("searchByString %s mSearchLevel %d", param, mSearchLevel);

        // The crossroad level always runs a string search, even for an empty query.
        if (param.mQuery.isEmpty() && mSearchLevel != SearchLevel.SEARCH_LEVEL_CROSSROAD) {
            // use history for empty search query
            return getHistoryAndCentreObservable(mSearchLevel);
        }

        switch (mSearchLevel) {
            case SearchLevel.SEARCH_LEVEL_CITY:
                return new SearchCityByString(mSearchRepository).execute(param);
            case SearchLevel.SEARCH_LEVEL_STREET:
                return new SearchStreetByString(mSearchRepository).execute(param);
            case SearchLevel.SEARCH_LEVEL_HOUSENUMBER:
                return new SearchHousenumberByString(mSearchRepository).execute(param);
            case SearchLevel.SEARCH_LEVEL_CROSSROAD:
                return new SearchCrossroadByString(mSearchRepository).execute(param);
            default:
                return Observable.just(new ArrayList<>());
        }
    }

    /**
     * The caller passes true for an empty result list; nothing is shown unless the resource
     * manager enables hint symbols.
     */
    private void showHint(@NonNull SearchAddressResultView view, boolean showHint) {
        if (mResourceManager.showAddressHintSymbols()) {
            view.showHint(showHint);
        }
    }

    private void subscribeToView(@NonNull final SearchAddressResultView view) {

        // Query stream: debounce waits for a 250 ms pause in typing, then throttleLast passes at
        // most one query per 250 ms window.
        this.mHandler.manageViewDisposable(view.onQueryChange()
                .debounce(250L, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .map(String::trim)
                .throttleLast(250L, TimeUnit.MILLISECONDS)
                .doOnNext(query -> {
                    // Stored before the filter, so a level that is not active still remembers its
                    // query for a later triggerSearch.
                    mCurrentSearchQuery = query;
                })
                .filter(query -> mSearchLevel == mViewModel.getActiveSearchLevel().getValue())
                .map(query -> {
                    Timber.d("onQueryChange query: %s", query);
                    mViewModel.setLoading(true);
                    return query;
                })
                .subscribeOn(Schedulers.computation())
                .compose(this::triggerSearchTransformer)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(wpts -> showHint(view, wpts.isEmpty()))
                .subscribe(results -> {
                    Timber.d("onQueryChange subscribe results: %d", results.size());
                    // Results are stored under the view's level, which matches mSearchLevel, since
                    // onAttachView copies it from the same view.
                    mViewModel.setWaypoints(view.getSearchLevel(), results);
                    mViewModel.setLoading(false);
                }));

        // Click stream: the clicked waypoint is resolved, then stored as this level's selection
        // unless the marker comes back.
        this.mHandler.manageViewDisposable(view.onListItemClick()
                .flatMap(wptSelected -> {
                    if (mWaypointZIPCache != null && mWaypointZIPCache.contains(wptSelected)) {
                        return new SearchZIPByString(mSearchRepository).execute(mLastSearchParam)
                                .flatMap(zipResults -> Observable.just(wptSelected));
                    } else {
                        return Observable.just(wptSelected);
                    }
                })
                .flatMap(wptSelected -> {
                    // The previous level's selection is read at click time, so it reflects the
                    // latest choice.
                    final Waypoint wptOld = mViewModel.getWaypointSelected(getPreviousSearchLevel()).getValue();

                    if (isHistoryItem(wptSelected)) {
                        return processHistoryItemClick(wptSelected, wptOld)
                                .onErrorReturn(error -> {
                                    // A failed lookup selects nothing; later clicks still count.
                                    Timber.e(error, "Could not resolve history item");
                                    return WPT_INVALID;
                                });
                    } else if (isCentreItem(wptSelected)) {
                        return new GeocodeCentreItem().execute(new GeocodeCentreItem.Param(mSearchLevel, wptOld));
                    } else if (isCrossroadSearchItem(wptSelected)) {
                        // Moves the search to the crossroad level and returns the marker, so the
                        // street-centre level keeps its current selection.
                        mViewModel.setActiveSearchLevel(SearchLevel.SEARCH_LEVEL_CROSSROAD);
                        return Observable.just(WPT_INVALID);
                    } else {
                        return Observable.just(wptSelected);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newWpt -> {
                    // Storing the selection updates this level's value in the view model, which
                    // the next level observes.
                    if (!newWpt.equals(WPT_INVALID)) {
                        mViewModel.setWaypointSelected(mSearchLevel, newWpt);
                    }
                }));
    }

    /**
     * Registers view-model observers with this presenter as lifecycle owner; each one replays the
     * stored query through triggerSearch.
     */
    private void subscribeToViewModel() {
        if (getPreviousSearchLevel() != -1) {
            // react on predecessor search level change
            mViewModel.getWaypointSelected(getPreviousSearchLevel()).observe(this, (wpt) -> {
                Timber.d("subscribeToViewModel getWaypointSelected");
                triggerSearch();
            });
        }

        if (mSearchLevel == SearchLevel.SEARCH_LEVEL_CITY) {
            mViewModel.getSelectedCountry().observe(this, (country) -> {
                Timber.d("subscribeToViewModel getSelectedCity");
                triggerSearch();
            });
        }

        // At these levels only a non-empty stored query is replayed when this level becomes
        // active.
        if (mSearchLevel <= SearchLevel.SEARCH_LEVEL_STREET) {
            // react on own search level change
            mViewModel.getActiveSearchLevel().observe(this, (searchLevel) -> {
                if (searchLevel == mSearchLevel && mCurrentSearchQuery != null && !mCurrentSearchQuery.isEmpty()) {
                    Timber.d("subscribeToViewModel getActiveSearchLevel");
                    triggerSearch();
                }
            });
        }
        if (mSearchLevel == SearchLevel.SEARCH_LEVEL_CROSSROAD) {
            mViewModel.getActiveSearchLevel().observe(this, (searchLevel) -> {
                // The crossroad level replays even an empty query, since searchByString searches
                // it instead of showing history.
                if (searchLevel == mSearchLevel && mCurrentSearchQuery != null) {
                    Timber.d("subscribeToViewModel getActiveSearchLevel");
                    triggerSearch();
                }
            });
        }
    }

    private void triggerSearch() {
        // Needs a stored query and an attached view, since the hint is shown on getView().
        if (mCurrentSearchQuery != null && getView() != null) {
            Timber.d("triggerSearch %s", mCurrentSearchQuery);

            // Runs the stored query once, with no debounce and no active-level check, and leaves
            // the loading flag untouched.
            this.mHandler.manageViewDisposable(Observable
                    .just(mCurrentSearchQuery)
                    .subscribeOn(Schedulers.computation())
                    .compose(this::triggerSearchTransformer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(wpts -> showHint(getView(), wpts.isEmpty()))
                    .subscribe(results -> mViewModel.setWaypoints(mSearchLevel, results)));
        }
    }

    private ObservableSource<List<Waypoint>> triggerSearchTransformer(Observable<String> observable) {
        return observable
                .map(query -> {
                    Timber.d("triggerSearchTransformer query %s", query);
                    // Country and previous selection are read when each query is mapped, so a
                    // replay uses the current view-model values.
                    final String country = mViewModel.getSelectedCountry().getValue();
                    final Waypoint wpt = mViewModel.getWaypointSelected(getPreviousSearchLevel()).getValue();
                    this.mLastSearchParam = new SearchParam(query, country, wpt);
                    return this.mLastSearchParam;
                })
                .switchMap(param -> searchByString(param)
                        .onErrorReturn(error -> {
                            // A failed search shows as an empty result list; later queries are
                            // still searched on this subscription.
                            Timber.e(error, "Could not complete query");
                            return new ArrayList<>();
                        }))
                .doOnNext(searchResults -> Timber.d("triggerSearchTransformer %d", searchResults.size()));
    }
}
