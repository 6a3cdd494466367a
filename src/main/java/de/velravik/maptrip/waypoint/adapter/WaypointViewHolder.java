/*
 * Holds one WaypointItemView and acts as its click, sub-view click and sub-view touch listener,
 * relaying each event to the listener lists given to bind. Until bind runs, the lists and the
 * waypoint are null and events are dropped. The lists are kept by reference, so listeners the
 * caller adds or removes later are seen without rebinding. Selection, edit mode and padding
 * setters pass straight through to the wrapped item view.
 */
package de.velravik.maptrip.waypoint.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.waypoint.view.WaypointItemView;

import java.util.List;

public class WaypointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnSubViewClickListener, OnSubViewTouchListener {
    @Nullable
    private List<OnResultClickListener> mOnResultClickListeners;
    @Nullable
    private List<OnSubViewClickListener> mOnSubViewClickListeners;
    @Nullable
    private List<OnSubViewTouchListener> mOnSubViewTouchListeners;
    @Nullable
    private Waypoint mWaypoint;
    @NonNull
    final WaypointItemView mWaypointItemView;
    private boolean mSelected = false;

    public WaypointViewHolder(@NonNull final WaypointItemView itemView) {
        super(itemView.getView());
        mWaypointItemView = itemView;
        mWaypointItemView.setOnClickListener(this);
        mWaypointItemView.setOnSubViewClickListener(this);
        mWaypointItemView.setOnSubViewTouchListener(this);
    }

    public void bind(final int listLength, @NonNull final Waypoint waypoint, @NonNull final List<OnResultClickListener> resultClickListeners,
                     @NonNull final List<OnSubViewClickListener> subViewClickListeners, @NonNull final List<OnSubViewTouchListener> subViewTouchListeners) {
        mOnResultClickListeners = resultClickListeners;
        mOnSubViewClickListeners = subViewClickListeners;
        mOnSubViewTouchListeners = subViewTouchListeners;
        mWaypoint = waypoint;

        // The position is read from the holder at bind time; a later notifyItemMoved does not
        // rebind, so this value can lag behind after a drag.
        mWaypointItemView.setListPosition(getAdapterPosition());
        mWaypointItemView.setWaypoint(waypoint);
        mWaypointItemView.setListLength(listLength);
    }

    @Override
    public void onClick(final View v) {
        // Clicks that arrive before the first bind are ignored.
        if (mOnResultClickListeners == null || mWaypoint == null) return;
        for (final OnResultClickListener listener : mOnResultClickListeners) {
            listener.onResultClick(mWaypoint);
        }
    }

    public void setEditModeEnabled(final boolean enabled) {
        mWaypointItemView.setEditModeEnabled(enabled);
    }

    public void setEditModeIconResId(final int editIconResId) {
        mWaypointItemView.setEditModeIconResId(editIconResId);
    }

    @Override
    public void onSubViewClick(final int position, final int subViewId) {
        if (mOnSubViewClickListeners == null) return;
        for (final OnSubViewClickListener listener : mOnSubViewClickListeners) {
            listener.onSubViewClick(position, subViewId);
        }
    }

    @Override
    public void onSubViewTouch(final int position, final int subViewId, @NonNull final WaypointViewHolder caller) {
        if (mOnSubViewTouchListeners == null) return;
        for (final OnSubViewTouchListener listener : mOnSubViewTouchListeners) {
            // Passes this holder rather than the caller argument, so listeners receive the holder
            // that owns the touched view.
            listener.onSubViewTouch(position, subViewId, this);
        }
    }

    public void setPaddingLeft(int paddingLeft) {
        // Replaces all four paddings, so top, right and bottom become 0.
        mWaypointItemView.getView().setPadding(paddingLeft, 0, 0, 0);
    }

    public void setSelected(final boolean selected) {
        mSelected = selected;
        // Sets the selected state on the RecyclerView row root as well as on the wrapped item
        // view, so both show the same state.
        itemView.setSelected(selected);
        mWaypointItemView.setSelected(selected);
    }
}
