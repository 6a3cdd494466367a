/*
 * Backs a RecyclerView of itinerary files. Items live in a SortedList whose callback keeps them
 * ordered by file name and reports each insert, move, change and removal back to this adapter as
 * item notifications. Display settings (background id, resource manager, edit mode) are held here,
 * copied into each item view when it is created and bound, and pushed to visible rows by
 * notifyDataSetChanged whenever a setter runs. Click listeners sit in one list that is handed by
 * reference to every bound view holder, so later additions or removals reach rows already on
 * screen.
 */
package de.velravik.maptrip.itinerary.adapter;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.view.ItineraryFileItemView;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class ItineraryFileAdapter extends RecyclerView.Adapter<ItineraryFileViewHolder> {
    /**
     * The callback's compare sets the order, not the order of the list passed to replaceData.
     */
    @NonNull
    private final SortedList<ItineraryFile> mList = new SortedList<>(ItineraryFile.class, new ItineraryFileSortedListCallback(this));
    @NonNull
    private final List<OnResultClickListener> mOnResultClickListeners = new ArrayList<>();
    @NonNull
    private ResourceManager mResourceManager;
    private int mBackgroundId = -1;
    private boolean mIsEditModeEnabled = false;

    public ItineraryFileAdapter(@NonNull ResourceManager resourceManager) {
        mResourceManager = resourceManager;
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice per click.
     */
    public boolean add(OnResultClickListener onResultClickListener) {
        return mOnResultClickListeners.add(onResultClickListener);
    }

    public void clearListeners() {
        mOnResultClickListeners.clear();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(ItineraryFileViewHolder holder, int position) {
        ItineraryFileItemView itineraryFileItemView = (ItineraryFileItemView) holder.itemView;
        itineraryFileItemView.setBackgroundId(mBackgroundId);
        itineraryFileItemView.setResourceManager(mResourceManager);
        holder.bind(mList.get(position), mOnResultClickListeners);
        holder.setEditModeEnabled(mIsEditModeEnabled);
    }

    @Override
    public ItineraryFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItineraryFileItemView itineraryFileItemView = new ItineraryFileItemView(parent.getContext());
        itineraryFileItemView.setBackgroundId(mBackgroundId);
        itineraryFileItemView.setResourceManager(mResourceManager);
        itineraryFileItemView.setEditModeEnabled(mIsEditModeEnabled);
        return new ItineraryFileViewHolder(itineraryFileItemView);
    }

    public boolean removeListener(Object o) {
        return mOnResultClickListeners.remove(o);
    }

    /**
     * Batching merges the clear and the refill into grouped notifications. The finally block ends
     * the batch even if addAll throws, which would otherwise leave the list holding back its
     * notifications.
     */
    @MainThread
    public void replaceData(@NonNull List<ItineraryFile> posts) {
        mList.beginBatchedUpdates();
        try {
            mList.clear();
            mList.addAll(posts);
        } finally {
            mList.endBatchedUpdates();
        }
    }

    public void setBackgroundId(int backgroundId) {
        mBackgroundId = backgroundId;
        notifyDataSetChanged();
    }

    public void setEditModeEnabled(boolean editModeEnabled) {
        mIsEditModeEnabled = editModeEnabled;
        notifyDataSetChanged();
    }

    public void setResourceManager(@NonNull ResourceManager resourceManager) {
        mResourceManager = resourceManager;
        notifyDataSetChanged();
    }
}
