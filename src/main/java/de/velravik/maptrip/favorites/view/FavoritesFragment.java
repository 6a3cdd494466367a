/*
 * Shows the saved favorite waypoints in a list and turns user input into RxJava streams, which are
 * exposed through the FavoritesView observables. onCreate builds the Dagger component and injects
 * this fragment, plus any presenter that providePresenter has already made. It then creates the
 * click subjects and the adapter and subscribes to a FavoritesViewModel, whose LiveData fill the
 * adapter and switch its edit icons. onCreateView inflates and binds the list, styles it and
 * builds the toolbar menu. The start methods open other screens with the chosen waypoint, and
 * onDestroyView completes every subject.
 */
package de.velravik.maptrip.favorites.view;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.velravik.android.api.Waypoint;
import de.velravik.gui.IwMenuItemListener;
import de.velravik.gui.SpacesItemDecoration;
import de.velravik.gui.iwMenuItem;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.adapter.WaypointFavoritesFormatter;
import de.velravik.maptrip.favorites.injection.DaggerFavoritesComponent;
import de.velravik.maptrip.favorites.injection.FavoritesComponent;
import de.velravik.maptrip.favorites.injection.FavoritesModule;
import de.velravik.maptrip.favorites.presentation.FavoritesPresenter;
import de.velravik.maptrip.favorites.viewmodel.FavoritesViewModel;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.menu.view.MenuSearchActivity;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Globals;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import javax.inject.Inject;

