/*
 * Shows the results of a POI search. The fragment copies the search parameters from its argument
 * Bundle into a PoiListViewModel. It then observes that view model's title, loading flag, results
 * and current position, and renders the results into a RecyclerView or an empty view. User actions
 * leave through two Rx subjects (POI taps and confirmation of the missing-category dialog), which
 * the PoiListView contract exposes. The navigation methods open the detail, favorite, itinerary or
 * category screens when they are called through that contract. Dependencies come from a
 * PoiComponent built at the start of onCreate, before the adapter and the view model filters are
 * set up.
 */
package de.velravik.maptrip.poi.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.SpacesItemDecoration;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.android.MapExtensionsKt;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.poi.PoiSearchMode;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.poi.injection.DaggerPoiComponent;
import de.velravik.maptrip.poi.injection.PoiComponent;
import de.velravik.maptrip.poi.presentation.PoiListPresenter;
import de.velravik.maptrip.poi.viewmodel.PoiListViewModel;
import de.velravik.maptrip.poidetail.view.PoiDetailActivity;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A fragment showing a list of POIs.
 */
@SuppressWarnings("WeakerAccess")
public class PoiListFragment extends TiAppFragment<PoiListPresenter, PoiListView> implements PoiListView {

    /**
     * Filled by the PoiComponent in onCreate, and then handed to the adapter. The view model's
     * current position is also pushed into it so that it can format distances.
     */
    @Inject
    @NonNull
    PoiFormatter mPoiFormatter;

    @Inject
    @NonNull
    ResourceManager mResourceManager;

    /**
     * Fed by the adapter's click listener and completed in onDestroy, so subscribers end together
     * with the fragment.
     */
    @NonNull
    private Subject<Waypoint> mOnPoiSelect;

    /**
     * Emits PoiListView.EMPTY each time the neutral button of the missing-category dialog is
     * pressed.
     */
    private Subject<Object> mOnMissingCategoryDialogConfirm;

