/*
 * Holds one row of a RecyclerView list of follow-me route intervals. bind stores the interval and
 * the listener list, and pushes the interval and the current adapter position into the item view.
 * A later click forwards the stored interval to every listener in order. setSelected mirrors the
 * selection onto both the row's root view and the item view.
 */
package de.velravik.maptrip.followmeinterval.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velravik.android.api.FollowMeRouteInterval;
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalItemView;

import java.util.List;

public class FollowMeIntervalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @Nullable
    private List<OnItemClickListener> mOnResultClickListeners;
    @NonNull
    private final FollowMeIntervalItemView mFollowMeIntervalItemView;
    @Nullable
    private FollowMeRouteInterval mFollowMeRouteInterval;
    private boolean mSelected = false;

    public FollowMeIntervalViewHolder(@NonNull FollowMeIntervalItemView followMeIntervalItemView) {
        super(followMeIntervalItemView.getView());
        this.mFollowMeIntervalItemView = followMeIntervalItemView;
        // The holder is registered once for its lifetime, while bind may replace the interval and
        // listeners each time the row is recycled.
        mFollowMeIntervalItemView.setOnClickListener(this);
    }

    public void bind(@NonNull FollowMeRouteInterval followMeRouteInterval, @NonNull List<OnItemClickListener> onResultClickListeners) {
        // The list is kept by reference, so listeners added to it later are also called on click.
        this.mOnResultClickListeners = onResultClickListeners;
        this.mFollowMeRouteInterval = followMeRouteInterval;
        mFollowMeIntervalItemView.setFollowMeInterval(followMeRouteInterval);
        mFollowMeIntervalItemView.setListPosition(getAdapterPosition());
    }

    @Override
    public void onClick(View v) {
        // Both fields start null, so a click that arrives before the first bind does nothing.
        if (null != mOnResultClickListeners && null != mFollowMeRouteInterval) {
            for (OnItemClickListener onItemClickListener : mOnResultClickListeners) {
                onItemClickListener.onFollowMeEventItemClick(mFollowMeRouteInterval);
            }
        }
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        itemView.setSelected(selected);
        mFollowMeIntervalItemView.setSelected(selected);
    }
}
