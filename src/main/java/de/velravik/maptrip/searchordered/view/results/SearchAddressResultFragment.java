/*
 * Shows one step of an ordered address search as a text field above a list of waypoint results.
 * The step is the level passed to create. create stores that level and a search provider in the
 * arguments. onCreateView binds the views, builds the Dagger component from the provider, and
 * injects the fragment and, if it exists yet, its presenter. It then reads the level, observes the
 * activity-scoped SearchAddressViewModel for that level's waypoints and loading flag, and
 * configures the list. The presenter works the screen only through SearchAddressResultView: it
 * gets text changes and clicked waypoints as observables and pushes hint state, text and keyboard
 * type back.
 */
package de.velravik.maptrip.searchordered.view.results;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.widget.RxTextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.Orientation;
import de.velravik.gui.SpacesItemDecoration;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.searchordered.adapter.WaypointSearchOrderedCityFormat;
import de.velravik.maptrip.searchordered.adapter.WaypointSearchOrderedCrossroadFormat;
import de.velravik.maptrip.searchordered.adapter.WaypointSearchOrderedHousenumberFormat;
import de.velravik.maptrip.searchordered.adapter.WaypointSearchOrderedStreetFormat;
import de.velravik.maptrip.searchordered.injection.DaggerSearchAddressResultComponent;
import de.velravik.maptrip.searchordered.injection.SearchAddressModule;
import de.velravik.maptrip.searchordered.injection.SearchAddressResultComponent;
import de.velravik.maptrip.searchordered.presentation.results.SearchAddressResultPresenter;
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressViewModel;
import de.velravik.maptrip.waypoint.adapter.WaypointAdapter;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.mapandroute.android.vnavi.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

/**
 * Implements its own view interface so the presenter returned by providePresenter can drive it
 * only through SearchAddressResultView.
 */
public class SearchAddressResultFragment extends TiAppFragment<SearchAddressResultPresenter, SearchAddressResultView> implements SearchAddressResultView {

