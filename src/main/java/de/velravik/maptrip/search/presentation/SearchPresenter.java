/*
 * Turns the view's query text into address searches, and writes the results and loading state into
 * the shared SearchViewModel. It also passes bottom-navigation changes on to that view model.
 * onAttachView takes the view model from the view before subscribing, because every stream
 * callback reads mViewModel when it fires. Both subscriptions are registered as view disposables
 * with mHandler, so they end when the view detaches and are set up again on the next attach.
 */
package de.velravik.maptrip.search.presentation;

import android.support.annotation.NonNull;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.search.data.SearchRepository;
import de.velravik.maptrip.search.domain.SearchByAddressLine;
import de.velravik.maptrip.search.view.SearchView;
import de.velravik.maptrip.search.viewmodel.SearchViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

public class SearchPresenter extends TiPresenter<SearchView> {

    private static final String TAG = "SearchPresenter";

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler;

    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;
    @Inject
    @NonNull
    protected SearchRepository mRepository;

    /**
     * Null until the first onAttachView, and replaced on each attach.
     */
    @NonNull
    private SearchViewModel mViewModel;

    public SearchPresenter() {
        mHandler = new RxTiPresenterDisposableHandler(this);
    }

    @Override
    protected void onAttachView(@NonNull SearchView view) {
        super.onAttachView(view);
        mViewModel = view.getViewModel();
        subscribeToView(view);
    }

    private void subscribeToView(@NonNull SearchView view) {
        // skip(1) drops the first text emission, so the query already present at subscription is
        // not searched. Typing "ber" in quick keystrokes yields one "ber" about 250 ms after the
        // last key. Trimming turns "  Berlin " into "Berlin", and a blank query is still searched
        // as empty. switchMap disposes the running search when a newer query arrives, so stale
        // results cannot overwrite newer ones.
        mHandler.manageViewDisposable(
                view.onQueryChange()
                        .skip(1)
                        .debounce(250L, TimeUnit.MILLISECONDS)
                        .map(CharSequence::toString)
                        .map(String::trim)
                        .throttleLast(250L, TimeUnit.MILLISECONDS)
                        .map(query -> {
                            // Loading is raised before each search starts; the subscriber lowers
                            // it again, also after an error, since an error yields an empty list.
                            mViewModel.setLoading(true);
                            return query;
                        })
                        .switchMap(query -> new SearchByAddressLine(mRepository).execute(query)
                        .map(results -> results)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(error -> {
                            // After an error this search emits one empty list and ends; later
                            // query changes are still searched on this subscription.
                            Timber.tag(TAG).d(error, "Could not complete query");
                            sendToView(SearchView::showTimeoutError);
                            return new ArrayList<>();
                        }))
                        .subscribe(searchResults -> {
                            mViewModel.setSearchResults(searchResults);
                            mViewModel.setLoading(false);
                        }));
        mHandler.manageViewDisposable(
                view.onBottomNavigationChange()
                        .subscribe(index -> mViewModel.setDisplayedFragment(index)));
    }

}