public class FavoritesFragment extends TiAppFragment<FavoritesPresenter, FavoritesView>
        implements FavoritesView, IwMenuItemListener {

    public static Fragment create() {
        return new FavoritesFragment();
    }

    /**
     * Created in onCreate and reused by every view built afterwards, so it lives as long as the
     * fragment, not its view.
     */
    @NonNull
    private WaypointAdapter mAdapter;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    /**
     * Set only by providePresenter; it stays null until that method has run.
     */
    @Nullable
    private FavoritesPresenter mPresenter;

    @Nullable
    private FavoritesComponent mComponent;

    @NonNull
    private PublishSubject<Object> mOnBackClickSubject;

    @Inject
    @NonNull
    protected ResourceManager mResourceManager;

    @Inject
    @NonNull
    protected ClassTracker mClassTracker;

    /**
     * Emits the waypoint of each list row the adapter reports as clicked.
     */
    @NonNull
    private PublishSubject<Waypoint> mOnResultClickSubject;

    @NonNull
    private PublishSubject<Object> mOnNewClickSubject;

    @NonNull
    private PublishSubject<Object> mOnEditClickSubject;

    @NonNull
    private PublishSubject<Object> mOnDeleteClickSubject;

    @NonNull
    private FavoritesViewModel mViewModel;

    @Override
    protected ApplicationComponent getApplicationComponent() {
        // Taken from the application object, so every component built here shares the
        // application-wide graph.
        return MaptripApplication.getApplication(getContext()).getApplicationComponent();
    }

    @Override
    @NonNull
    public FavoritesViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    @NonNull
    public Observable<Object> onBackClick() {
        return mOnBackClickSubject;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The component must exist before the inject calls below and before providePresenter can
        // inject its presenter.
        initializeInjector();

        // new instance of presenter was created? If so, re-injection
        mComponent.inject(this);
        // A presenter built by providePresenter while mComponent was still null got no injection
        // there, so it is injected here.
        if (mPresenter != null) {
            mComponent.inject(mPresenter);
        }

        mClassTracker.setCustomTrackIdentifier("Favorites");

        // The subjects are created before the adapter, because the adapter's click listener is
        // bound to mOnResultClickSubject.
        mOnBackClickSubject = PublishSubject.create();
        mOnNewClickSubject = PublishSubject.create();
        mOnResultClickSubject = PublishSubject.create();

        mOnEditClickSubject = PublishSubject.create();
        mOnDeleteClickSubject = PublishSubject.create();

        mAdapter = new WaypointAdapter(mResourceManager);
        // Each row click is forwarded into the subject, so subscribers see the clicked Waypoint.
        mAdapter.addClickListener(mOnResultClickSubject::onNext);
        mAdapter.setFormatter(new WaypointFavoritesFormatter(getContext()));

        mAdapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.FAVORITES));

        // This must come after the adapter exists, since the LiveData observers write into
        // mAdapter.
        subscribeToViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is not attached to the container here; the fragment manager attaches it.
        final View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        // Binding fills mRecyclerView, which initializeView uses right after.
        ButterKnife.bind(this, view);

        initializeView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Completing the subjects ends every subscription to the click streams when the view goes
        // away.
        mOnBackClickSubject.onComplete();
        mOnResultClickSubject.onComplete();
        mOnNewClickSubject.onComplete();
        mOnEditClickSubject.onComplete();
        mOnDeleteClickSubject.onComplete();

        super.onDestroyView();
    }

    @NonNull
    @Override
    public Observable<Object> onDeleteClick() {
        return mOnDeleteClickSubject;
    }

    @NonNull
    @Override
    public Observable<Object> onEditClick() {
        return mOnEditClickSubject;
    }

    @Override
    @NonNull
    public Observable<Object> onNewClick() {
        return mOnNewClickSubject;
    }

    @NonNull
    @Override
    public Observable<Waypoint> onResultClick() {
        return mOnResultClickSubject;
    }

    @Override
    @NonNull
    public FavoritesPresenter providePresenter() {
        // A new presenter is made on each call, replacing any earlier one stored in mPresenter.
        mPresenter = new FavoritesPresenter();
        // Before onCreate has built the component, injection is skipped here and done in onCreate
        // instead.
        if (mComponent != null) {
            mComponent.inject(mPresenter);
        }

        return mPresenter;
    }

    @MainThread
    private void applyFavoriteData(final List<Waypoint> favoritesList) {
        // Called by the favorites LiveData observer, so each emitted list replaces the whole
        // adapter content.
        mAdapter.replaceData(favoritesList);
    }

    @MainThread
    private void inflateMenu() {
        inflateToolbarMenu(ActivityName.FAVORITES, this);

        // hide add button while a stopover is being added
        if (Globals.ADD_NEW_STOPOVER) {
            // The add item is hidden while the global stopover flag is set; otherwise its
            // visibility is left as inflated.
            getMenuItem(R.id.menu_favorits_add).setVisible(false);
        }
    }

    /**
     * A new component is built on every call, with the hosting activity passed to ActivityModule.
     */
    private void initializeInjector() {
        // @formatter:off
        mComponent = DaggerFavoritesComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .favoritesModule(new FavoritesModule())
                .build();
        // @formatter:on
    }

    @MainThread
    private void initializeView(final View view) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        // The adapter background is set again, this time from the injected resource manager.
        mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.FAVORITES));

        // set background
        final int activityBgColor = mResourceManager.getActivityBackgroundColorRes();
        // A value of -1 means no background colour is given, and the window and view keep their
        // current background.
        if (activityBgColor != -1) {
            final int colorResource = getResources().getColor(activityBgColor);
            final Window window = getActivity().getWindow();
            window.getDecorView().setBackgroundColor(colorResource);
            view.setBackgroundColor(colorResource);
        }

        // spacing in the recycler view
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 4 dp to pixels and truncates, for example density 2.0 gives 8 px and density
        // 1.5 gives 6 px.
        final int itemSpacing = (int) (4.0f * scale);

        // item decoration
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(itemSpacing));

        // set icon
        setLogo(ActivityName.FAVORITES);
        setTitle(getResources().getString(R.string.favorites_title));

        // set menu icons
        inflateMenu();
    }

    @Override
    public void resetMode() {
    }

    @Override
    public void setShowEditAndDeleteMenuButton(final boolean visible) {
        // The menu item may be missing, for example before the menu is inflated, so it is checked
        // before each use.
        if (getMenuItem(R.id.menu_favorits_edit) != null) {
            getMenuItem(R.id.menu_favorits_edit).setVisible(visible);
        }

        if (getMenuItem(R.id.menu_favorits_delete) != null) {
            getMenuItem(R.id.menu_favorits_delete).setVisible(visible);
        }
    }

    @MainThread
    @Override
    public void startCreateFavoriteActivity() {
        // Show Search Activity
        final Intent intent = new Intent(getActivity(), MenuSearchActivity.class);
        intent.putExtra("favorite", true);
        // The global flag is set before the search screen starts, so that screen can read it as
        // soon as it opens.
        Globals.ADD_NEW_FAVORITE = true;
        startActivity(intent);
    }

    @MainThread
    @Override
    public void startFavoritesSaveActivity(@NonNull final Waypoint waypoint, final int waypointPosition) {
        final Intent intent = new Intent(getActivity(), FavoritesSaveActivity.class);
        intent.putExtra("position", waypointPosition);
        // If FavoritesSaveActivity is already on the back stack, the activities above it are
        // cleared and it receives the new intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("waypoint", waypoint);
        startActivity(intent);
    }

    @MainThread
    @Override
    public void startItineraryActivity(@NonNull final Waypoint waypoint) {
        final Intent intent = new Intent(getActivity(), ItineraryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("waypoint", waypoint);
        startActivity(intent);
    }

    @MainThread
    @Override
    public void startMapActivity(@NonNull final Waypoint waypoint) {
        final Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("waypoint", waypoint);
        startActivity(intent);
    }

    @Override
    public void onMenuItemClick(final iwMenuItem menuItem) {
        // Each known menu item pushes a fresh marker object into its subject, and any other id is
        // ignored.
        switch (menuItem.menuItem.getItemId()) {
            case R.id.menu_favorits_add:
                mOnNewClickSubject.onNext(new Object());
                break;

            case R.id.menu_favorits_edit:
                mOnEditClickSubject.onNext(new Object());
                break;

            case R.id.menu_favorits_delete:
                mOnDeleteClickSubject.onNext(new Object());
                break;
        }
    }

    private void subscribeToViewModel() {
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // while the fragment lives.
        mViewModel = ViewModelProviders.of(this).get(FavoritesViewModel.class);

        // Observing with the fragment as lifecycle owner delivers updates only while it is at
        // least started, and removes the observer when it is destroyed.
        mViewModel.getFavorites().observe(this, this::applyFavoriteData);

        mViewModel.isEditModeEnabled()
                .observe(this, enabled -> mAdapter.setEditModeEnabled(enabled));

        // 2 = delete mode, 1 = edit mode
        mViewModel.getListEditMode().observe(this, editMode -> {
            // Values other than the two modes leave the adapter icon unchanged.
            if (editMode.intValue() == MODE_DELETE) {
                mAdapter.setEditModeIconResId(R.drawable.ic_list_item_delete);
            } else if (editMode.intValue() == MODE_EDIT) {
                mAdapter.setEditModeIconResId(R.drawable.ic_list_item_edit);
            }
        });
    }
}
