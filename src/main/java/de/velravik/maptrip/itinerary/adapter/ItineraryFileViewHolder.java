/*
 * Wraps one ItineraryFileItemView as a RecyclerView row and acts as its click handler. bind stores
 * the current item and the adapter's shared listener list. A click then passes that item to every
 * listener, in list order.
 */
package de.velravik.maptrip.itinerary.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.view.ItineraryFileItemView;

import java.util.List;

public class ItineraryFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @NonNull
    private ItineraryFileItemView mItineraryFileView;
    @Nullable
    private ItineraryFile mItineraryFile;
    @Nullable
    private List<OnResultClickListener> mOnResultClickListeners;

    public ItineraryFileViewHolder(@NonNull ItineraryFileItemView itineraryFileView) {
        super(itineraryFileView);
        mItineraryFileView = itineraryFileView;
        // Registered once here; a later bind only swaps the item, so recycled rows keep the same
        // click handler.
        itineraryFileView.setOnClickListener(this);
    }

    public void bind(@NonNull ItineraryFile itineraryFile, @NonNull List<OnResultClickListener> onResultClickListeners) {
        mOnResultClickListeners = onResultClickListeners;
        mItineraryFile = itineraryFile;

        // The position is read at bind time and is not refreshed if the row moves without a
        // rebind.
        mItineraryFileView.setListPosition(getAdapterPosition());
        mItineraryFileView.setItineraryFile(itineraryFile);
    }

    public void setEditModeEnabled(boolean isEnabled) {
        mItineraryFileView.setEditModeEnabled(isEnabled);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before the first bind do nothing.
        if (mOnResultClickListeners != null && mItineraryFile != null) {
            for (OnResultClickListener onResultClickListener : mOnResultClickListeners) {
                onResultClickListener.onResultClick(mItineraryFile);
            }
        }
    }
}
