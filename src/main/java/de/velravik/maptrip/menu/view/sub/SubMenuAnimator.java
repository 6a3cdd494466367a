/*
 * Drives the quick menu's entry animation from three inputs: initAnimation() arms it, the global
 * layout listener added in setQuickMenuView() builds it once children exist, and the ON_RESUME
 * event of the observed lifecycle releases it. startIfReady() runs it only when all three hold, so
 * layout and resume may arrive in either order. mExecuted keeps later layout passes from playing
 * it twice, and disable() cancels it and reveals the items.
 */
package de.velravik.maptrip.menu.view.sub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.R;
import de.velravik.maptrip.config.RuntimeConfig;

/**
 * Sizes the quick menu grid (fixed grid layouts) and slides its items in once the grid is laid
 * out and the fragment is resumed, as MenuFragment did for the older menu.
 */
public class SubMenuAnimator implements LifecycleObserver {

    /**
     * Milliseconds each item takes to slide into place.
     */
    private static final long DURATION = 1000;

    @NonNull
    private final Context mContext;
    @NonNull
    private final RuntimeConfig mConfig;
    private QuickMenuView mQuickMenuView;
    private AnimatorSet mSet;
    private boolean mEnabled;
    /**
     * Set when the set starts and reset only by initAnimation(), so one arming plays the animation
     * at most once.
     */
    private boolean mExecuted;
    private boolean mResumed;
    private boolean mLayoutFinished;
    private boolean mSizeSet;

    public SubMenuAnimator(@NonNull Context context, @NonNull RuntimeConfig config) {
        mContext = context;
        mConfig = config;
    }

    public void setQuickMenuView(@NonNull QuickMenuView quickMenuView) {
        mQuickMenuView = quickMenuView;
        // A new view has not been measured yet, so its item size and animation are worked out
        // again on its next layout.
        mSizeSet = false;
        mLayoutFinished = false;
        quickMenuView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    public void initAnimation() {
        mEnabled = true;
        mExecuted = false;
        if (mSet != null) {
            mSet.cancel();
        }
        mSet = new AnimatorSet();
        // Children are hidden while the set is built and become visible only when it starts;
        // onLayout() copies this listener into the set it builds.
        mSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setChildrenVisibility(View.VISIBLE);
            }
        });
        if (mQuickMenuView != null) {
            mQuickMenuView.requestLayout();
        }
    }

    public void disable() {
        mEnabled = false;
        if (mSet != null) {
            mSet.cancel();
        }
        // Without this, items hidden by onLayout() would stay invisible.
        setChildrenVisibility(View.VISIBLE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        mResumed = true;
        startIfReady();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        mResumed = false;
    }

    private void onLayout() {
        if (mQuickMenuView == null) {
            return;
        }
        // Example: a 1080 by 1200 view with 4 by 5 items gets items of 270 by 240 pixels. The
        // division is done in double and then truncated, and it waits for a nonzero width.
        if (mConfig.getUseFixedGridInMenu() && !mSizeSet) {
            double itemsX = mContext.getResources().getInteger(R.integer.menu_items_x);
            double itemsY = mContext.getResources().getInteger(R.integer.menu_items_y);
            if (itemsX > 0 && itemsY > 0 && mQuickMenuView.getWidth() > 0) {
                mQuickMenuView.setItemSize((int) (mQuickMenuView.getWidth() / itemsX), (int) (mQuickMenuView.getHeight() / itemsY));
                mSizeSet = true;
            }
        }
        if (mEnabled && !mExecuted && mQuickMenuView.getChildCount() > 0) {
            AnimatorSet set = new AnimatorSet();
            // mSet is not null here, because mEnabled is set only by initAnimation(), which
            // creates it first.
            if (mSet.getListeners() != null) {
                for (Animator.AnimatorListener listener : mSet.getListeners()) {
                    set.addListener(listener);
                }
            }
            mSet = set;
            for (int i = 0; i < mQuickMenuView.getChildCount(); i++) {
                View v = mQuickMenuView.getChildAt(i);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // A child at screen position (120, 300) moves from translation (-120, -300) to (0,
                // 0), so every item slides in from the screen's top-left corner.
                ObjectAnimator translateX = ObjectAnimator.ofFloat(v, "translationX", -location[0], 0f);
                translateX.setDuration(DURATION);
                ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", -location[1], 0f);
                translateY.setDuration(DURATION);
                mSet.playTogether(translateX, translateY);
                v.setVisibility(View.INVISIBLE);
            }
            mLayoutFinished = true;
            // Posting defers the start until the current layout pass has finished.
            mQuickMenuView.post(this::startIfReady);
        }
    }

    private void startIfReady() {
        if (mEnabled && mLayoutFinished && mResumed && !mExecuted && mSet != null) {
            mExecuted = true;
            mSet.start();
        }
    }

    private void setChildrenVisibility(int visibility) {
        if (mQuickMenuView == null) {
            return;
        }
        for (int i = 0; i < mQuickMenuView.getChildCount(); i++) {
            mQuickMenuView.getChildAt(i).setVisibility(visibility);
        }
    }
}
