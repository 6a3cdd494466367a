/*
 * Fuel screen view in a model-view-presenter setup. It shows a tabbed ViewPager of fuel pages and
 * turns user actions into RxJava subjects that observers read through the FuelView observables:
 * menu clicks, the back key, and fuel-type choices from the settings dialog or the
 * IOnFuelSettingsChanged callback. onCreate must run before anything emits, because it builds the
 * component, injects this fragment, the pager adapter and any presenter already made by
 * providePresenter, and creates the subjects. onDestroy completes them all. Loading state flows
 * the other way, from the FuelViewModel's LiveData into showLoading.
 */
package de.velravik.maptrip.fuel.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.viewpagerindicator.TabPageIndicator;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.UpgradeDlgFragment;
import de.velravik.maptrip.android.DispatchKeyEventListener;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.fuel.adapter.FuelPagerAdapter;
import de.velravik.maptrip.fuel.dialog.FuelSettingsDlgFragment;
import de.velravik.maptrip.fuel.injection.DaggerFuelComponent;
import de.velravik.maptrip.fuel.injection.FuelComponent;
import de.velravik.maptrip.fuel.presenter.FuelPresenter;
import de.velravik.maptrip.fuel.viewmodel.FuelTypeChangedData;
import de.velravik.maptrip.fuel.viewmodel.FuelViewModel;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;

import timber.log.Timber;

/** The View Component, here: Fragment. See Model-View-Presenter.
 */
