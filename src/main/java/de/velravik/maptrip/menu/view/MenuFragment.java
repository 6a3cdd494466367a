/*
 * Shows the menu as a ViewPager of MenuPagerAdapter pages under a TabPageIndicator and serves as
 * the MenuView of a MenuPresenter. onCreate builds a MenuComponent and injects the fragment, and
 * also the presenter if it already exists. onCreateView binds the views and calls setupView, which
 * wires the adapter and the analytics listener and picks the starting page. The host activity
 * passes key events through dispatchKeyEvent: Back goes to the current page through the adapter,
 * and tab keys are published on two subjects that the presenter reads through onLeftTab and
 * onRightTab. Both subjects are completed in onDestroy.
 */
package de.velravik.maptrip.menu.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.viewpagerindicator.TabPageIndicator;

import de.velravik.gui.iwImageView;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.TiAppFragment;
import de.velravik.maptrip.android.DispatchKeyEventListener;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.maptrip.menu.adapter.MenuPagerAdapter;
import de.velravik.maptrip.menu.injection.DaggerMenuComponent;
import de.velravik.maptrip.menu.injection.MenuComponent;
import de.velravik.maptrip.menu.presentation.MenuPresenter;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.KeyHandling;
import de.velravik.util.Util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Arrays;

import javax.inject.Inject;

import timber.log.Timber;

public class MenuFragment extends TiAppFragment<MenuPresenter, MenuView> implements MenuView, DispatchKeyEventListener {

    private static final String TAG = MenuFragment.class.getSimpleName();

    /**
     * On each page change, sets the tracking identifier for position 0, 1 or 2, using an empty
     * identifier for any other position, and then calls mClassTracker.onResume().
     */
    @NonNull
    private final SimpleOnPageChangeListener mAnalyticsListener = new SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            String trackId;

            switch(position) {
                case 0:
                    trackId = "Menu Main";
                    break;
                case 1:
                    trackId = "Menu More";
                    break;
                case 2:
                    trackId = "Menu Navigation";
                    break;
                default:
                    trackId = "";
                    break;
            }

