/*
 * Links a SortedList of waypoints to a RecyclerView adapter. It orders waypoints by name, decides
 * identity and content equality, and forwards each insert, remove, move and change to the matching
 * adapter notification. The adapter is held only weakly, so this callback does not keep it alive.
 * After the adapter is collected, any notification throws.
 */
package de.velravik.maptrip.waypoint;

import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

import de.velravik.android.api.Waypoint;

import java.lang.ref.WeakReference;

public class WaypointSortedListCallback extends SortedList.Callback<Waypoint> {

    @NonNull
    private final WeakReference<RecyclerView.Adapter<?>> mAdapter;

    public WaypointSortedListCallback(@NonNull final RecyclerView.Adapter<?> adapter) {
        mAdapter = new WeakReference<>(adapter);
    }

    @Override
    public boolean areContentsTheSame(final Waypoint a, final Waypoint b) {
        return a.equals(b);
    }

    @Override
    public boolean areItemsTheSame(final Waypoint a, final Waypoint b) {
        // Identity is by reference, so an equal but separate Waypoint instance counts as a
        // different item whose contents match.
        return a == b;
    }

    @Override
    public int compare(final Waypoint o1, final Waypoint o2) {
        // If either waypoint is null, the pair compares as equal (0).
        if (o1 != null && o2 != null) {
            // When either name is null, order falls back to iteration index; for example, indices
            // 3 and 5 give -2, so the first sorts earlier.
            if (o1.getName() == null || o2.getName() == null)
                return o1.getIterationIndex() - o2.getIterationIndex();
            return o1.getName().compareTo(o2.getName());
        }
        return 0;
    }

    @Override
    public void onChanged(final int position, final int count) {
        getAdapter().notifyItemRangeChanged(position, count);
    }

    @Override
    public void onInserted(final int position, final int count) {
        getAdapter().notifyItemRangeInserted(position, count);
    }

    @Override
    public void onMoved(final int fromPosition, final int toPosition) {
        getAdapter().notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(final int position, final int count) {
        getAdapter().notifyItemRangeRemoved(position, count);
    }

    @NonNull
    private RecyclerView.Adapter<?> getAdapter() {
        final RecyclerView.Adapter<?> adapter = mAdapter.get();
        // Raised once the weakly held adapter has been collected, instead of silently skipping the
        // notification.
        if (adapter == null) throw new RuntimeException("Adapter is null");
        return adapter;
    }
}