public class FuelFragment extends TiAppFragment<FuelPresenter, FuelView>
        implements FuelView, DispatchKeyEventListener, de.velravik.maptrip.IOnFuelSettingsChanged
{
    private static final String TAG = "FuelFragment";

    /**
     * Assigned in subscribeToViewModel, so it is null until onCreate has run.
     */
    @NonNull
    private FuelViewModel mViewModel;
    @NonNull
    private FuelPagerAdapter mAdapter;
    /**
     * Created in providePresenter. onCreate and providePresenter each inject it only if the other
     * has already run, so it is injected whichever of the two comes first.
     */
    @Nullable
    private FuelPresenter mPresenter;
    /**
     * Built by initializeInjector at the start of onCreate; null before that.
     */
    @Nullable
    private FuelComponent mComponent;
    /**
     * The three view fields are bound in onCreateView and set to null by the view binding's
     * unbind, so they are only usable in between.
     */
    @BindView(de.mapandroute.android.vnavi.R.id.pager)
    protected ViewPager mViewPager;
    @BindView(de.mapandroute.android.vnavi.R.id.indicator)
    protected TabPageIndicator mTabIndicator;
    @BindView(R.id.progressbar)
    protected ProgressBar mProgressBar;

    @Inject
    @NonNull
    ClassTracker mClassTracker;
    @Inject
    @NonNull
    AppSettingsManager mAppSettingsManager;
    @Inject
    @NonNull
    ResourceManager mResourceManager;
    @Inject
    @NonNull
    RuntimeConfig mRuntimeConfig;

    /**
     * PublishSubjects created in onCreate and completed in onDestroy. A subscriber sees only
     * events emitted after it subscribes, and onNext calls after completion are ignored.
     */
    @NonNull
    private Subject<FuelTypeChangedData> mOnFuelTypeChange;
    @NonNull
    private Subject<Object> mOnMenuUpdateClick;
    @NonNull
    private Subject<Object> mOnMenuSettingsClick;
    private Subject<Object> mOnBackPressSubject;

    //==============================================================
    // Static creation methods
    //==============================================================

    /**
     * Call this instead of {@link #FuelFragment()}
     * @return a new FuelFragment.
     */
    public static FuelFragment create()
    {
        // The bundle is empty, but setting it makes getArguments() return non-null.
        Bundle args = new Bundle();
        FuelFragment fragment = new FuelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //==============================================================
    // Overridden super class methods
    //==============================================================

    @Override
    @MainThread
    public void disableTabPageIndicatorAnimations()
    {
        mTabIndicator.setAnimationLength(0);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event)
    {
        // Only the back key is handled. Every action other than ACTION_UP is consumed, so a press
        // counts once. ACTION_UP returns false, which the activity turns into onBackPressed; on
        // any page other than the first it is also emitted to onBackKeyPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() != KeyEvent.ACTION_UP)
            {
                return true;
            }
            else
            {
                // On page index 0 nothing is emitted. On any later page, for example index 2, the
                // key-up emits once to onBackKeyPressed. Both paths return false, so the activity
                // still runs onBackPressed.
                if (mViewPager.getCurrentItem() == 0 )
                {
                    return false;
                }
                mOnBackPressSubject.onNext(EMPTY);
                return false;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public FuelViewModel getViewModel()
    {
        return mViewModel;
    }

    @NonNull
    @Override
    public Observable<Object> onBackKeyPressed()
    {
        return mOnBackPressSubject;
    }

    //==============================================================
    // Methods for/from SuperClass/Interfaces
    //==============================================================

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this the options callbacks below are never called for this fragment.
        setHasOptionsMenu(true);

        // The component has to exist before injection, and injection fills mClassTracker, which is
        // used a few lines down.
        initializeInjector();
        mComponent.inject(this);

        if (mPresenter != null)
        {
            mComponent.inject(mPresenter); // injecting manually created presenter
        }
        mClassTracker.setCustomTrackIdentifier("Camera Fuel");

        // Created before any view exists, so the observable getters return non-null as soon as
        // onCreate has run.
        mOnFuelTypeChange = PublishSubject.create();
        mOnMenuUpdateClick = PublishSubject.create();
        mOnMenuSettingsClick = PublishSubject.create();
        mOnBackPressSubject = PublishSubject.create();

        // The child fragment manager nests the page fragments under this fragment. The adapter is
        // created once here and reattached to each new pager in onCreateView.
        mAdapter = new FuelPagerAdapter(getChildFragmentManager());
        mComponent.inject(mAdapter);

        // With this fragment as LifecycleOwner, showLoading receives values only while the
        // fragment is at least started, and the observer is removed on destroy.
        subscribeToViewModel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu resource is resolved through ResourceManager for ActivityName.FUEL, so the item
        // ids checked in onOptionsItemSelected must be present in that menu.
        inflater.inflate(mResourceManager.getMenu(ActivityName.FUEL), menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentView = inflater.inflate(R.layout.fragment_fuel, container, false);

        ButterKnife.bind(this, fragmentView);

        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mTabIndicator.setViewPager(mViewPager);

        return fragmentView;
    }

    @Override
    public void onDestroy()
    {
        // Completing the subjects ends every subscriber's stream before the superclass tears down.
        mOnFuelTypeChange.onComplete();
        mOnMenuUpdateClick.onComplete();
        mOnMenuSettingsClick.onComplete();
        mOnBackPressSubject.onComplete();
        super.onDestroy();
    }

    //==============================================================
    // Own methods
    //==============================================================

    @NonNull
    @Override
    public Observable<FuelTypeChangedData> onFuelTypeChange()
    {
        return mOnFuelTypeChange;
    }

    @NonNull
    @Override
    public Observable<Object> onMenuSettingsClick()
    {
        return mOnMenuSettingsClick;
    }

    @NonNull
    @Override
    public Observable<Object> onMenuUpdateClick()
    {
        return mOnMenuUpdateClick;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // A handled item emits EMPTY and returns true to consume the selection. Any other id falls
        // through to the superclass.
        if (item.getItemId() == R.id.menu_fuel_settings)
        {
            mOnMenuSettingsClick.onNext(EMPTY);
            return true;
        }
        if (item.getItemId() == R.id.menu_fuel_update)
        {
            mOnMenuUpdateClick.onNext(EMPTY);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public FuelPresenter providePresenter()
    {
        // Every call builds a new presenter and replaces mPresenter.
        mPresenter = new FuelPresenter();
        if (mComponent != null)
        {
            mComponent.inject(mPresenter); // injecting manually created presenter
        }
        return mPresenter;
    }

    @MainThread
    @Override
    public void showFuelSettingsDialog()
    {
        // A dialog already shown under the same tag is removed in the same transaction, so
        // repeated calls leave only one dialog. addToBackStack lets back pop the transaction,
        // which dismisses the dialog.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fuelSettingsDlgFragment = fragmentManager.findFragmentByTag(FuelSettingsDlgFragment.TAG);
        if (fuelSettingsDlgFragment != null)
        {
            fragmentTransaction.remove(fuelSettingsDlgFragment);
        }
        fragmentTransaction.addToBackStack(null);

        FuelSettingsDlgFragment fuelSettingsDlgFragment1 = new FuelSettingsDlgFragment();
        fuelSettingsDlgFragment1.setCancelable(true);
        // The dialog starts from the stored fuel type and payments. A confirmed choice is emitted
        // to onFuelTypeChange as FuelTypeChangedData.
        fuelSettingsDlgFragment1.setPreferredFueltype(mAppSettingsManager.getPreferredFueltype());
        fuelSettingsDlgFragment1.setPreferredPayment(mAppSettingsManager.getFuelstopPayments());
        fuelSettingsDlgFragment1.addListener((fueltype, payments) ->
                mOnFuelTypeChange.onNext(new FuelTypeChangedData(fueltype, payments)));
        fuelSettingsDlgFragment1.show(fragmentTransaction, FuelSettingsDlgFragment.TAG);
    }

    @Override
    public void OnPreferredFuelTypeChanged(de.velravik.maptrip.enums.Fueltype newType, java.util.HashSet<String> newPayments)
    {
        // Emits the same event type as the dialog listener, so onFuelTypeChange observers cannot
        // tell which path a change came from.
        mOnFuelTypeChange.onNext(new FuelTypeChangedData(newType, newPayments));
    }

    @MainThread
    public void showLoading(boolean isLoading)
    {
        Timber.d("updateRefreshIcon isSearching " + isLoading);
        // Menu progress and bar both follow isLoading. GONE rather than INVISIBLE means the idle
        // bar takes no layout space.
        setMenuItemProgressVisible(isLoading);
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @MainThread
    @Override
    public void showUpgradeDialog(@NonNull int type)
    {
        UpgradeDlgFragment upgradeDlgFragment = new UpgradeDlgFragment();
        upgradeDlgFragment.init(UpgradeInfoEnum.FUEL, getString(R.string.upgrade_info_fuel_1),
                getString(R.string.upgrade_info_fuel_2));
        upgradeDlgFragment.show(getChildFragmentManager(), UpgradeDlgFragment.class.getSimpleName());
    }

    @MainThread
    @Override
    public void startMapActivity()
    {
        Intent intent = new Intent(getContext(), MaptripApplication.getMapActivity());
        // If the map activity is already in the task, the activities above it, this one included,
        // are closed instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initializeInjector()
    {
        // Combines the application component with an ActivityModule for the host activity.
        // getActivity() is non-null here because this runs from onCreate.
        this.mComponent = DaggerFuelComponent.builder()
            .applicationComponent(getApplicationComponent())
            .activityModule(new ActivityModule(getActivity()))
            .build();
    }

    private void subscribeToViewModel()
    {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance
        // comes back after a configuration change.
        mViewModel = ViewModelProviders.of(this).get(FuelViewModel.class);
        mViewModel.getLoading().observe(this, this::showLoading);
    }
}
