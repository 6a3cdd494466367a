/*
 * Shows a list of fuel stations in a RecyclerView and passes user actions on to a presenter as
 * RxJava streams. onCreate builds the injection component, injects this fragment and any presenter
 * that already exists, creates the click and sort-mode subjects, sets up the adapter, starts the
 * LiveData observers and then emits the sort mode from the arguments. A fragment-scoped
 * FuelListViewModel supplies the station list and selection. A FuelViewModel shared with the
 * parent fragment or activity supplies the search mode and current position to the formatter.
 * onCreateView only binds views and attaches the adapter built earlier, so it relies on onCreate
 * having run.
 */
package de.velravik.maptrip.fuel.view;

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
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.view.RxView;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.fuel.injection.DaggerFuelComponent;
import de.velravik.maptrip.fuel.injection.FuelComponent;
import de.velravik.maptrip.fuel.presenter.FuelListPresenter;
import de.velravik.maptrip.fuel.viewmodel.FuelListViewModel;
import de.velravik.maptrip.fuel.viewmodel.FuelViewModel;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.poi.view.PoiItemViewFactory;
import de.velravik.maptrip.poidetail.view.PoiDetailActivity;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

import javax.inject.Inject;

public class FuelListFragment extends TiAppFragment<FuelListPresenter, FuelListView> implements FuelListView {

  private static final String TAG = "FuelListFragment";
    //** Get the current Sort mode as an extra (Integer: 0 = Name, 1 = Preis, 2 = Abstand). **
    public static final String EXTRA_MODE = TAG + "_mode";

    /**
     * Checks sortMode against the SORT_NAME to SORT_DISTANCE range before storing it, so a bad
     * mode fails here and not later in onCreate; for example create(1) stores 1 under EXTRA_MODE,
     * and loadBundle later emits it.
     */
    public static FuelListFragment create(final int sortMode) {

        Preconditions.checkArgumentInRange(sortMode, FuelListView.SORT_NAME, FuelListView.SORT_DISTANCE,
                "Choose a valid sort mode - check FuelListView.SORT_*");

        final Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, sortMode);

