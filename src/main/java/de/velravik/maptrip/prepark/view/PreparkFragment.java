/*
 * Shows the prepark screen as a ViewPager whose pages come from PreparkPagerAdapter, and turns
 * user input into RxJava streams. Option-menu update clicks and back-key releases are pushed into
 * PublishSubjects that the view interface exposes as Observables. Loading state flows the other
 * way, from a PreparkViewModel LiveData into showLoading, which drives a progress bar and the menu
 * progress indicator. Dependencies come from a PreparkComponent built in onCreate. The presenter
 * may be created before or after that component, so both onCreate and providePresenter inject it
 * whenever the other already exists.
 */
package de.velravik.maptrip.prepark.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.android.DispatchKeyEventListener;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.prepark.adapter.PreparkPagerAdapter;
import de.velravik.maptrip.prepark.injection.DaggerPreparkComponent;
import de.velravik.maptrip.prepark.injection.PreparkComponent;
import de.velravik.maptrip.prepark.presenter.PreparkPresenter;
import de.velravik.maptrip.prepark.viewmodel.PreparkViewModel;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;

import timber.log.Timber;

public class PreparkFragment extends TiAppFragment<PreparkPresenter, PreparkView>
        implements PreparkView, DispatchKeyEventListener {

    private static final String TAG = "PreparkFragment";

    /**
     * Created in onCreate, before onCreateView attaches it to the pager, and injected by the
     * component. It takes the child fragment manager, so its pages are nested in this fragment.
     */
    @NonNull
    private PreparkPagerAdapter mAdapter;

    @Nullable
    private PreparkComponent mComponent;

    @Nullable
    private PreparkPresenter mPresenter;

    @BindView(de.mapandroute.android.vnavi.R.id.pager)
    protected ViewPager mViewPager;

    @BindView(R.id.progressbar)
    protected ProgressBar mProgressBar;

    /**
     * Scoped to this fragment through ViewModelProviders, so it outlives configuration changes. A
     * child fragment that asks its parent fragment for a PreparkViewModel gets this same instance.
     */
    @NonNull
    private PreparkViewModel mViewModel;

    @NonNull
    private Subject<Object> mOnMenuUpdateClick;

    @NonNull
    private Subject<Object> mOnOptionMenuInflated;

    @NonNull
    private Subject<Object> mOnBackKeyPressSubject;

    @Inject
    @NonNull
    ResourceManager mResourceManager;

    @Inject
    @NonNull
    RuntimeConfig mRuntimeConfig;

    @Inject
    @NonNull
    ClassTracker mClassTracker;

    /**
     * The arguments are an empty Bundle. PreparkActivity instantiates the fragment with new
     * instead.
     */
    public static PreparkFragment create() {
        final Bundle bundle = new Bundle();
        final PreparkFragment categoryListFragment = new PreparkFragment();
        categoryListFragment.setArguments(bundle);
        return categoryListFragment;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Back down and repeat events are consumed, so the host activity does nothing on them. The
        // release publishes a back event and returns false, which lets the activity go on to call
        // onBackPressed. Every other key is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            mOnBackKeyPressSubject.onNext(new Object());
        }
        return false;
    }

    @NonNull
    @Override
    public PreparkViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    @Override
    public Observable<Object> onBackKeyPress() {
        return mOnBackKeyPressSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        // Order matters here. The injected ClassTracker is used a few lines below and
        // ResourceManager in onCreateOptionsMenu, and the component must exist before the adapter
        // is injected.
        initializeInjector();
        mComponent.inject(this);

        // Covers a presenter provided before onCreate; providePresenter covers the opposite order.
        if (mPresenter != null)
            mComponent.inject(mPresenter);

        // track camera prepark
        mClassTracker.setCustomTrackIdentifier("Camera Prepark");

        // PublishSubjects do not replay, so a subscriber sees only events emitted after it
        // subscribed.
        mOnMenuUpdateClick = PublishSubject.create();
        mOnOptionMenuInflated = PublishSubject.create();
        mOnBackKeyPressSubject = PublishSubject.create();

        mAdapter = new PreparkPagerAdapter(getChildFragmentManager());
        mComponent.inject(mAdapter);

        // The loading observer only fires once this fragment is started, which is after
        // onCreateView has bound mProgressBar.
        subscribeToViewModel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource is chosen by ResourceManager for the PREPARK activity rather than
        // fixed here.
        inflater.inflate(mResourceManager.getMenu(ActivityName.PREPARK), menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_prepark, container, false);
        ButterKnife.bind(this, view);

        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, instead of recreating
        // them while swiping.
        mViewPager.setOffscreenPageLimit(3);
        return view;
    }

    @Override
    public void onDestroy() {
        // Completing the subjects ends their subscribers' streams. Any later onNext call on them
        // is ignored.
        mOnMenuUpdateClick.onComplete();
        mOnOptionMenuInflated.onComplete();
        mOnBackKeyPressSubject.onComplete();
        super.onDestroy();
    }

    @NonNull
    @Override
    public Observable<Object> onMenuUpdateClick() {
        return mOnMenuUpdateClick;
    }

    @NonNull
    @Override
    public Observable<Object> onOptionMenuInflated() {
        return mOnOptionMenuInflated;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_update) {
            // Returning true marks the update item as handled; every other item goes to the
            // default handling.
            mOnMenuUpdateClick.onNext(EMPTY);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public PreparkPresenter providePresenter() {
        // This may run before or after onCreate. The presenter can only be injected here if the
        // component already exists.
        mPresenter = new PreparkPresenter();
        // the PreparkComponent might have already been initialized at this point...
        if (mComponent != null)
            mComponent.inject(mPresenter);
        return mPresenter;
    }

    @MainThread
    public void showLoading(boolean isSearching) {
        Timber.d("updateRefreshIcon isSearching " + isSearching);
        // True shows both indicators. False hides the bar with GONE, so it takes no layout space.
        setMenuItemProgressVisible(isSearching);
        mProgressBar.setVisibility(isSearching ? View.VISIBLE : View.GONE);
    }

    @MainThread
    @Override
    public void startMapActivity() {
        final Intent intent = new Intent(getContext(), MaptripApplication.getMapActivity());
        // If the map activity is already in the task, the activities above it, this one included,
        // are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initializeInjector() {
        // A new component is built for each fragment instance, combining the application component
        // with an ActivityModule for the host activity.
        mComponent = DaggerPreparkComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    private void subscribeToViewModel() {
        mViewModel = ViewModelProviders.of(this).get(PreparkViewModel.class);

        mViewModel.getLoading().observe(this, this::showLoading);
    }

}
