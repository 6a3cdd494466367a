/*
 * Binds one PoiCategory to a row view and forwards its clicks. The adapter sets selection and list
 * mode, then calls bind, which stores the category and the adapter's listener lists. A row click
 * goes to every result listener together with that category. Sub view clicks are relayed with
 * their id and list position.
 */
package de.velravik.maptrip.poi.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.poi.view.PoiCategoryItemView;

import java.util.List;

public class PoiCategoryViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, OnSubViewClickListener {

    /**
     * These fields stay null until the first bind, and the click handlers check for that.
     */
    @Nullable
    private PoiCategory mPoiCategory;
    @Nullable
    private List<OnResultClickListener> mOnResultClickListeners;
    @Nullable
    private List<OnSubViewClickListener> mOnSubViewClickListeners;
    @NonNull
    private final PoiCategoryItemView mPoiCategoryItemView;

    private int mPoiListMode = -1;
    private boolean mSelected = false;

    /**
     * Adds the click listener for the item view.
     *
     * @param poiCategoryItemView {@link PoiCategoryItemView} to be used as the view holder
     */
    public PoiCategoryViewHolder(@NonNull PoiCategoryItemView poiCategoryItemView) {
        super(poiCategoryItemView.getView());
        mPoiCategoryItemView = poiCategoryItemView;
        // The listener is registered once here; each bind only swaps the data that the handler
        // reads.
        mPoiCategoryItemView.setOnClickListener(this);
    }

    /**
     * Connect the data set to the view.
     */
    public void bind(@NonNull final PoiCategory poiCategory
            , @NonNull List<OnResultClickListener> onResultClickListeners
            , @NonNull List<OnSubViewClickListener> onSubViewClickListeners) {
        mOnResultClickListeners = onResultClickListeners;
        mOnSubViewClickListeners = onSubViewClickListeners;
        mPoiCategory = poiCategory;

        // The position is taken at bind time and passed back through sub view clicks, and it is
        // not updated until the next bind.
        mPoiCategoryItemView.setListPosition(getAdapterPosition());
        // A value of -1 means no mode was set, so the view keeps whatever mode it already had.
        if (mPoiListMode != -1) {
            mPoiCategoryItemView.setPoiListMode(mPoiListMode);
        }
        mPoiCategoryItemView.setPoiCategory(poiCategory);

        mPoiCategoryItemView.setOnSubViewClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The item view is told about the click before any listener, even when nothing has been
        // bound yet.
        mPoiCategoryItemView.setOnItemClick();
        if (mOnResultClickListeners != null
                && mPoiCategory != null) {
            for (OnResultClickListener onResultClickListener : mOnResultClickListeners) {
                onResultClickListener.onResultClick(mPoiCategory);
            }
        }
    }

    @Override
    public void onSubViewClick(int id, int listPosition) {
        if (mOnSubViewClickListeners != null) {
            for (OnSubViewClickListener onSubViewClickListener : mOnSubViewClickListeners) {
                onSubViewClickListener.onSubViewClick(id, listPosition);
            }
        }
    }

    public void setPoiListMode(int poiListMode) {
        mPoiListMode = poiListMode;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        itemView.setSelected(selected);
        mPoiCategoryItemView.setSelected(selected);
    }
}
