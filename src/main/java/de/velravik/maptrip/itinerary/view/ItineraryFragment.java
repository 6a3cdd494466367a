/*
 * Screen fragment for one itinerary. It shows the waypoint list in a RecyclerView and turns taps,
 * menu picks, drags and save-dialog input into RxJava streams exposed through the ItineraryView
 * getters. It also offers methods the presenter calls to change views or launch other activities.
 * onCreate builds the Dagger component, injects the formatter and resource manager, and creates
 * the subjects and the WaypointAdapter. onCreateView binds views, hooks the fragment to
 * ItineraryViewModel's LiveData, and applies the arguments, intent extras and styling. onDestroy
 * completes every subject, so each subscriber receives onComplete.
 */
package de.velravik.maptrip.itinerary.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.view.RxView;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.EditTextDialogFragment;
import de.velravik.gui.IwMenuItemListener;
import de.velravik.gui.SpacesItemDecoration;
import de.velravik.gui.iwMenuItem;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.ItineraryManagerListMode;
import de.velravik.maptrip.itinerary.data.ItemMoveData;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.data.ItineraryType;
import de.velravik.maptrip.itinerary.formatter.ItineraryFormatter;
import de.velravik.maptrip.itinerary.injection.DaggerItineraryComponent;
import de.velravik.maptrip.itinerary.injection.ItineraryComponent;
import de.velravik.maptrip.itinerary.presentation.ItineraryPresenter;
import de.velravik.maptrip.itinerary.viewmodel.ItineraryViewModel;
import de.velravik.maptrip.menu.view.MenuSearchActivity;
import de.velravik.maptrip.waypoint.adapter.DragItemTouchHelperCallback;
import de.velravik.maptrip.waypoint.adapter.OnItemMoveListener;
import de.velravik.maptrip.waypoint.adapter.OnResultClickListener;
import de.velravik.maptrip.waypoint.adapter.OnSubViewClickListener;
import de.velravik.maptrip.waypoint.adapter.OnSubViewTouchListener;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.maptrip.waypoint.adapter.WaypointItemViewId;
import de.velravik.maptrip.waypoint.adapter.WaypointViewHolder;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Globals;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * UI-fragment-implementation for activity "Itinerary"
 */
public class ItineraryFragment extends TiAppFragment<ItineraryPresenter, ItineraryView> implements ItineraryView, IwMenuItemListener {

