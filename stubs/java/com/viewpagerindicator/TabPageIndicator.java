// Stand-in for ViewPagerIndicator's TabPageIndicator in the app's customised version: one TextView tab per page in a
// horizontal row that follows the ViewPager and selects its page on click; the selected tab takes the adapter's colour.
package com.viewpagerindicator;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mTabBackgroundResId;
    private int mAnimationLength = 300;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setTabBackgroundResource(int resId) {
        mTabBackgroundResId = resId;
        if (mViewPager != null) {
            selectTab(mViewPager.getCurrentItem());
        }
    }

    public void setAnimationLength(int length) {
        mAnimationLength = length;
    }

    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int style = iconAdapter != null ? iconAdapter.getStyle() : -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = style == -1 ? new TextView(getContext()) : new TextView(getContext(), null, 0, style);
            final int index = i;
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 12, 16, 12);
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int item) {
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item && adapter instanceof IconPagerAdapter) {
                tab.setBackgroundResource(((IconPagerAdapter) adapter).getColor(i));
            } else {
                tab.setBackgroundResource(mTabBackgroundResId);
            }
        }
        View selected = mTabLayout.getChildAt(item);
        if (selected != null) {
            int x = selected.getLeft() - (getWidth() - selected.getWidth()) / 2;
            if (mAnimationLength > 0) {
                ObjectAnimator.ofInt(this, "scrollX", x).setDuration(mAnimationLength).start();
            } else {
                scrollTo(x, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
