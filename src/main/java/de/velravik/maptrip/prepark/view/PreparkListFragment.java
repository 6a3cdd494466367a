/*
 * Shows one sorted list of prepark stations in a RecyclerView, with a no-results view when the
 * list is empty and a button that starts a manual search. The sort mode comes from the fragment
 * arguments and is handed to subscribers through a BehaviorSubject. Station clicks from
 * WaypointAdapter go out through a PublishSubject, and showPreparkStationDetails opens the detail
 * screen. Data arrives through LiveData. Stations and the selected station come from a
 * fragment-scoped PreparkListViewModel. Search mode and current position come from a
 * PreparkViewModel shared with the parent fragment or activity, and they configure the
 * PoiFormatter the adapter uses.
 */
package de.velravik.maptrip.prepark.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.poi.view.PoiItemViewFactory;
import de.velravik.maptrip.poidetail.view.PoiDetailActivity;
import de.velravik.maptrip.prepark.injection.DaggerPreparkComponent;
import de.velravik.maptrip.prepark.injection.PreparkComponent;
import de.velravik.maptrip.prepark.presenter.PreparkListPresenter;
import de.velravik.maptrip.prepark.viewmodel.PreparkListViewModel;
import de.velravik.maptrip.prepark.viewmodel.PreparkViewModel;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

import javax.inject.Inject;