    @BindView(R.id.poi_items)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_results_view)
    View mEmptyView;

    @NonNull
    private PoiListViewModel mViewModel;

    @NonNull
    private WaypointAdapter mAdapter;

    /**
     * Null until onCreate builds it. providePresenter checks for null because it may run either
     * before or after onCreate.
     */
    @Nullable
    private PoiComponent mComponent;

    public static final String TAG = "PoiListFragment";
    /**
     * These are the Bundle keys read by validatePayload and loadBundle. A payload must carry a
     * category name, a single category or a non-empty category list.
     */
    public static final String EXTRA_POI_SEARCH_MODE = "poi_search_mode";
    public static final String EXTRA_POI_CATEGORY_NAME = "poi_category_name";
    public static final String EXTRA_POI_CATEGORIES = "poi_categories";
    public static final String EXTRA_POI_STARTING_POINT = "poi_starting_point";
    public static final String EXTRA_POI_CATEGORIES_LIST = "poi_categories_list";

    @Nullable
    private Dialog mDialog;
    @Nullable
    private ProgressDialog mProgressDialog;
    @Nullable
    private PoiListPresenter mPresenter;

    /**
     * Validates up front, so a payload without any category extra throws here rather than later in
     * onCreate.
     */
    public static PoiListFragment create(@NonNull Bundle payload) {
        validatePayload(payload);
        PoiListFragment instance = new PoiListFragment();
        instance.setArguments(payload);
        return instance;
    }

    @Override
    @NonNull
    public PoiListViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component must exist before injection. Injection must come before the adapter is
        // created, because the adapter uses mResourceManager and mPoiFormatter.
        initializeInjector();
        mComponent.inject(this);
        // Covers the case where providePresenter ran before the component existed, so the
        // presenter gets injected whichever of the two calls comes first.
        if(mPresenter != null) {
            mComponent.inject(mPresenter);
        }
        mOnPoiSelect = PublishSubject.create();
        mOnMissingCategoryDialogConfirm = PublishSubject.create();
        // The view model must be obtained before loadBundle writes filters into it.
        subscribeToViewModel();
        if (getArguments() != null) {
            loadBundle(getArguments());
        }
        mAdapter = new WaypointAdapter(mResourceManager, new PoiItemViewFactory());
        mAdapter.setFormatter(mPoiFormatter);
        mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.POI));
        // Each tapped waypoint is pushed into mOnPoiSelect.
        mAdapter.addClickListener(mOnPoiSelect::onNext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_poi_list, container, false);
        ButterKnife.bind(this, rootView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // Converts 4 dp to pixels, truncating by the int cast. A density of 1.5 gives 6 px and a
        // density of 2.0 gives 8 px.
        final int spacing = (int) (getResources().getDisplayMetrics().density * 4.0f);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(spacing));
        setLogo(ActivityName.POI);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Completing the subjects ends both event streams. Any open dialogs are then dismissed and
        // their references dropped.
        mOnPoiSelect.onComplete();
        mOnMissingCategoryDialogConfirm.onComplete();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    @NonNull
    public Observable<Object> onMissingCategoriyDialogConfirm() {
        return mOnMissingCategoryDialogConfirm;
    }

    @Override
    @NonNull
    public Observable<Waypoint> onPoiSelect() {
        return mOnPoiSelect;
    }

    @Override
    @NonNull
    public PoiListPresenter providePresenter() {
        // Injects the new presenter right away if the component already exists; otherwise onCreate
        // injects it.
        mPresenter = new PoiListPresenter();

        if(mComponent != null) {
            mComponent.inject(mPresenter);
        }
        return mPresenter;
    }

    @Override
    public void showDetail(@NonNull Waypoint poi) {
        Intent intent = new Intent(getContext(), PoiDetailActivity.class);
        intent.putExtra("waypoint", poi);
        startActivity(intent);
    }

    @Override
    @MainThread
    public void showMissingSearchCategoryDialog() {
        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getContext());
        builder.setTitle(R.string.notfound_header);
        builder.setMessage(R.string.notfound_body);
        // The dialog is not cancelable, so the neutral button is the only way to close it, and
        // each press emits EMPTY.
        builder.setCancelable(false);
        builder.setNeutralButton(R.string.back, (dialogInterface, i) -> mOnMissingCategoryDialogConfirm.onNext(EMPTY));
        mDialog = AlertDialogBuilderFactory.createDialog(builder);
        mDialog.show();
    }

    @Override
    @MainThread
    public void startAddNewFavoriteActivity(@NonNull Waypoint waypoint) {
        final Intent intent = new Intent(getContext(), FavoritesSaveActivity.class);
        intent.putExtra("waypoint", waypoint);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    @MainThread
    public void startItineraryActivity(@NonNull Waypoint waypoint) {
        final Intent intent = new Intent(getContext(), ItineraryActivity.class);
        intent.putExtra("waypoint", waypoint);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    @MainThread
    public void startPoiCategoryListActivity(@Nullable Map<String, Object> extras) {
        final Intent intent = new Intent(getContext(), PoiCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With null extras the activity starts without extras. Otherwise the map is converted into
        // a fresh Bundle by toBundle.
        if(extras == null) {
            startActivity(intent);
        } else {
            intent.putExtras(MapExtensionsKt.toBundle(extras, new Bundle()));
            startActivity(intent);
        }
    }

    /**
     * Replaces the adapter data first, then shows exactly one of the list or the empty view. An
     * empty result hides the RecyclerView.
     */
    private void applyResults(@NonNull List<Waypoint> results) {
        mAdapter.replaceData(results);
        if (results.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initializeInjector() {
        mComponent = DaggerPoiComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    /**
     * Validates again, then fills the view model. The name filter falls back to "" when its key is
     * absent. A single category takes precedence over the list if both are present. The search
     * mode defaults to SEARCH_AROUND_POINT, and the origin is null when its key is missing.
     */
    private void loadBundle(@NonNull Bundle payload) {
        validatePayload(payload);
        if (payload.containsKey(EXTRA_POI_CATEGORY_NAME)) {
            mViewModel.setNameFiler(payload.getString(EXTRA_POI_CATEGORY_NAME));
        } else {
            mViewModel.setNameFiler("");
        }
        if (payload.containsKey(EXTRA_POI_CATEGORIES)) {
            mViewModel.setPoiCategoriesFilter((PoiCategory) payload.getParcelable(EXTRA_POI_CATEGORIES));
        } else if (payload.containsKey(EXTRA_POI_CATEGORIES_LIST)) {
            mViewModel.setPoiCategoriesFilters(payload.getParcelableArrayList(EXTRA_POI_CATEGORIES_LIST));
        }
        mViewModel.setSearchMode(payload.getInt(EXTRA_POI_SEARCH_MODE, PoiSearchMode.SEARCH_AROUND_POINT));
        mViewModel.setSearchOrigin((Waypoint) payload.getParcelable(EXTRA_POI_STARTING_POINT));
    }

    /**
     * Repeated calls are no-ops: true while a dialog is showing, or false while none exists,
     * changes nothing. Otherwise true creates a non-cancelable indeterminate dialog, and false
     * dismisses and clears it.
     */
    @MainThread
    private void setLoading(Boolean loading) {
        if (mProgressDialog != null && !loading) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mProgressDialog == null && loading) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Throws a RuntimeException unless at least one of the three keys holds a value. An empty
     * category list counts as missing, so a bundle holding only an empty list fails.
     */
    public static void validatePayload(@NonNull Bundle extras) {
        String poiCategoryName = extras.getString(EXTRA_POI_CATEGORY_NAME, null);
        Parcelable poiCategory = extras.getParcelable(EXTRA_POI_CATEGORIES);
        ArrayList<Parcelable> poiCategoriesList = extras.getParcelableArrayList(EXTRA_POI_CATEGORIES_LIST);
        if (poiCategoryName == null && poiCategory == null && (poiCategoriesList == null || poiCategoriesList.isEmpty())) {
            throw new RuntimeException("Required extra not found - be sure to provide EXTRA_POI_CATEGORIES, EXTRA_POI_CATEGORIES_LIST or EXTRA_POI_CATEGORY_NAME");
        }
    }

    /**
     * The view model is scoped to this fragment, so the same instance comes back across
     * configuration changes. All observers are tied to the fragment's lifecycle.
     */
    private void subscribeToViewModel() {
        mViewModel = ViewModelProviders.of(this).get(PoiListViewModel.class);
        mViewModel.getTitle().observe(this, this::setTitle);
        mViewModel.getLoading().observe(this, this::setLoading);
        mViewModel.getSearchResults().observe(this, this::applyResults);
        mViewModel.getCurrentPosition().observe(this, (position) -> {
            // Invalid positions are ignored, which leaves the formatter's previous reference
            // position in place.
            if (position.isValid()) {
                mPoiFormatter.setReferencePosForDistance(position);
                mPoiFormatter.setCurrentPosition(position);
            }
        });
    }
}