    /**
     * Both values are read back with a default of -1: the level in onCreateView and the provider
     * in initializeInjector. The literal provider key must match the one used there.
     */
    public static SearchAddressResultFragment create(int searchAddressLevel, int searchProvider) {
        SearchAddressResultFragment fragment = new SearchAddressResultFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_SEARCH_LEVEL, searchAddressLevel);
        args.putInt("search_provider", searchProvider);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.search_recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.search_text)
    protected EditText mSearchText;

    @BindView(R.id.search_loading_progress)
    protected ProgressBar mLoadingProgressBar;

    @BindView(R.id.address_hint)
    protected View mAddressHint;

    @BindView(R.id.address_hint_city_icon)
    protected ImageView mIvCity;

    @BindView(R.id.address_hint_street_icon)
    protected ImageView mIvStreet;

    @BindView(R.id.address_hint_number_icon)
    protected ImageView mIvNumber;

    @BindView(R.id.address_hint_city_text)
    protected TextView mTvCity;

    @BindView(R.id.address_hint_street_text)
    protected TextView mTvStreet;

    @BindView(R.id.address_hint_number_text)
    protected TextView mTvNumber;

    /**
     * Taken from the host activity's ViewModel store, so every request for SearchAddressViewModel
     * within that activity returns this same instance, and it outlives this fragment's views.
     */
    @NonNull
    private SearchAddressViewModel mViewModel;

    @Inject
    @NonNull
    protected ApiHelper mApiHelper;

    @Inject
    @NonNull
    protected SystemManager mSystemManager;

    @Inject
    @NonNull
    protected ResourceManager mResourceManager;

    /**
     * Built anew in every onCreateView by initializeInjector. It fills the three injected fields
     * and, when present, the presenter.
     */
    @NonNull
    private SearchAddressResultComponent mComponent;

    /**
     * Created in initView, so it stays null until the first view exists. onDestroy checks for that
     * case.
     */
    @NonNull
    private WaypointAdapter mAdapter;

    /**
     * Relays adapter item clicks to subscribers of onListItemClick. It lives from onCreate to
     * onDestroy, so one subject serves every view this fragment instance creates.
     */
    @NonNull
    PublishSubject<Waypoint> mOnResultClickSubject;

    /**
     * Holds the ButterKnife binding of the current view. Unbinding sets all bound view fields to
     * null.
     */
    @Nullable
    private Unbinder mUnbinder;

    /**
     * Created lazily by providePresenter and then reused. It is injected in onCreateView only if
     * providePresenter has already run.
     */
    @Nullable
    private SearchAddressResultPresenter mPresenter;

    // 1: city, 3: street, 4: house number, 5: crossroad
    private int mSearchLevel = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOnResultClickSubject = PublishSubject.create();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(de.velravik.maptrip.R.layout.fragment_searchaddress_result, container, false);
        // Views must be bound before subscribeToViewModel and initView touch them.
        mUnbinder = ButterKnife.bind(this, view);
        // Must precede inject because it creates mComponent. Injection supplies mSystemManager and
        // mResourceManager, which initView and showHint rely on.
        initializeInjector();
        mComponent.inject(this);
        if (mPresenter != null) {
            mComponent.inject(mPresenter);
        }

        // Read before subscribeToViewModel, which picks the waypoint list to observe by this
        // level.
        mSearchLevel = getArguments().getInt(BUNDLE_SEARCH_LEVEL, -1);

        // Observing before initView creates mAdapter works because LiveData delivers values only
        // once the fragment is at least started.
        subscribeToViewModel();

        initView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // Null if no view was ever created.
        if (mAdapter != null) {
            mAdapter.clearListeners();
        }

        // Completing the subject ends every subscription obtained from onListItemClick.
        mOnResultClickSubject.onComplete();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            // After this, every bound view field is null, which is why showHint checks
            // mAddressHint.
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public SearchAddressResultPresenter providePresenter() {
        // Returns the same instance on every call, so onCreateView can inject into the presenter
        // the framework holds.
        if (mPresenter == null) {
            mPresenter = new SearchAddressResultPresenter();
        }
        return mPresenter;
    }

    @Override
    public void setSearchInputType(int searchInputMode) {
        // Any mode other than SEARCH_INPUT_MODE_ALPHA, including SEARCH_INPUT_MODE_NUMBERS, gives
        // a numeric keyboard.
        if (searchInputMode == SEARCH_INPUT_MODE_ALPHA) {
            mSearchText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mSearchText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void setSearchText(String searchQuery) {
        mSearchText.setText(searchQuery);
        // Posting defers the selection until the text change has been handled. The cursor lands
        // after the last character, for example at index 6 for a six-letter query.
        mSearchText.post(new Runnable() {
            @Override
            public void run() {
                mSearchText.setSelection(searchQuery.length());
            }
        });
    }

    @NonNull
    @Override
    public Observable<Waypoint> onListItemClick() {
        // Emits each waypoint clicked in the list and completes in onDestroy.
        return mOnResultClickSubject;
    }

    @NonNull
    @Override
    public Observable<CharSequence> onQueryChange() {
        // Each call wraps the current EditText anew. RxBinding emits the current text at once on
        // subscribe, then every change, and must be used on the main thread.
        return RxTextView.textChanges(mSearchText);
    }

    @MainThread
    private void showLoadingDialog(final boolean show) {
        // Fed by the view model's isLoading LiveData. GONE rather than INVISIBLE frees the bar's
        // layout space while hidden.
        mLoadingProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }



    @MainThread
    @Override
    public void showHint(boolean replaced) {
        final Orientation orientation = mSystemManager.getOrientation();
        // In either landscape orientation nothing changes, so the hint keeps whatever visibility
        // it already had.
        switch (orientation) {
            case LANDSCAPE_LEFT:
            case LANDSCAPE_RIGHT:
                break;
            default:
                // Returns quietly if the presenter calls after onDestroyView has cleared the
                // bindings.
                if (mAddressHint == null) {
                    return;
                }
                mAddressHint.setVisibility(replaced ? View.VISIBLE : View.GONE);
                // Each level shows its own step with the lila icon and purple text, earlier steps
                // with the ok icon, and later ones in grey. Level 5 reuses the third slot with the
                // street icon and the crossroad label. Any other level changes only the hint's
                // visibility.
                switch (mSearchLevel) {
                    case 1:
                        mIvCity.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_city_lila);
                        mIvStreet.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_street_grey);
                        mIvNumber.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_number_grey);

                        mTvCity.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.purple));
                        mTvStreet.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.grey));
                        mTvNumber.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.grey));
                        mTvNumber.setText(de.velravik.maptrip.R.string.number);
                        break;
                    case 3:
                        mIvCity.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_ok);
                        mIvStreet.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_street_lila);
                        mIvNumber.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_number_grey);

                        mTvCity.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.grey));
                        mTvStreet.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.purple));
                        mTvNumber.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.grey));
                        mTvNumber.setText(de.velravik.maptrip.R.string.number);
                        break;
                    case 4:
                        mIvCity.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_ok);
                        mIvStreet.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_ok);
                        mIvNumber.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_number_lila);

                        mTvCity.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.grey));
                        mTvStreet.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.grey));
                        mTvNumber.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.purple));
                        mTvNumber.setText(de.velravik.maptrip.R.string.number);
                        break;

                    case 5:
                        mIvCity.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_ok);
                        mIvStreet.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_ok);
                        mIvNumber.setImageResource(de.velravik.maptrip.R.drawable.ic_address_hint_street_lila);

                        mTvCity.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.grey));
                        mTvStreet.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.grey));
                        mTvNumber.setTextColor(getResources().getColor(de.velravik.maptrip.R.color.purple));
                        mTvNumber.setText(de.velravik.maptrip.R.string.crossroad);
                        break;
                }
        }
    }

    /**
     * These getters let code that holds only the view interface read localised strings through the
     * fragment's resources.
     */
    @NonNull
    @Override
    public String getCityCentreName() {
        return getString(de.velravik.maptrip.R.string.address_city_center);
    }

    @NonNull
    @Override
    public String getStreetCentreName() {
        return getString(de.velravik.maptrip.R.string.address_street_center);
    }

    @NonNull
    @Override
    public String getCrossroadSearchName() {
        return getString(de.velravik.maptrip.R.string.address_search_crossroad);
    }

    @Override
    public int getSearchLevel() {
        // -1 until onCreateView has read the arguments.
        return mSearchLevel;
    }

    @NonNull
    @Override
    public SearchAddressViewModel getViewModel() {
        return mViewModel;
    }

    private void subscribeToViewModel() {
        mViewModel = ViewModelProviders.of(getActivity()).get(SearchAddressViewModel.class);
        // Observers tied to the fragment live until it is destroyed. Without this removal, each
        // recreated view would add another observer, and replaceData would run several times per
        // update.
        mViewModel.getWaypoints(getSearchLevel()).removeObservers(this);
        // Only the list for this fragment's level is observed, and each emission replaces the
        // adapter's whole data set.
        mViewModel.getWaypoints(getSearchLevel()).observe(this, waypoints -> {
            mAdapter.replaceData(waypoints);
        });

        // Same reason as for the waypoint observer: it keeps exactly one loading observer.
        mViewModel.isLoading().removeObservers(this);
        mViewModel.isLoading().observe(this, this::showLoadingDialog);
    }

    private void initView(final View view) {
        // Rebuilt for every new view. Data reaches it only when the observers fire after the
        // fragment starts.
        mAdapter = new WaypointAdapter(mResourceManager, new SearchResultItemViewFactory());

        // -1 marks "no hint". For a level other than 1, 3, 4 or 5, the field keeps its layout hint
        // and the adapter gets a null formatter.
        int nameResId = -1;
        WaypointFormatter formatter = null;
        switch (mSearchLevel) {
            case 1:
                nameResId = de.velravik.maptrip.R.string.address_search_by_city;
                formatter = new WaypointSearchOrderedCityFormat(getContext());
                break;
            case 3:
                nameResId = de.velravik.maptrip.R.string.address_search_street;
                formatter = new WaypointSearchOrderedStreetFormat(getContext());
                break;
            case 4:
                nameResId = de.velravik.maptrip.R.string.address_search_house_number;
                formatter = new WaypointSearchOrderedHousenumberFormat(getContext());
                break;
            case 5:
                nameResId = de.velravik.maptrip.R.string.address_search_by_crossroad;
                formatter = new WaypointSearchOrderedCrossroadFormat(getContext());
                break;
        }
        if (nameResId != -1) {
            mSearchText.setHint(nameResId);
        }
        mAdapter.setFormatter(formatter);
        // Forwards each clicked waypoint into the subject exposed by onListItemClick.
        mAdapter.addClickListener(mOnResultClickSubject::onNext);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that content changes do not alter the list's own size, so it can skip
        // relayout of the parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        // Converts 4 dp to pixels with truncation. Density 2.0 gives 8 px, 1.5 gives 6, and 1.33
        // gives 5 (from 5.32).
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) (4 * getResources().getDisplayMetrics().density)));

        mAdapter.setBackgroundId(mResourceManager.getColorSetForActivity(ActivityName.ADDRESS));
        final int backgroundColorRes = mResourceManager.getActivityBackgroundColorRes();
        // -1 means no background colour is configured, and both backgrounds are then left as they
        // are.
        if (backgroundColorRes != -1) {
            final int backgroundColor = getResources().getColor(backgroundColorRes);
            // Colouring the window's decor view as well as the fragment root makes any area
            // outside the fragment match.
            getActivity().getWindow().getDecorView().setBackgroundColor(backgroundColor);
            view.setBackgroundColor(backgroundColor);
        }
        setLogo(ActivityName.ADDRESS);
    }

    private void initializeInjector() {
        // Must use the same literal key as create; -1 when the argument is absent.
        final int searchProvider = getArguments().getInt("search_provider", -1);

        // The component sits on the application component and an activity module for the host
        // activity. The provider is handed to the search module as a lambda returning the captured
        // value.
        mComponent = DaggerSearchAddressResultComponent.builder()
                .applicationComponent(MaptripApplication.getApplication(getActivity()).getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .searchAddressModule(new SearchAddressModule(() -> searchProvider))
                .build();
    }
}
