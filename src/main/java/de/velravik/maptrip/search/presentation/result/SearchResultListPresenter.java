package de.velravik.maptrip.search.presentation.result;

import android.support.annotation.NonNull;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.search.data.SearchRepository;
import de.velravik.maptrip.search.domain.GeocodeSelectedItem;
import de.velravik.maptrip.search.view.results.SearchResultListView;
import de.velravik.maptrip.search.viewmodel.SearchViewModel;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

/**
 * Presenter for the result list: geocodes the clicked waypoint and stores it as the selected
 * search result.
 */
public class SearchResultListPresenter extends TiPresenter<SearchResultListView> {

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler;

    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;
    @Inject
    @NonNull
    protected SearchRepository mSearchRepository;

    @NonNull
    private SearchViewModel mViewModel;

    public SearchResultListPresenter() {
        mHandler = new RxTiPresenterDisposableHandler(this);
    }

    @Override
    protected void onAttachView(@NonNull SearchResultListView view) {
        super.onAttachView(view);
        mViewModel = view.getViewModel();
        subscribeToView(view);
    }

    private void subscribeToView(@NonNull SearchResultListView view) {
        // Rapid clicks within 150 ms collapse to the last one. flatMapMaybe runs geocodes
        // concurrently, so results can arrive out of click order. A failed geocode selects nothing
        // and later clicks still count. The method reference binds the view model current at
        // subscription time.
        mHandler.manageViewDisposable(
                view.onResultClick()
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .flatMapMaybe(waypoint -> new GeocodeSelectedItem(mSearchRepository).execute(waypoint)
                                .doOnError(throwable -> Timber.e(throwable, "Could not geocode the selected result"))
                                .toMaybe()
                                .onErrorComplete())
                        .subscribe(mViewModel::setSelectedSearchResult));
    }

}
