/*
 * Paints a divider drawable after each visible child but the last of a linear RecyclerView, and
 * reserves the divider's thickness after every item. The drawable comes from the theme's list
 * divider unless setDrawable replaces it. size() works out the thickness for both onDraw and
 * getItemOffsets.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the items of a linear RecyclerView; drawable and thickness can be set.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * -1 means unset, so size() falls back to the drawable's intrinsic size along the orientation.
     */
    private int mDividerHeight = -1;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // recycle() hands the TypedArray back for reuse, so it has to come after the drawable is
        // read.
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    public void setDividerHeight(int height) {
        mDividerHeight = height;
    }

    private int size() {
        // Example: with the height unset, a vertical 2 px drawable gives 2. setDividerHeight(5)
        // gives 5. No drawable and no height gives max(-1, 0) = 0.
        if (mDividerHeight >= 0 || mDivider == null)
            return Math.max(mDividerHeight, 0);
        return mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a drawable nothing is painted, but getItemOffsets still reserves any explicit
        // height.
        if (mDivider == null)
            return;
        int size = size();
        // The loop stops one short of the child count, so no divider is painted after the last
        // visible child.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, size());
        else
            outRect.set(0, 0, size(), 0);
    }
}
