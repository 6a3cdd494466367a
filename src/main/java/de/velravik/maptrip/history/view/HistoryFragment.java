/*
 * Shows the recent destinations in a RecyclerView and acts as the presenter's view. Taps on rows
 * and the delete menu item are pushed into two PublishSubjects that the presenter subscribes to.
 * The presenter writes results into a HistoryViewModel, and this fragment observes its LiveData to
 * refresh the adapter and its edit mode. The subjects, adapter and view model are all created in
 * onCreate, and both onCreateView and the presenter read them afterwards. The start methods open
 * the map, favorite-save or itinerary screen, passing the chosen waypoint as an extra.
 */
package de.velravik.maptrip.history.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.IwMenuItemListener;
import de.velravik.gui.SpacesItemDecoration;
import de.velravik.gui.iwMenuItem;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.history.adapter.WaypointHistoryFormat;
import de.velravik.maptrip.history.injection.DaggerHistoryComponent;
import de.velravik.maptrip.history.injection.HistoryComponent;
import de.velravik.maptrip.history.presentation.HistoryPresenter;
import de.velravik.maptrip.history.viewmodel.HistoryViewModel;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import javax.inject.Inject;

public class HistoryFragment extends TiAppFragment<HistoryPresenter, HistoryView> implements HistoryView, IwMenuItemListener {


    private static final String TAG = "HistoryFragment";
    /**
     * This key is used both as a creation argument and as a saved-state key for the list-button
     * flag.
     */
    public static final String EXTRA_INIT_LIST_BUTTON = TAG + "_init_list_button";

    @Inject
    @NonNull
    protected ResourceManager mResourceManager;

    @Inject
    @NonNull
    protected ClassTracker mClassTracker;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

//////// private

    @Nullable
    private Unbinder mUnbinder;

    @NonNull
    private HistoryViewModel mViewModel;

    private WaypointAdapter mAdapter;

    private PublishSubject<Object> mOnEditHomeClicked;

    private PublishSubject<Waypoint> mOnResultClickSubject;

    @Nullable
    private HistoryPresenter mPresenter;

    @Nullable
    private HistoryComponent mComponent;

//////// fields

    private boolean mInitListViewButtons = false;

//////// ctor

    public static Fragment create(boolean initListViewButtons) {
        final HistoryFragment fragment = new HistoryFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_INIT_LIST_BUTTON, initListViewButtons);
        fragment.setArguments(bundle);
        return fragment;
    }

//////// override view

    @Override
    @NonNull
    public HistoryViewModel getViewModel() {
        return mViewModel;
    }


//////// override Fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the creation arguments, so the flag survives recreation.
        loadBundle((savedInstanceState == null) ? getArguments() : savedInstanceState);
        // The subjects are created here because onDestroyView completes them, and a completed
        // subject emits nothing further.
        mOnEditHomeClicked = PublishSubject.create();
        mOnResultClickSubject = PublishSubject.create();
        // The component must exist before inject. The presenter may already have been provided
        // without injection, because providePresenter injects only when mComponent is set, so it
        // is injected here in that case.
        initializeInjector();
        mComponent.inject(this);
        if (mPresenter != null) {
            mComponent.inject(mPresenter);
        }
        mClassTracker.setCustomTrackIdentifier("History");
        // The adapter is built before onCreateView because the view-model observers registered
        // below call into it.
        mAdapter = new WaypointAdapter(mResourceManager);
        // Row taps feed the subject that the presenter reads through onResultClick.
        mAdapter.addClickListener(mOnResultClickSubject::onNext);
        mAdapter.setFormatter(new WaypointHistoryFormat(getContext()));

        subscribeToViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without a ResourceManager instance the fragment has no view, and the bound fields stay
        // unset.
        if (ResourceManager.Instance() == null) {
            return null;
        }
        final View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        // Binding must come before initializeView, which uses mRecyclerView.
        mUnbinder = ButterKnife.bind(this, rootView);
        initializeView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Completing the subjects ends the presenter's click subscriptions for this view.
        mOnResultClickSubject.onComplete();
        mOnEditHomeClicked.onComplete();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The delete item fires an edit-mode toggle and consumes the event; any other item
            // goes to the superclass.
            case R.id.menu_recent_destination_delete:
                mOnEditHomeClicked.onNext(new Object());
                result = true;
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_INIT_LIST_BUTTON, mInitListViewButtons);
        super.onSaveInstanceState(outState);
    }