public class PreparkListFragment extends TiAppFragment<PreparkListPresenter, PreparkListView>
        implements PreparkListView {

    private static final String TAG = "PreparkListFragment";
    /**
     * Resolves to "PreparkListFragment_mode"; the key under which the sort mode int is stored.
     */
    public static final String EXTRA_MODE = TAG + "_mode";

    @NonNull
    private WaypointAdapter mAdapter;

    @Nullable
    private PreparkComponent mComponent;

    @Nullable
    private PreparkListPresenter mPresenter;

    @Inject
    @NonNull
    PoiFormatter mPoiFormatter;

    @Inject
    @NonNull
    protected ResourceManager mResourceManager;

    @BindView(R.id.prepark_items)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.button_start_search)
    protected Button mStartSearchButton;

    @BindView(R.id.no_results_view)
    protected View mEmptyView;

    @NonNull
    private PreparkListViewModel mViewModel;

    /**
     * Shared with the parent fragment or, if there is none, with the activity; see
     * subscribeToViewModel.
     */
    @NonNull
    private PreparkViewModel mSharedViewModel;

    @NonNull
    private Subject<Waypoint> mOnPreparkStationClickSubject;

    /**
     * A BehaviorSubject keeps the last sort mode, so a subscriber attached after onCreate still
     * receives the value from the arguments.
     */
    @NonNull
    private Subject<Integer> mOnSortModeChangeSubject;

    public static PreparkListFragment create(int sortMode) {
        // The same 0 to 1 check runs again in loadBundle when the arguments are read back.
        Preconditions.checkArgumentInRange(sortMode, 0, 1,
                "Choose a valid sort mode - check PreparkListView.SORT_*");

        final Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MODE, sortMode);
        final PreparkListFragment categoryListFragment = new PreparkListFragment();
        categoryListFragment.setArguments(bundle);
        return categoryListFragment;
    }

    @NonNull
    @Override
    public PreparkViewModel getSharedViewModel() {
        return mSharedViewModel;
    }

    @NonNull
    @Override
    public Observable<Object> getStartManualSearchClickObservable() {
        // Call only after onCreateView has bound mStartSearchButton.
        return RxView.clicks(mStartSearchButton);
    }

    @NonNull
    @Override
    public PreparkListViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    @Override
    public Observable<Waypoint> mOnPreparkStationClick() {
        return mOnPreparkStationClickSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first. mResourceManager and mPoiFormatter are used for the adapter
        // below, and subscribeToViewModel passes mPoiFormatter's methods as observers.
        initializeInjector();
        mComponent.inject(this);

        if (mPresenter != null)
            mComponent.inject(mPresenter);

        // The subjects are created before the adapter, which forwards clicks into one of them, and
        // before loadBundle, which emits into the other.
        mOnPreparkStationClickSubject = PublishSubject.create();
        mOnSortModeChangeSubject = BehaviorSubject.create();

        mAdapter = new WaypointAdapter(mResourceManager);
        mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.PREPARK));
        mAdapter.setFormatter(mPoiFormatter);
        // Each clicked waypoint goes out through mOnPreparkStationClick.
        mAdapter.addClickListener(mOnPreparkStationClickSubject::onNext);
        mAdapter.setWaypointItemViewFactory(new PoiItemViewFactory());

        // This must follow the adapter setup. mAdapter::setSelectionFromTop and
        // mPoiFormatter::setSearchMode evaluate their receivers right away, and a null receiver
        // throws at that point.
        subscribeToViewModel();

        if (getArguments() != null) {
            loadBundle(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_prepark_list, container, false);
        ButterKnife.bind(this, view);

        // The RecyclerView's own size does not depend on its items, so data changes need not
        // re-measure it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        mOnPreparkStationClickSubject.onComplete();
        mOnSortModeChangeSubject.onComplete();
        super.onDestroy();
    }

    @NonNull
    @Override
    public Observable<Integer> onSortModeChange() {
        return mOnSortModeChangeSubject;
    }

    @NonNull
    @Override
    public PreparkListPresenter providePresenter() {
        // This may run before or after onCreate. The presenter is only injected here if mComponent
        // is already built.
        mPresenter = new PreparkListPresenter();
        // the PreparkComponent might have already been initialized at this point...
        if (mComponent != null)
            mComponent.inject(mPresenter);
        return mPresenter;
    }

    @Override
    public void showPreparkStationDetails(@NonNull Waypoint waypoint) {
        final Intent intent = new Intent(getContext(), PoiDetailActivity.class);
        // Uses the same extras that PreparkActivity sets when forwarding a waypoint. Unlike there,
        // this screen stays open below the detail screen.
        intent.putExtra("waypoint", waypoint);
        intent.putExtra("show_button_showall", true);
        startActivity(intent);
    }

    @MainThread
    private void applyPreparkStations(@Nullable List<Waypoint> preparkStations) {
        // A null LiveData value is ignored and the current list stays. An empty list instead swaps
        // the RecyclerView for the no-results view.
        if (preparkStations == null)
            return;

        mAdapter.replaceData(preparkStations);

        if (preparkStations.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initializeInjector() {
        mComponent = DaggerPreparkComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    private void loadBundle(@NonNull Bundle bundle) {
        Preconditions.checkNotNull(bundle, "Provide a valid bundle to load from");

        // A missing entry yields -1, which lies outside the 0 to 1 range checked below.
        final int sortMode = bundle.getInt(EXTRA_MODE, -1);

        Preconditions.checkArgumentInRange(sortMode, 0, 1,
                "Choose a valid sort mode - check PreparkListView.SORT_*");

        // Emitted during onCreate; the BehaviorSubject keeps the value until a subscriber arrives.
        mOnSortModeChangeSubject.onNext(sortMode);
    }

    private void subscribeToViewModel() {
        // A nested fragment shares its parent fragment's PreparkViewModel; otherwise the
        // activity's is used. ViewModelProviders returns the same instance for the same owner and
        // class.
        final Fragment parentFragment = getParentFragment();
        if (parentFragment != null)
            mSharedViewModel = ViewModelProviders.of(parentFragment).get(PreparkViewModel.class);
        else {
            final FragmentActivity activity = getActivity();
            if (activity != null)
                mSharedViewModel = ViewModelProviders.of(activity).get(PreparkViewModel.class);
        }

        // Without either owner there is no source for search mode and position, so creation stops
        // here.
        if (mSharedViewModel == null)
            throw new RuntimeException(
                    "Could not load a shared PreparkViewModel instance from the parent fragment or the parent activity");

        mViewModel = ViewModelProviders.of(this).get(PreparkListViewModel.class);

        // These observers only fire while this fragment is started, which is after onCreateView
        // has bound mRecyclerView and mEmptyView.
        mViewModel.getPreparkStations().observe(this, this::applyPreparkStations);
        mViewModel.getSelectedPreparkStation().observe(this, mAdapter::setSelectionFromTop);

        mSharedViewModel.getSearchMode().observe(this, mPoiFormatter::setSearchMode);
        mSharedViewModel.getCurrentPosition().observe(this,
                curPos -> {
                    mPoiFormatter.setCurrentPosition(curPos);
                    mPoiFormatter.setReferencePosForDistance(curPos);
                });
    }

}