            mClassTracker.setCustomTrackIdentifier(trackId);
            mClassTracker.onResume();
        }
    };

    @Inject
    @NonNull
    protected ClassTracker mClassTracker;

    @Nullable
    @BindView(R.id.back_arrow)
    protected iwImageView mBackArrowImageView;

    @NonNull
    @BindView(R.id.shadowView)
    protected View mShadowView;

    @NonNull
    @BindView(de.mapandroute.android.vnavi.R.id.pager)
    protected ViewPager mViewPager;

    @NonNull
    @BindView(de.mapandroute.android.vnavi.R.id.indicator)
    protected TabPageIndicator mTabPageIndicator;

    @Nullable
    private Unbinder mUnbinder;
    private MenuPagerAdapter mAdapter;

    @Nullable
    private MenuComponent mComponent;

    /**
     * Both subjects are created in onCreate, and only after the API check passes; before that, or
     * when the check fails, they are null.
     */
    private Subject<Object> mOnLeftTab;
    private Subject<Object> mOnRightTab;
    @Nullable
    private MenuPresenter mPresenter;

    @Override
    public int getCurrentPage() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    @Override
    @MainThread
    public void leaveGlympseMenu() {
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both the down and the up event of Back are consumed, but only the up event reaches the
        // page adapter; the adapter's answer decides whether the host activity falls back to
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                int currentPage = mViewPager.getCurrentItem();
                return mAdapter.dispatchKeyEvent(currentPage, event);
            } else {
                return true;
            }
        } else if (Arrays.binarySearch(LEFT_TAB_INDICES, keyCode) >= 0) {
            // As with Back, the down event is swallowed and one EMPTY item is emitted on key-up,
            // so each press yields exactly one tab event.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mOnLeftTab.onNext(MenuView.EMPTY);
            }
            return true;
        } else if (Arrays.binarySearch(RIGHT_TAB_INDICES, keyCode) >= 0) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mOnRightTab.onNext(MenuView.EMPTY);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getPageCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    /**
     * Arrays.binarySearch gives a defined answer only when these arrays are sorted in ascending
     * order, so any added key codes must keep that order.
     */
    private static final int[] LEFT_TAB_INDICES = {KeyHandling.keycode_tab_left_1,
            KeyHandling.keycode_tab_left_2, KeyHandling.keycode_tab_left_3, KeyHandling.keycode_tab_left_4};

    private static final int[] RIGHT_TAB_INDICES = {KeyHandling.keycode_tab_right_1,
            KeyHandling.keycode_tab_right_2, KeyHandling.keycode_tab_right_3, KeyHandling.keycode_tab_right_4};

    @Override
    @NonNull
    public MenuPresenter providePresenter() {
        // Builds a new presenter on each call; if mComponent does not exist yet, the presenter is
        // injected later in onCreate, which injects mPresenter when it is already set.
        mPresenter = new MenuPresenter();
        if (mComponent != null) {
            mComponent.inject(mPresenter);
        }
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the injector is built, leaving mComponent, mClassTracker and both
        // subjects null.
        if (!Util.checkApiValid(getActivity())) {
            return;
        }

        initializeInjector();
        mComponent.inject(this);
        if (mPresenter != null) {
            mComponent.inject(mPresenter);
        }

        mOnLeftTab = PublishSubject.create();
        mOnRightTab = PublishSubject.create();

        mClassTracker.setCustomTrackIdentifier("Menu");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.viewpager_tab, container, false);

        if (Util.checkApiValid(getActivity())) {
            mUnbinder = ButterKnife.bind(this, view);

            setupView();
        }

        return view;
    }

    private void initializeInjector() {
        mComponent = DaggerMenuComponent.builder()
                .applicationComponent(MaptripApplication.getApplication(getContext()).getApplicationComponent())
                .activityModule(new ActivityModule(getActivity())).build();
    }

    @MainThread
    private void setupView() {
        mAdapter = new MenuPagerAdapter(getChildFragmentManager());
        mComponent.inject(mAdapter);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current page attached, so with the two or
        // three page counts tested below, no page is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(mAnalyticsListener);
        mTabPageIndicator.setViewPager(mViewPager);
        mShadowView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // The first matching rule picks the starting page. An explicit menu_pager_index of 0 or
        // more is used as is; otherwise navigate_from_dispatcher gives page 0; otherwise two pages
        // with the more menu hidden give page 1, three pages give page 2, and two pages with the
        // simple menu give page 1. For example, three pages and no extras select page 2, while two
        // pages with the more menu shown and no simple menu leave the pager on its default page.
        int showMenuPagerIndex = intent.getIntExtra("menu_pager_index", -1);
        if (showMenuPagerIndex > -1) {
            mViewPager.setCurrentItem(showMenuPagerIndex);
        } else if (intent.hasExtra("navigate_from_dispatcher")){
            mViewPager.setCurrentItem(0);
        } else if (mAdapter.getCount() == 2 && !AppSettingsManager.Instance().isShowMoreMenu()) {
            mViewPager.setCurrentItem(1);
        } else if (mAdapter.getCount() == 3) {
            mViewPager.setCurrentItem(2);
        } else if (mAdapter.getCount() == 2 && AppSettingsManager.Instance().useSimpleMenu()) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // If onCreate returned early, the subjects are null; the resulting NullPointerException is
        // logged so that super.onDestroy still runs.
        try {
            mOnLeftTab.onComplete();
            mOnRightTab.onComplete();
        } catch (NullPointerException e) {
            Timber.e(e);
        }
        super.onDestroy();
    }

    @Override
    public void setTabIndicatorBackgroundUnselected() {
        mTabPageIndicator.setTabBackgroundResource(R.drawable.tab_unselected);
    }

    @Override
    @MainThread
    public void showPage(int page) {
        // The bounds come from the adapter's current count; with no adapter, getPageCount returns
        // 0, so every index is rejected with a warning.
        if (page < 0 || page >= getPageCount()) {
            Timber.w("Index (" + page + ") out of bounds for this adapter (" + getPageCount() + ")");
            return;
        }

        mViewPager.setCurrentItem(page, true);
    }

    @Override
    @MainThread
    public void hideTabIndicatorShowTitle() {
        mTabPageIndicator.setVisibility(View.GONE);
        setLogo(ActivityName.MENU);
        setTitle(getString(R.string.menu_header_main));
    }

    @Override
    public void disableTabPageAnimation() {
        mTabPageIndicator.setAnimationLength(0);
    }

    @Override
    @NonNull
    public Observable<Object> onLeftTab() {
        // Returns the subject itself, typed as an Observable; it is null if called before onCreate
        // or after a failed API check.
        return mOnLeftTab;
    }

    @Override
    @NonNull
    public Observable<Object> onRightTab() {
        return mOnRightTab;
    }
}