//////// override HistoryView

    @NonNull
    @Override
    public Observable<Object> onMenuEditClicked() {
        return mOnEditHomeClicked;
    }

    @NonNull
    @Override
    public Observable<Waypoint> onResultClick() {
        return mOnResultClickSubject;
    }

    @MainThread
    @Override
    public void startMapActivity(@NonNull final Waypoint wp) {
        // CLEAR_TOP reuses a map activity already in the task and closes the screens above it.
        final Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("waypoint", wp);
        startActivity(intent);
    }

    @MainThread
    @Override
    public void startFavoritesSaveActivity(@NonNull final Waypoint waypoint) {
        final Intent intent = new Intent(getActivity(), FavoritesSaveActivity.class);
        // NO_HISTORY keeps the save screen out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("waypoint", waypoint);
        startActivity(intent);
    }

    @MainThread
    @Override
    public void startItineraryActivity(@NonNull Waypoint waypoint) {
        final Intent intent = new Intent(getActivity(), ItineraryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("waypoint", waypoint);
        startActivity(intent);
    }

//////// override IwMenuItemListener

    @Override
    public void onMenuItemClick(iwMenuItem item) {
        // Toolbar menu clicks reach here; the delete item has the same effect as in
        // onOptionsItemSelected.
        switch (item.menuItem.getItemId()) {
            case R.id.menu_recent_destination_delete:
                mOnEditHomeClicked.onNext(new Object());
                break;
        }
    }


//////// override TiAppFragment

    @Override
    protected ApplicationComponent getApplicationComponent(){
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }


//////// ctor

    @NonNull
    @Override
    public HistoryPresenter providePresenter() {
        // Injection happens here only if onCreate has already built the component; otherwise
        // onCreate injects the presenter.
        mPresenter = new HistoryPresenter();
        if (mComponent != null) {
            mComponent.inject(mPresenter);
        }
        return mPresenter;
    }


//////// private

    @MainThread
    private void applyHistoryData(List<Waypoint> historyData) {
        mAdapter.replaceData(historyData);
    }

    private void initializeInjector() {
        mComponent = DaggerHistoryComponent
                .builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    private void initializeView(@NonNull final View view) {
        inflateToolbarMenu(ActivityName.HISTORY, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        // Item spacing is 4 dp converted to pixels; at density 2.0 this gives 8 px.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) (getResources().getDisplayMetrics().density * 4.0F)));

        mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.HISTORY));
        final int bgColorRes = mResourceManager.getActivityBackgroundColorRes();

        // A value of -1 means no background colour is configured, so the existing backgrounds are
        // left unchanged.
        if (bgColorRes != -1) {
            final int backgroundColor = getResources().getColor(bgColorRes);
            getActivity().getWindow().getDecorView().setBackgroundColor(backgroundColor);
            view.setBackgroundColor(backgroundColor);
        }
        setLogo(ActivityName.HISTORY);
        setTitle(R.string.history_title);
    }

    private void loadBundle(@NonNull Bundle bundle) {
        // The current field value serves as the default when the key is absent.
        mInitListViewButtons = bundle.getBoolean(EXTRA_INIT_LIST_BUTTON, mInitListViewButtons);
    }

    private void subscribeToViewModel() {
        // The view model is scoped to this fragment, so it survives configuration changes, and the
        // presenter gets the same instance through getViewModel.
        mViewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);
        mViewModel.getRecentDestinations().observe(this, this::applyHistoryData);
        // Observers bound to this lifecycle deliver only while the fragment is at least started.
        mViewModel.isEditModeEnabled().observe(this, editMode -> {
            mAdapter.setEditModeIconResId(R.drawable.ic_list_item_delete);
            mAdapter.setEditModeEnabled(editMode);
        });
    }

}
