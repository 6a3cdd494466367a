/*
 * Shows PoiCategory items in a RecyclerView and reports user actions as Rx streams for
 * PoiCategoryPresenter. onCreate must run its steps in order: build the component, inject, create
 * the subjects, attach the ViewModel, read the arguments, then configure the adapter. The
 * ViewModel's LiveData list of categories feeds the adapter. Item clicks, checkbox clicks and
 * search-mode picks go out through the subjects. The presenter calls back into
 * showSearchModeSelectionDialog and the two start methods. onDestroy completes every subject.
 */
package de.velravik.maptrip.poi.view;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.velravik.android.api.PoiCategory;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.CustomAlertDialogBuilder;
import de.velravik.gui.SpacesItemDecoration;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.poi.adapter.PoiCategoryAdapter;
import de.velravik.maptrip.poi.adapter.PoiCategoryItemViewId;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatter;
import de.velravik.maptrip.poi.injection.DaggerPoiCategoryComponent;
import de.velravik.maptrip.poi.injection.PoiCategoryComponent;
import de.velravik.maptrip.poi.injection.PoiCategoryModule;
import de.velravik.maptrip.poi.presentation.PoiCategoryPresenter;
import de.velravik.maptrip.poi.viewmodel.PoiCategoryViewModel;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PoiCategoryFragment extends TiAppFragment<PoiCategoryPresenter, PoiCategoryView> implements PoiCategoryView {

    public static final String TAG = "PoiCategoryFragment";

    /**
     * Not private, so ButterKnife can bind it.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Emits the category of a clicked row, taken from the adapter's click listener.
     */
    @NonNull
    private Subject<PoiCategory> mOnPoiCategorySelect;

    /**
     * Emits the search-mode key picked in the dialog (0 to 3).
     */
    private Subject<Integer> mSearchModeSelectSubject;

    /**
     * Emits the category whose checkbox was clicked, looked up by row position.
     */
    @NonNull
    private Subject<PoiCategory> mOnPoiCheckboxClick;

    /**
     * Holds the dialog row labels and is rebuilt each time the dialog is shown.
     */
    private String[] mContextMenuStrings;

    @Inject
    @NonNull
    PoiCategoryFormatter mFormatter;

    @Inject
    @NonNull
    ResourceManager mResourceManager;

    @NonNull
    private PoiCategoryAdapter mAdapter;

    /**
     * Stays null until providePresenter runs, which is why onCreate injects it only when it is
     * present.
     */
    @Nullable
    private PoiCategoryPresenter mPresenter;

    @NonNull
    private PoiCategoryViewModel mViewModel;

    /**
     * Stays null until initializeInjector runs, and providePresenter skips injection while it is
     * null.
     */
    @Nullable
    private PoiCategoryComponent mComponent;

    @Inject
    @NonNull
    NavigationController mNavigationController;

    /**
     * The payload becomes the fragment arguments, so it survives recreation and loadBundle reads
     * it in onCreate.
     */
    public static PoiCategoryFragment create(@NonNull Bundle payload) {
        validatePayload(payload);
        PoiCategoryFragment fragment = new PoiCategoryFragment();
        fragment.setArguments(payload);
        return fragment;
    }

    @NonNull
    @Override
    public PoiCategoryViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component must exist before either inject call. If providePresenter ran before this
        // point, the presenter is injected here; if it runs later, providePresenter injects it
        // itself.
        initializeInjector();
        mComponent.inject(this);
        if (mPresenter != null) {
            mComponent.inject(mPresenter);
        }
        // A PublishSubject delivers only to observers that are already subscribed, so clicks made
        // before the presenter subscribes are dropped.
        mOnPoiCategorySelect = PublishSubject.create();
        mSearchModeSelectSubject = PublishSubject.create();
        mOnPoiCheckboxClick = PublishSubject.create();

        // This must come before loadBundle and the adapter setup, because both read mViewModel and
        // it is null until this runs.
        subscribeToViewModel();

        // Without arguments, the selected category and list mode stay as the ViewModel already
        // holds them.
        if (getArguments() != null) {
            loadBundle(getArguments());
        }

        mAdapter = new PoiCategoryAdapter(mResourceManager);
        mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.POI));
        mAdapter.addClickListener(mOnPoiCategorySelect::onNext);
        // The adapter reads the list mode once, as it stands after loadBundle.
        mAdapter.setPoiListMode(mViewModel.getListMode().getValue());
        mAdapter.addSubViewClickListener((int position, int type) -> {
            // 1: checkbox of the item was clicked
            if (type == PoiCategoryItemViewId.ID_CHECKBOX) {
                // The position indexes the ViewModel's current list, the same list applyResults
                // passes to the adapter. For example, the checkbox in the third row gives position
                // 2, which is the third category.
                mOnPoiCheckboxClick.onNext(mViewModel.getPoiCategories().getValue().get(position));
            }
        });
        mAdapter.setFormatter(mFormatter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // The spacing is 4dp converted to pixels and truncated by the cast. For example, density
        // 2.0 gives 8 px and density 1.5 gives 6 px.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int)(4F * getResources().getDisplayMetrics().density)));

        return view;
    }

    @Override
    public void onDestroy() {
        // Completing the subjects ends the streams for every subscriber before the fragment goes
        // away.
        mOnPoiCategorySelect.onComplete();
        mSearchModeSelectSubject.onComplete();
        mOnPoiCheckboxClick.onComplete();
        super.onDestroy();
    }

    @NonNull
    @Override
    public Observable<PoiCategory> onPoiCategoryCheckboxClick() {
        return mOnPoiCheckboxClick;
    }

    @NonNull
    @Override
    public Observable<PoiCategory> onPoiCategorySelect() {
        return mOnPoiCategorySelect;
    }

    @NonNull
    @Override
    public Observable<Integer> onSearchModeSelect() {
        return mSearchModeSelectSubject;
    }

    @NonNull
    @Override
    public PoiCategoryPresenter providePresenter() {
        // Each call creates a new presenter and replaces the one stored in mPresenter.
        mPresenter = new PoiCategoryPresenter();
        if (mComponent != null) {
            mComponent.inject(mPresenter);
        }
        return mPresenter;
    }

    @Override
    public void showSearchModeSelectionDialog() {
        final AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
        alertDialogBuilder.setTitle(R.string.poi_ctx_header);

        // search mode -> menu text, in display order
        final Map<Integer, String> map = new LinkedHashMap<>();
        // Around me and city are always offered. On route and near destination are added only
        // while route guidance is active, so without guidance the dialog has two rows, keys 3 and
        // 1.
        map.put(3, getString(R.string.poi_ctx_around_me));
        map.put(1, getString(R.string.poi_ctx_city));

        if (mNavigationController.isRouteGuidanceActive()) {
            map.put(0, getString(R.string.poi_ctx_on_route));
            map.put(2, getString(R.string.poi_ctx_near_destination));
        }

        // The array is sized to the map, so toArray fills this same array in insertion order.
        mContextMenuStrings = new String[map.size()];
        mContextMenuStrings = map.values().toArray(mContextMenuStrings);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.poicontextmenu_item_view, mContextMenuStrings);

        // Title centering and the divider apply only when the factory returned the custom builder.
        if (alertDialogBuilder instanceof CustomAlertDialogBuilder) {
            CustomAlertDialogBuilder builder = (CustomAlertDialogBuilder) alertDialogBuilder;
            builder.setTitleCentered();
            builder.enableTitleDivider();
        }

        alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // which is the row index. The LinkedHashMap keeps insertion order, so its keys
                // line up with the rows. For example, with guidance active the keys are [3, 1, 0,
                // 2], and tapping the third row (which = 2) emits 0.
                Integer searchMode = new ArrayList<Integer>(map.keySet()).get(which);
                mSearchModeSelectSubject.onNext(searchMode);
                dialog.dismiss();
            }
        });

        // If show() throws, the exception is printed and dropped, so no dialog appears and nothing
        // is emitted.
        try {
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPoiListActivity(@NonNull PoiCategory poiCategory, int searcMode) {
        Intent initPoiListActivity = new Intent(getContext(), PoiListActivity.class);
        // Both start methods send the same two extras, "poi_categories" and "poi_search_mode".
        initPoiListActivity.putExtra("poi_categories", poiCategory);
        initPoiListActivity.putExtra("poi_search_mode", searcMode);
        startActivity(initPoiListActivity);
    }

    @Override
    public void startSearchAddressActivity(@NonNull PoiCategory poiCategory, int searcMode) {
        Intent intent = new Intent(getContext(), SearchAddressActivity.class);
        intent.putExtra("poi_categories", poiCategory);
        intent.putExtra("poi_search_mode", searcMode);
        startActivity(intent);
    }

    /**
     * The LiveData observer calls this each time a new category list is set, while the fragment is
     * at least started.
     */
    private void applyResults(@NonNull List<PoiCategory> list) {
        mAdapter.replaceData(list);
    }

    private void initializeInjector() {
        // Each fragment builds its own component. The integer resource mapview_companion_map is
        // passed to PoiCategoryModule.
        mComponent = DaggerPoiCategoryComponent
                .builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .poiCategoryModule(new PoiCategoryModule(getResources().getInteger(R.integer.mapview_companion_map)))
                .build();
    }

    public static void validatePayload(@NonNull Bundle bundle) {

    }

    private void loadBundle(@NonNull Bundle bundle) {
        validatePayload(bundle);
        // The selected category comes from "poi_category" when present and is the top-level
        // category otherwise. The list mode defaults to 0 when the key is missing.
        if (bundle.containsKey("poi_category")) {
            mViewModel.setSelectedPoiCategory(bundle.getParcelable("poi_category"));
        } else {
            mViewModel.setSelectedPoiCategory(PoiCategory.getToplevelCategory());
        }
        mViewModel.setListMode(bundle.getInt("poi_list_mode", 0));
    }

    private void subscribeToViewModel() {
        // of(this) scopes the ViewModel to this fragment, so it outlives configuration changes.
        // observe(this) binds the observer to the fragment lifecycle.
        mViewModel = ViewModelProviders.of(this).get(PoiCategoryViewModel.class);
        mViewModel.getPoiCategories().observe(this, this::applyResults);
    }
}