        final FuelListFragment fragment = new FuelListFragment();
        fragment.setArguments(args);
        return fragment;
    }

  /**
   * Built once in onCreate and attached again by each onCreateView, so its data outlives view
   * recreation.
   */
  @NonNull
  private WaypointAdapter mAdapter;

  @BindView(R.id.button_start_search)
  protected Button mStartSearchButton;

  /**
   * A PublishSubject delivers only the clicks that happen after a subscriber attaches; the
   * adapter's click listener feeds it.
   */
  @NonNull
  private Subject<Waypoint> mOnFuelStationClickSubject;

  /**
   * A BehaviorSubject replays its latest value, so a presenter that subscribes after onCreate
   * still gets the mode that loadBundle emitted.
   */
  @NonNull
  private Subject<Integer> mOnSortModeChangeSubject;

  @NonNull
  private FuelListViewModel mViewModel;

  /**
   * Set by providePresenter, which can run before or after onCreate; both paths inject it once the
   * component exists.
   */
  @Nullable
  private FuelListPresenter mPresenter;

  @BindView(R.id.no_results_view)
  protected View mEmptyView;

  @BindView(R.id.fuel_items)
  protected RecyclerView mRecyclerView;

  @Inject
  @NonNull
  protected ResourceManager mResourceManager;

  @NonNull
  private FuelViewModel mSharedViewModel;

  @Inject
  @NonNull
  PoiFormatter mPoiFormatter;

  /**
   * Stays null until onCreate builds it, which is why providePresenter checks it.
   */
  @Nullable
  private FuelComponent mComponent;

  @Nullable
  private Unbinder mUnbinder;

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

    super.onCreateView(inflater, container, savedInstanceState);

    final View view = inflater.inflate(R.layout.fragment_fuel_list, container, false);
    mUnbinder = ButterKnife.bind(this, view);

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
    mRecyclerView.setAdapter(mAdapter);

    return view;
  }

  @Override
  public void onDestroyView() {
    // The adapter lives longer than the view, so it is detached before the view bindings are
    // released.
    mRecyclerView.setAdapter(null);
    if (mUnbinder != null) {
      mUnbinder.unbind();
      mUnbinder = null;
    }
    super.onDestroyView();
  }

  @Override
  @NonNull
  public FuelViewModel getSharedViewModel() {
    return mSharedViewModel;
  }

  @Override
  @NonNull
  public Observable<Object> getStartManualSearchClickObservable() {
    // Builds a new click stream on the currently bound button, so it must be called while the view
    // is bound.
    return RxView.clicks(mStartSearchButton);
  }

  @Override
  @NonNull
  public FuelListViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  @NonNull
  public Observable<Waypoint> mOnFuelStationClick() {
    return mOnFuelStationClickSubject;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initializeInjector();
    // If providePresenter ran first, the component was null then and the presenter is injected
    // here instead.
    mComponent.inject(this);

    if (mPresenter != null) {
      mComponent.inject(mPresenter);
    }

    // Both subjects must exist before the adapter listener and loadBundle use them.
    mOnFuelStationClickSubject = PublishSubject.create();
    mOnSortModeChangeSubject = BehaviorSubject.create();

    mAdapter = new WaypointAdapter(mResourceManager);
    mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.FUEL));
    mAdapter.setFormatter(mPoiFormatter);
    mAdapter.addClickListener(mOnFuelStationClickSubject::onNext);
    mAdapter.setWaypointItemViewFactory(new PoiItemViewFactory());

    // Runs after injection and adapter setup because the observers use mAdapter and mPoiFormatter.
    subscribeToViewModel();

    // With no arguments no sort mode is emitted, and onSortModeChange subscribers get nothing
    // until a value is pushed.
    if (getArguments() != null) {
      loadBundle(getArguments());
    }
  }

  @Override
  public void onDestroy() {

    // Completing the subjects ends the presenter's subscriptions to them.
    mOnFuelStationClickSubject.onComplete();
    mOnSortModeChangeSubject.onComplete();

    super.onDestroy();
  }

  @Override
  @NonNull
  public Observable<Integer> onSortModeChange() {
    return mOnSortModeChangeSubject;
  }

  @NonNull
  @Override
  public FuelListPresenter providePresenter() {
    // Each call makes a new presenter.
    mPresenter = new FuelListPresenter();
    if (mComponent != null) {
      mComponent.inject(mPresenter);
    }
    return mPresenter;
  }

  @Override
  public void showFuelStationDetails(@NonNull final Waypoint waypoint) {

    final Intent intent = new Intent(getContext(), PoiDetailActivity.class);

    intent.putExtra("waypoint", waypoint);
    intent.putExtra("show_button_showall", false);

    startActivity(intent);
  }

  @MainThread
  private void applyFuelStations(@Nullable final List<Waypoint> fuelStations) {

    // A null value from the LiveData leaves the adapter and views as they are.
    if (fuelStations == null) {
      return;
    }

    // The data is replaced even while no view is bound (mRecyclerView is null after unbind), so a
    // recreated view shows the latest list.
    mAdapter.replaceData(fuelStations);

    if (mRecyclerView == null) {
      return;
    }

    // An empty list shows the no-results view in place of the list.
    if (fuelStations.isEmpty()) {
      mEmptyView.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    } else {
      mEmptyView.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  private void initializeInjector() {
    mComponent = DaggerFuelComponent.builder()
        .applicationComponent(getApplicationComponent())
        .activityModule(new ActivityModule(getActivity()))
        .build();
  }

  private void loadBundle(@NonNull final Bundle bundle) {

    Preconditions.checkNotNull(bundle, "Provide a valid bundle to load from");

    // A missing extra gives -1, which is outside the valid range, so the check below fails.
    final int sortMode = bundle.getInt(EXTRA_MODE, -1);

    Preconditions.checkArgumentInRange(sortMode, FuelListView.SORT_NAME, FuelListView.SORT_DISTANCE,
            "Choose a valid sort mode - check FuelListView.SORT_*");

    mOnSortModeChangeSubject.onNext(sortMode);
  }

  private void subscribeToViewModel() {
    final Fragment parent = getParentFragment();
    if (parent != null) {
      mSharedViewModel = ViewModelProviders.of(parent).get(FuelViewModel.class);
    } else {
      final FragmentActivity parentActivity = getActivity();
      if (parentActivity != null) {
        mSharedViewModel = ViewModelProviders.of(parentActivity).get(FuelViewModel.class);
      }
    }

    // The shared ViewModel can only be loaded from a parent fragment or activity.
    // Escalate this problem with a runtime exception.
    if (mSharedViewModel == null) {
      throw new RuntimeException("Could not load a shared PreparkViewModel instance from the parent fragment or the parent activity");
    }

    // Scoped to this fragment, unlike the shared model above, which belongs to the parent.
    mViewModel = ViewModelProviders.of(this).get(FuelListViewModel.class);

    // The observers are tied to the fragment's lifecycle, not to its view's, so updates can arrive
    // while no view is bound.
    mViewModel.getFuelStations().observe(this, this::applyFuelStations);
    mViewModel.getSelectedFuelStation().observe(this, wp -> {
      mAdapter.setSelectionFromTop(wp);
    });

    mSharedViewModel.getSearchMode().observe(this, mPoiFormatter::setSearchMode);
    // One position serves both as the current position and as the reference point for distances.
    mSharedViewModel.getCurrentPosition().observe(this, position -> {
      mPoiFormatter.setCurrentPosition(position);
      mPoiFormatter.setReferencePosForDistance(position);
    });
  }

}
