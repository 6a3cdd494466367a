/*
 * Supplies ordering and identity rules for the adapter's SortedList and passes each list change to
 * the adapter as the matching RecyclerView notification. The adapter is held weakly, so this
 * callback does not keep it alive. Any change reported after the adapter has been collected raises
 * a RuntimeException from getAdapter.
 */
package de.velravik.maptrip.itinerary.adapter;

import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

import de.velravik.maptrip.itinerary.data.ItineraryFile;

import java.lang.ref.WeakReference;

public class ItineraryFileSortedListCallback extends SortedList.Callback<ItineraryFile> {
    @NonNull
    private final WeakReference<RecyclerView.Adapter<?>> mAdapter;

    public ItineraryFileSortedListCallback(@NonNull RecyclerView.Adapter<?> adapter) {
        mAdapter = new WeakReference<>(adapter);
    }

    @Override
    public boolean areContentsTheSame(ItineraryFile oldItineraryFile, ItineraryFile newItineraryFile) {
        return oldItineraryFile.equals(newItineraryFile);
    }

    /**
     * Identity only: two separate objects for the same path count as different items.
     */
    @Override
    public boolean areItemsTheSame(ItineraryFile item1, ItineraryFile item2) {
        return item1 == item2;
    }

    /**
     * Orders by file name with case-sensitive String.compareTo, and counts the pair as equal if
     * either side is null. Example: "b.gpx" against "a.xml" gives a positive result, so a.xml
     * sorts first.
     */
    @Override
    public int compare(ItineraryFile oldItineraryFile, ItineraryFile newItineraryFile) {
        return oldItineraryFile != null && newItineraryFile != null ? oldItineraryFile.getFileName()
            .compareTo(newItineraryFile.getFileName()) : 0;
    }

    @Override
    public void onChanged(int position, int count) {
        getAdapter().notifyItemRangeChanged(position, count);
    }

    @Override
    public void onInserted(int position, int count) {
        getAdapter().notifyItemRangeInserted(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        getAdapter().notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(int position, int count) {
        getAdapter().notifyItemRangeRemoved(position, count);
    }

    @NonNull
    private RecyclerView.Adapter<?> getAdapter() {
        RecyclerView.Adapter<?> adapter = mAdapter.get();

        if (adapter == null) {
            throw new RuntimeException("Adapter is null");
        }

        return adapter;
    }
}
