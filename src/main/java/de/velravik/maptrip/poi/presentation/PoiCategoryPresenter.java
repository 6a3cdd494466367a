package de.velravik.maptrip.poi.presentation;

import android.support.annotation.NonNull;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.poi.PoiSearchMode;
import de.velravik.maptrip.poi.data.PoiCategoryRepository;
import de.velravik.maptrip.poi.domain.TogglePoiCategoryVisibility;
import de.velravik.maptrip.poi.view.PoiCategoryView;
import de.velravik.maptrip.poi.viewmodel.PoiCategoryViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

/**
 * Presenter for POI search.
 */
public class PoiCategoryPresenter extends TiLifecyclePresenter<PoiCategoryView> {

    @Inject
    @NonNull
    PresenterConfig mPresenterConfig;

    @Inject
    @Named("companion_map_mapviewer")
    @NonNull
    Mapviewer mMapviewer;

    @NonNull
    private PoiCategoryViewModel mViewModel;

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);
    /**
     * Process objects which do not change meanwhile or at least do not care.
     */
    @Inject
    @NonNull
    PoiCategoryRepository mCategoryRepository;
    /**
     * Selected category object.
     */
    private Subject<PoiCategory> mSelectedPoiCategorySubject;

    /**
     * Attach view.
     *
     * @param view the view to attach to
     */
    @Override
    protected void onAttachView(@NonNull final PoiCategoryView view) {
        super.onAttachView(view);
        // The view model must be set before the subscriptions below, because their lambdas read it
        // on every emission.
        mViewModel = view.getViewModel();
        subscribeToView(view);
        // This runs after subscribeToView so that the subject already has its subscriber when the
        // view model forwards the selected category.
        subscribeToViewModel();

        // A non-empty list is pushed back to the view on reattach. The category search in
        // subscribeToView runs only while this value is null, so an empty but non-null list also
        // suppresses it.
        final List<PoiCategory> currentPoiCategories = mViewModel.getPoiCategories().getValue();
        if (currentPoiCategories != null && !currentPoiCategories.isEmpty()) {
            mViewModel.setPoiCategories(currentPoiCategories);
        }
    }

    /**
     * Initialize presenter.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        // A PublishSubject does not replay earlier values, so only selections made after
        // subscribeToView has subscribed reach the category search.
        mSelectedPoiCategorySubject = PublishSubject.create();
    }

    /**
     * Destroy presenter.
     */
    @Override
    protected void onDestroy() {
        // Completing the subject ends any subscription still chained to it.
        mSelectedPoiCategorySubject.onComplete();
        super.onDestroy();
    }

    /**
     * Subscribe to the view's subject.
     *
     * @param view the view to process
     */
    private void subscribeToView(@NonNull final PoiCategoryView view) {
        // select one POI category from the list
        mHandler.manageViewDisposable(
                view.onPoiCategorySelect()    // subscribe to the Category selection via a single result
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .flatMapSingle(selectedCategory -> {
                            // Selections made less than 150 ms apart collapse to the last one. The
                            // list mode must hold a value here, because a null Integer fails when
                            // unboxed in the switch.
                            switch (mViewModel.getListMode().getValue()) {
                                case 0: // search
                                    // Storing the selection also feeds mSelectedPoiCategorySubject
                                    // through the view-model observer.
                                    mViewModel.setSelectedPoiCategory(selectedCategory);
                                    runOnUiThread(view::showSearchModeSelectionDialog);
                                    break;
                                case 1: // filter
                                    /* use domain object (interactor) to toggle category visibility */
                                    return new TogglePoiCategoryVisibility(mMapviewer).execute(selectedCategory);
                                default:
                                    break;
                            }
                            // Every other mode emits true, so each selection still yields one
                            // item.
                            return Single.just(true);
                        })
                        .subscribe());

        // select search mode
        mHandler.manageViewDisposable(
                view.onSearchModeSelect()    // subscribe to the select search mode via a single result
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(searchMode -> {
                            // Only mode 1 opens the address search. Every other value opens the
                            // POI list, both with the category stored during search mode.
                            if (searchMode == PoiSearchMode.SEARCH_AROUND_POINT) {
                                view.startSearchAddressActivity(mViewModel.getSelectedPoiCategory().getValue(), searchMode);
                            } else {
                                view.startPoiListActivity(mViewModel.getSelectedPoiCategory().getValue(), searchMode);
                            }
                        }));

        // load currently visible categories
        mHandler.manageViewDisposable(
                mSelectedPoiCategorySubject //
                        .filter(selectedCategory -> /* run search only if list is empty after init; see onAttachView*/mViewModel.getPoiCategories().getValue() == null)
                        .flatMapSingle(selectedCategory -> mCategoryRepository.executeSearch(selectedCategory, mViewModel.getListMode().getValue())) //
                        .subscribe(categories -> mViewModel.setPoiCategories(categories)));

        // toggle visibility of map data
        mHandler.manageViewDisposable(
                view //
                        .onPoiCategoryCheckboxClick()    // subscribe to the Category selection via a single result
                        .flatMapSingle(selectedCategory -> {
                            // Checkbox clicks are not debounced, so each click toggles visibility
                            // once.
                            return new TogglePoiCategoryVisibility(mMapviewer).execute(selectedCategory);
                        })
                        .map(aBoolean -> aBoolean)
                        .subscribe());
    }

    /**
     * Subscribe to the model's subject.
     */
    private void subscribeToViewModel() {
        // provide the selected category for further processing
        mViewModel.getSelectedPoiCategory().removeObservers(this);
        mViewModel.getSelectedPoiCategory().observe(this, category -> mSelectedPoiCategorySubject.onNext(category));
    }
}