    // View
    @BindView (R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    /**
     * Shows the current itinerary name; setItineraryNameText hides it whenever the name is empty.
     */
    @BindView(R.id.itinerary_name)
    protected TextView mItineraryNameTextView;

    /**
     * Start buttons whose clicks are exposed through onSimulationButtonClick and
     * onNavigationButtonClick; initializeView gives them a shared background drawable when one is
     * configured.
     */
    @BindView(R.id.start_simulation)
    protected Button mSimulationButton;

    @BindView(R.id.start_navigation)
    protected Button mNavigationButton;

    // Model
    @NonNull
    private WaypointAdapter mAdapter;

    /**
     * Assigned in subscribeToViewModel during onCreateView, so it is still null while onCreate
     * runs; the adapter's move listener writes reordered lists into it.
     */
    @NonNull
    private ItineraryViewModel mViewModel;

    /**
     * Filled by mComponent.inject in onCreate before the adapter is built and handed to it via
     * setFormatter; enableDragMode and setShowStatistics change its flags later.
     */
    @Inject
    @NonNull
    protected ItineraryFormatter mFormatter;
    @Inject
    @NonNull
    protected ResourceManager mResourceManager;

    // View observables
    @NonNull
    private PublishSubject<ItemMoveData> mOnItemMoveSubject;
    /**
     * Menu subjects carry a bare Object per tap, so only the event itself matters. A
     * PublishSubject delivers only to current subscribers and replays nothing, so taps made before
     * anyone subscribes are lost.
     */
    @NonNull
    private PublishSubject<Object> mOnMenuDeleteClickSubject;
    @NonNull
    private PublishSubject<Object> mOnMenuSaveClickSubject;
    @NonNull
    private PublishSubject<Object> mOnMenuManagerClickSubject;
    @NonNull
    private PublishSubject<Object> mOnMenuAddClickSubject;
    @NonNull
    private PublishSubject<Object> mOnMenuEditClickSubject;
    /**
     * Carries the text the user confirmed in the save dialog.
     */
    @NonNull
    private PublishSubject<String> mOnSaveDialogOKClicked;
    @NonNull
    private PublishSubject<Waypoint> mOnResultClick;
    /**
     * Carries the WaypointItemViewId of the tapped sub-view; the row index is not passed on.
     */
    @NonNull
    private PublishSubject<Integer> mOnItemIconClickSubject;

    /**
     * Built in initializeInjector; it injects this fragment and, if one exists at that moment, the
     * presenter.
     */
    private ItineraryComponent mComponent;

    /**
     * Created lazily in providePresenter and reused from then on.
     */
    @NonNull
    private ItineraryPresenter mPresenter;

    /**
     * FragmentManager tag under which openSaveItineraryDialog shows the dialog and onAttach looks
     * it up again.
     */
    private final String SaveItineraryDialogTag = "save";
    /**
     * Background id for list rows, read from the intent extra use_other_colorset in
     * initializeView, which falls back to 4 when the extra is absent.
     */
    private int mColorSet = -1;
    /**
     * Returned by ButterKnife.bind in onCreateView; it stays null if no view was ever created,
     * which onDestroyView checks.
     */
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Injection must come before the adapter is built below, because WaypointAdapter and
        // setFormatter receive mResourceManager and mFormatter and would otherwise get null.
        initializeInjector();
        mComponent.inject(this);
        // The presenter is injected only if providePresenter has already created it by this point.
        if (mPresenter != null) {
            mComponent.inject(mPresenter);
        }
        // initialize observables
        mOnItemMoveSubject = PublishSubject.create();
        mOnMenuDeleteClickSubject = PublishSubject.create();
        mOnMenuAddClickSubject = PublishSubject.create();
        mOnMenuSaveClickSubject = PublishSubject.create();
        mOnMenuEditClickSubject = PublishSubject.create();
        mOnMenuManagerClickSubject = PublishSubject.create();
        mOnItemIconClickSubject = PublishSubject.create();
        mOnSaveDialogOKClicked = PublishSubject.create();
        mOnResultClick = PublishSubject.create();

        // Adapter for recyclerview
        mAdapter = new WaypointAdapter(mResourceManager, new ItineraryItemViewFactory());
        // After a drag step, emits the from and to indices, e.g. 0 and 1 become ItemMoveData(0,
        // 1). It then stores a copy of the adapter's list in the view model, so the view model
        // does not share the adapter's list instance.
        mAdapter.addMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemMove(int fromIndex, int toIndex, @NonNull List<Waypoint> waypoints) {
                mOnItemMoveSubject.onNext(new ItemMoveData(fromIndex, toIndex));
                mViewModel.setWaypoints(new ArrayList<>(waypoints));
            }
        });
        mAdapter.addSubViewClickListener(new OnSubViewClickListener() {
            @Override
            public void onSubViewClick(int viewId, int itemIndex) {
                mOnItemIconClickSubject.onNext(viewId);
            }
        });

        mAdapter.addClickListener(new OnResultClickListener() {
            @Override
            public void onResultClick(@NonNull Waypoint waypoint) {
                mOnResultClick.onNext(waypoint);
            }
        });

        // Starts a drag only when the touched sub-view is the drag icon, using the helper that
        // enableDragMode creates.
        mAdapter.addSubViewTouchListener(new OnSubViewTouchListener() {
            @Override
            public void onSubViewTouch(int itemIndex, int viewId, @NonNull WaypointViewHolder viewHolder) {
                if (viewHolder != null) {
                    if (viewId == WaypointItemViewId.ID_DRAG_ITEM) {
                        // drag icon touched
                        mItemTouchHelper.startDrag(viewHolder);
                    }
                }
            }
        });
        mAdapter.setFormatter(mFormatter);
    }

    /**
     * Combines the application-wide component with an ActivityModule for the hosting activity, so
     * getActivity() must be non-null, as it is once the fragment is attached and onCreate runs.
     */
    private void initializeInjector() {
        mComponent = DaggerItineraryComponent.builder()
                .applicationComponent(MaptripApplication.getApplication(getActivity())
                        .getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates without attaching; the FragmentManager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_itinerary, container, false);
        // Binding must happen before initializeView, which uses the bound RecyclerView, buttons
        // and text view.
        mUnbinder = ButterKnife.bind(this, view);
        // The view model must be fetched before initializeView, which reads and writes it.
        subscribeToViewModel();
        initializeView(view);
        return view;
    }

    @MainThread
    private void applyListData(@NonNull List<Waypoint> waypoints) {
        mAdapter.replaceData(waypoints);
        mAdapter.notifyDataSetChanged();
    }

    @MainThread
    private void addSaveItineraryDialogTextListener(@NonNull EditTextDialogFragment saveItineraryDialog) {
        saveItineraryDialog.setListener(new EditTextDialogFragment.EditTextDialogListener() {

            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                final EditTextDialogFragment castFragment = (EditTextDialogFragment)dialog;

                String userInput = castFragment.getEditBoxValue();
                mOnSaveDialogOKClicked.onNext(userInput);
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                // do nothing
            }
        });
    }

    /**
     * A save dialog still held by the FragmentManager under SaveItineraryDialogTag, as after a
     * configuration change, gets a new listener bound to this fragment instance so OK still
     * reaches mOnSaveDialogOKClicked.
     */
    @Override
    public void onAttach(Context context) {
        // reattach listener to an already existing save itinerary dialog
        Fragment saveItineraryDialog = getActivity().getSupportFragmentManager().findFragmentByTag(SaveItineraryDialogTag);
        if(saveItineraryDialog != null) {
            final EditTextDialogFragment cast = (EditTextDialogFragment)saveItineraryDialog;
            addSaveItineraryDialogTextListener(cast);
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // Adapter listeners are removed first, so no late adapter callback pushes into subjects
        // that are about to complete.
        mAdapter.clearListeners();

        // Each onComplete ends the subscriptions on that subject; a completed PublishSubject
        // ignores any later onNext.
        mOnItemMoveSubject.onComplete();
        mOnMenuDeleteClickSubject.onComplete();
        mOnMenuSaveClickSubject.onComplete();
        mOnMenuManagerClickSubject.onComplete();
        mOnMenuAddClickSubject.onComplete();
        mOnMenuEditClickSubject.onComplete();
        mOnItemIconClickSubject.onComplete();
        mOnSaveDialogOKClicked.onComplete();
        mOnResultClick.onComplete();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the bound view fields and throws if called twice; the null check covers a
        // fragment whose view was never created.
        if(mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public Observable<Integer> onItemIconClick() {
        return mOnItemIconClickSubject;
    }

    @Override
    public Observable<Object> onMenuDeleteClick() {
        return mOnMenuDeleteClickSubject;
    }

    @Override
    public Observable<Object> onMenuSaveClick() {
        return mOnMenuSaveClickSubject;
    }

    @Override
    public Observable<Object> onMenuManagerClick() {
        return mOnMenuManagerClickSubject;
    }

    @Override
    public Observable<Object> onMenuNewClick() {
        return mOnMenuAddClickSubject;
    }

    @Override
    public Observable<Object> onMenuEditClick() {
        return mOnMenuEditClickSubject;
    }

    @Override
    public Observable<Object> onNavigationButtonClick() {
        return RxView.clicks(mNavigationButton);
    }

    @Override
    public Observable<Object> onSimulationButtonClick() {
        return RxView.clicks(mSimulationButton);
    }

    @Override
    public Observable<String> onSaveDialogOkClick() {
        return mOnSaveDialogOKClicked;
    }

    @Override
    public Observable<Waypoint> onListItemClick () {
        return mOnResultClick;
    }

    @Override
    @MainThread
    public void enableDragMode() {
        //drag'n'drop for significant points
        DragItemTouchHelperCallback callback = new DragItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // disable display of statistic information, show drag icon
        mFormatter.setShowDragIcon(true);
        mFormatter.setShowStatistics(false);
        mAdapter.notifyDataSetChanged();
    }

    @MainThread
    private void inflateMenu() {
        inflateToolbarMenu(ActivityName.TOUR, this);
    }

    @Override
    public void onMenuItemClick(@NonNull iwMenuItem item) {
        switch (item.menuItem.getItemId()) {
            case R.id.menu_itinerary_delete:
                mOnMenuDeleteClickSubject.onNext(new Object());
                break;
            case R.id.menu_itinerary_save:
                mOnMenuSaveClickSubject.onNext(new Object());
                break;
            case R.id.menu_itinerary_list:
                mOnMenuManagerClickSubject.onNext(new Object());
                break;
            case R.id.menu_itinerary_add:
                mOnMenuAddClickSubject.onNext(new Object());
                break;
            case R.id.menu_itinerary_edit:
                mOnMenuEditClickSubject.onNext(new Object());
                break;
            default:
                break;
        }
    }

    @Override
    public void showSpecialNavigationDialogFromMapActivity(Itinerary itinerary) {
        Intent intent = new Intent(getContext(), MaptripApplication.getMapActivity());
        intent.putExtra("show_special_navigation_dialog", itinerary);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void continueNavigationWithAnotherFirstWpt(Waypoint wpt) {
        Intent intent = new Intent(getContext(), MaptripApplication.getMapActivity());
        intent.putExtra("waypoint_direct", wpt);
        intent.putExtra("alternative", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void continueSpecialNavigation(Itinerary itinerary) {
        Intent intent = new Intent(getContext(), MaptripApplication.getMapActivity());
        intent.putExtra("redraw_destination_items", itinerary);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @MainThread
    private void setItineraryNameText(@NonNull String itineraryNameText) {
        mItineraryNameTextView.setText(itineraryNameText);
        mItineraryNameTextView.setVisibility(itineraryNameText.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    @MainThread
    public void startItineraryManagerActivity(int showMode) {
        // Only the follow-me and reference-route modes add a filter flag and a colour set; any
        // other mode opens the manager with no extras.
        Intent intent = new Intent(getContext(), ItineraryManagerActivity.class);
        switch(showMode) {
        case ItineraryManagerListMode.SHOW_ONLY_FOLLOWME:
            intent.putExtra("show_only_followme", true);
            intent.putExtra("use_other_colorset", ResourceManager.Instance().getColorSetForActivity(ActivityName.TOUR_FOLLOWME));
            break;
        case ItineraryManagerListMode.SHOW_ONLY_REFROUTE:
            intent.putExtra("show_only_refroute", true);
            intent.putExtra("use_other_colorset", ResourceManager.Instance().getColorSetForActivity(ActivityName.TOUR_FOLLOWME));
            break;
        default:
            break;
        }
        startActivity(intent);
    }

    @Override
    @MainThread
    public void startMapActivity(boolean isSimulation, @NonNull Itinerary itinerary) {
        Intent startMapIntent = new Intent(getContext(), MaptripApplication.getMapActivity());
        startMapIntent.putExtra("itinerary", itinerary);
        startMapIntent.putExtra("simulation", isSimulation);
        startMapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMapIntent);
    }

    @Override
    @MainThread
    public void startMapActivity(boolean isSimulation, @NonNull ItineraryFile itineraryFile) {
        Intent startMapIntent = new Intent(getContext(), MaptripApplication.getMapActivity());
        // file types: 2 = follow-me, 3 = reference route, 5 = GPX
        switch (itineraryFile.getType()) {
        case ItineraryType.FOLLOWME:
            startMapIntent.putExtra("followme", itineraryFile.getPath());
            break;
        case ItineraryType.GPX:
            startMapIntent.putExtra("gpx", itineraryFile.getPath());
            break;
        case ItineraryType.REF_ROUTE:
            startMapIntent.putExtra("refroute", itineraryFile.getPath());
            break;
        default:
            break;
        }
        startMapIntent.putExtra("simulation", isSimulation);
        startMapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMapIntent);
    }

    @Override
    @MainThread
    public void startMenuSearchActivity() {
        // Sets the process-wide ADD_NEW_STOPOVER flag before launching the search screen; nothing
        // in this fragment resets it.
        Globals.ADD_NEW_STOPOVER = true;
        startActivity(new Intent(getContext(), MenuSearchActivity.class));
    }

    @Override
    @MainThread
    public void startSingleWaypointNavigation(Itinerary itinerary) {
        // Uses the same itinerary extra key as startMapActivity, but adds no simulation flag.
        Intent intent = new Intent(getContext(), MaptripApplication.getMapActivity());
        intent.putExtra("itinerary", itinerary);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void setShowStatistics(boolean state) {
        mFormatter.setShowStatistics(state);
    }

    @Override
    @MainThread
    public void showToastItinerarySave(boolean isReturnCodeOK) {
        if (isReturnCodeOK) {
            Toast.makeText(getContext(), getString(R.string.itinerary_save_ok), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getContext(), getString(R.string.itinerary_save_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @MainThread
    public void showMenuButtons(boolean fAdd, boolean fDelete, boolean fSave, boolean fList, boolean fEdit) {
        getMenuItem(R.id.menu_itinerary_add).setVisible(fAdd);
        getMenuItem(R.id.menu_itinerary_delete).setVisible(fDelete);
        getMenuItem(R.id.menu_itinerary_save).setVisible(fSave);
        getMenuItem(R.id.menu_itinerary_list).setVisible(fList);
        getMenuItem(R.id.menu_itinerary_edit).setVisible(fEdit);
    }

    @Override
    @MainThread
    public void openSaveItineraryDialog(@NonNull String text) {
        // The dialog opens with text prefilled and is shown under SaveItineraryDialogTag so
        // onAttach can find it again.
        String DIALOG_TITLE = getString(R.string.itinerary_saver_dialog_title);

        EditTextDialogFragment saveItineraryDialog = new EditTextDialogFragment();
        saveItineraryDialog.setDialogTitle(DIALOG_TITLE);
        saveItineraryDialog.setEditTextValue(text);
        addSaveItineraryDialogTextListener(saveItineraryDialog);
        saveItineraryDialog.show(getActivity().getSupportFragmentManager(), SaveItineraryDialogTag);
    }

    @NonNull
    @Override
    public ItineraryPresenter providePresenter() {
        // Creates the presenter on the first call and returns the same instance afterwards.
        if(mPresenter == null){
            mPresenter = new ItineraryPresenter();
        }

        return mPresenter;
    }

    @Override
    public void notfiyAdapterDataChanged(int position) {
        // -1 requests a full refresh; any other value refreshes one row, e.g. 3 rebinds only the
        // fourth item.
        if (position == -1) {
            mAdapter.notifyDataSetChanged();
        }
        else {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    @MainThread
    public void showNavigationButton(boolean fShow) {
        // GONE removes the button from the layout rather than leaving an empty gap as INVISIBLE
        // would.
        mNavigationButton.setVisibility(fShow ? Button.VISIBLE : Button.GONE);
    }

    @Override
    @MainThread
    public void showSimulationButton(boolean fShow) {
        mSimulationButton.setVisibility(fShow ? Button.VISIBLE : Button.GONE);
    }

    @Override
    @MainThread
    public ItineraryViewModel getViewModel() {
        // Returns null until onCreateView has run subscribeToViewModel.
        return mViewModel;
    }

    /**
     * Null until enableDragMode attaches a helper; onSubViewTouch uses it to start drags.
     */
    private ItemTouchHelper mItemTouchHelper = null;

    private void subscribeToViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it and its
        // LiveData values survive configuration changes. The observers use the fragment as
        // lifecycle owner and receive values only while it is at least started.
        mViewModel = ViewModelProviders.of(this).get(ItineraryViewModel.class);
        mViewModel.getWaypoints().observe(this, this::applyListData);
        mViewModel.getItineraryName().observe(this, this::setItineraryNameText);
        mViewModel.isEditModeEnabled().observe(this, this::setEditModeEnabled);
    }

    private void setEditModeEnabled(boolean fEdit) {
        // The delete icon is set before the flag, so it is already in place when edit mode turns
        // on.
        mAdapter.setEditModeIconResId(R.drawable.ic_list_item_delete);
        mAdapter.setEditModeEnabled(fEdit);
    }

    private void initializeView(View view) {
        // show_mode is put there by create(); it is -1 when the argument is missing.
        int showMode = getArguments().getInt("show_mode", -1);

        // The argument only seeds an empty view model, so a show mode kept across recreation is
        // not overwritten.
        if (mViewModel.getShowMode().getValue() == null) {
            mViewModel.setShowMode(showMode);
        }

        // The waypoint extra is handed over and then removed from the intent, so a later view
        // creation reads null instead of the same waypoint again.
        Waypoint wptToAdd = (Waypoint)getIntent().getParcelableExtra("waypoint");
        mViewModel.setWaypointToAdd(wptToAdd);
        getIntent().removeExtra("waypoint");

        // The itinerary file is read from the intent only when the view model has none yet.
        if (mViewModel.getItineraryFile().getValue() == null) {
            ItineraryFile itineraryFile = (ItineraryFile)getIntent().getSerializableExtra("itinerary_file");
            mViewModel.setItineraryFile(itineraryFile);
        }

        mColorSet = getIntent().getIntExtra("use_other_colorset", 4);

        // Menu setup
        inflateMenu();

        // View setup
        mRecyclerView.setLayoutManager (new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // Converts 4 dp to pixels: at density 2.0 this gives 8 px, and at 2.625 it gives 10.5,
        // truncated to 10.
        int space = (int) (4 * getResources().getDisplayMetrics().density);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(space));
        mAdapter.setBackgroundId(mColorSet);

        // On -1 both backgrounds keep their defaults; otherwise the window's decor view and the
        // fragment root get the same colour.
        int colorId = mResourceManager.getActivityBackgroundColorRes();
        if (colorId != -1) {
            int color = getResources().getColor(colorId);
            getActivity().getWindow().getDecorView().setBackgroundColor(color);
            view.setBackgroundColor(color);
        }

        // Both start buttons share one drawable, applied only when the lookup returns something
        // other than -1.
        int colorIdButton = mResourceManager.getButtonBackgroundDrawableRes(10);
        if (colorIdButton != -1) {
            mNavigationButton.setBackgroundResource(colorIdButton);
            mSimulationButton.setBackgroundResource(colorIdButton);
        }
        setTitle(getString(R.string.menu_itinerary));
        setLogo(ActivityName.TOUR);
    }

    public static ItineraryFragment create(int showMode) {
        // Stores showMode in the arguments Bundle, which Android restores when it recreates the
        // fragment, so initializeView can still read it.
        ItineraryFragment fragment = new ItineraryFragment();
        Bundle args = new Bundle();
        args.putInt("show_mode", showMode);
        fragment.setArguments(args);
        return fragment;
    }

}
