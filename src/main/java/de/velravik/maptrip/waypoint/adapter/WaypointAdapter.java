package de.velravik.maptrip.waypoint.adapter;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.search.adapter.WaypointSearchFormat;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;
import de.velravik.maptrip.waypoint.view.WaypointItemView;
import de.velravik.maptrip.waypoint.view.WaypointItemViewFactory;
import de.velravik.maptrip.waypoint.view.WaypointItemViewFactoryImpl;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@link RecyclerView.Adapter} implementation to present {@link Waypoint}s to the user.
 */
public class WaypointAdapter extends RecyclerView.Adapter<WaypointViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Selecting a row clears any earlier selection. Any other mode value keeps earlier rows
     * selected.
     */
    public static final int SELECTION_MODE_SINGLE = 0;
    /**
     * The list contains the adapters waypoint items.
     */
    @NonNull
    private final List<Waypoint> mList = new ArrayList<>();
    /**
     * Used to register move listeners for the waypoint items.
     */
    @NonNull
    private final List<OnItemMoveListener> mOnItemMoveListeners = new ArrayList<>();
    /**
     * Used to register click listeners for the waypoint items.
     */
    @NonNull
    private final List<OnResultClickListener> mOnResultClickListeners = new ArrayList<>();
    /**
     * Used to register click listeners for the waypoint item sub views.
     */
    @NonNull
    private final List<OnSubViewClickListener> mOnSubViewClickListeners = new ArrayList<>();
    /**
     * Used to register touch listeners for the waypoint item sub views.
     */
    @NonNull
    private final List<OnSubViewTouchListener> mOnSubViewTouchListeners = new ArrayList<>();
    /**
     * This set contains the indices of selected rows.
     */
    @NonNull
    private final Set<Integer> mSelectedRows = new HashSet<>();
    /**
     * The {@link WaypointFormatter} used to apply waypoint properties to the views of the search result items.
     */
    @Nullable
    private WaypointFormatter mFormatter;
    /**
     * {@link Comparator} which is used to sort the waypoints of this adapter.
     */
    @Nullable
    private Comparator<Waypoint> mWaypointComparator;
    /**
     * The {@link WaypointItemViewFactory} used to create new {@link WaypointItemView}s for the {@link RecyclerView}.
     */
    @NonNull
    private WaypointItemViewFactory mWaypointItemViewFactory;
    /**
     * The {@link ResourceManager} used to load resources for the views of the search result items.
     */
    @NonNull
    private ResourceManager mResourceManager;
    /**
     * The resource drawable id for the background of the search result items.
     */
    private int mBackgroundId = -1;
    /**
     * Passed to each holder unchanged on bind, including -1 when never set.
     */
    private int mEditIconResId = -1;
    private boolean mEditModeEnabled = false;
    /**
     * -1 leaves the item view's padding as it is. Setting it does not rebind visible rows.
     */
    private int mPaddingLeft = -1;
    private int mSelectionMode = SELECTION_MODE_SINGLE;

    /**
     * Creates a new instance which uses the default {@link WaypointItemViewFactory}.
     *
     * @param resourceManager The resource manager
     */
    public WaypointAdapter(@NonNull final ResourceManager resourceManager) {
        mResourceManager = resourceManager;
        mWaypointItemViewFactory = new WaypointItemViewFactoryImpl();
    }

    /**
     * Creates a new instance with the provided configuration.
     *
     * @param resourceManager             The resource manager used to load resources for the waypoint item views.
     * @param waypointItemViewProvider The waypoint item view factory used to create a waypoint item views for the list items.
     */
    public WaypointAdapter(@NonNull final ResourceManager resourceManager, @NonNull final WaypointItemViewFactory waypointItemViewProvider) {
        Preconditions.checkNotNull(resourceManager, "ResourceManager cannot be null");
        Preconditions.checkNotNull(resourceManager, "WaypointItemViewFactory cannot be null");

        mResourceManager = resourceManager;
        mWaypointItemViewFactory = waypointItemViewProvider;
    }

    /**
     * Adds a new {@link OnResultClickListener} to the adapter.
     *
     * @param listener The new {@link OnResultClickListener} which should be added.
     * @return Returns {@code true}, if the listener was successfully added. Otherwise {@code false}.
     */
    public boolean addClickListener(@NonNull final OnResultClickListener listener) {
        // Duplicates are allowed. A listener added twice fires twice per event.
        return mOnResultClickListeners.add(listener);
    }

    /**
     * Adds a {@link OnItemMoveListener} to the adapter.
     *
     * @param listener The {@link OnItemMoveListener} to add.
     * @return Returns {@code true}, if the listener could be added. Otherwise {@code false}.
     */
    public boolean addMoveListener(@NonNull final OnItemMoveListener listener) {
        return mOnItemMoveListeners.add(listener);
    }

    /**
     * Adds a {@link OnSubViewClickListener} to the adapter.
     *
     * @param listener The {@link OnSubViewClickListener} which should be added to the adapter.
     * @return Returns {@code true}, if the listener was successfully added. Otherwise {@code false}.
     */
    public boolean addSubViewClickListener(
            @NonNull final OnSubViewClickListener listener) {
        return mOnSubViewClickListeners.add(listener);
    }

    /**
     * Adds a {@link OnSubViewTouchListener} to the adapter.
     *
     * @param listener The {@link OnSubViewTouchListener} which should be added to the adapter.
     * @return Returns {@code true}, if the listener was successfully added. Otherwise {@code false}.
     */
    public boolean addSubViewTouchListener(
            @NonNull final OnSubViewTouchListener listener) {
        return mOnSubViewTouchListeners.add(listener);
    }

    /**
     * Removes all waypoint result listeners from the adapter.
     */
    public void clearListeners() {
        // Bound holders share these same list objects, so clearing them also silences rows bound
        // earlier.
        mOnResultClickListeners.clear();
        mOnItemMoveListeners.clear();
        mOnSubViewClickListeners.clear();
        mOnSubViewTouchListeners.clear();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final WaypointViewHolder holder, final int position) {
        holder.mWaypointItemView.setBackgroundId(mBackgroundId);
        holder.mWaypointItemView.setResourceManager(mResourceManager);
        // Listener lists are passed by reference, so later add and remove calls reach rows that
        // are already bound.
        holder.bind(mList.size(), mList.get(position), mOnResultClickListeners, mOnSubViewClickListeners, mOnSubViewTouchListeners);
        // Selection is stored by position. When rows move, it stays with the index, not with the
        // waypoint.
        holder.setSelected(mSelectedRows.contains(position));
        holder.setEditModeEnabled(mEditModeEnabled);
        holder.setEditModeIconResId(mEditIconResId);
        if (mPaddingLeft != -1)
            holder.setPaddingLeft(mPaddingLeft);
    }

    @Override
    public WaypointViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The formatter needs a Context, so it is created on the first view creation and then
        // shared by all item views.
        final WaypointItemView itemView = mWaypointItemViewFactory.create(parent.getContext(), mResourceManager);
        if (mFormatter == null) {
            mFormatter = new WaypointSearchFormat(parent.getContext());
        }
        itemView.setFormatter(mFormatter);
        itemView.setBackgroundId(mBackgroundId);
        itemView.setResourceManager(mResourceManager);
        // Only the length at creation time. bind sets it again because recycled views outlive
        // changes in list size.
        itemView.setListLength(mList.size());
        return new WaypointViewHolder(itemView);
    }

    @Override
    public void onItemDismiss(final int position) {
        // Every position after the removed one shifts down by one.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemDrop(final int fromPosition, final int toPosition) {
        // Listeners get the list already in its final order, because onItemMove has swapped it
        // step by step.
        for (final OnItemMoveListener listener : mOnItemMoveListeners) {
            listener.onItemMove(fromPosition, toPosition, mList);
        }
    }

    @Override
    public void onItemMove(final int fromPosition, final int toPosition) {
        // Change the positions of the waypoint items in the internal list.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removes a {@link OnResultClickListener} from the adapter.
     *
     * @param listener The {@link OnResultClickListener} to remove.
     * @return Returns {@code true}, if the listener could be removed. Otherwise {@code false}.
     */
    public boolean removeListener(@NonNull final OnResultClickListener listener) {
        // Removes only the first occurrence of a listener that was added more than once.
        return mOnResultClickListeners.remove(listener);
    }

    /**
     * Removes a {@link OnItemMoveListener} from the adapter.
     *
     * @param listener The {@link OnItemMoveListener} to remove.
     * @return Returns {@code true}, if the listener could be removed. Otherwise {@code false}.
     */
    public boolean removeListener(@NonNull final OnItemMoveListener listener) {
        return mOnItemMoveListeners.remove(listener);
    }

    /**
     * Replaces the data contents of this adapter.
     *
     * @param list The new list items to display.
     */
    @MainThread
    public void replaceData(@NonNull final List<Waypoint> list) {
        // Copies the entries, so later changes to the caller's list do not reach the adapter.
        // Selected indices are kept as they are.
        mList.clear();
        mList.addAll(list);
        if (mWaypointComparator != null) {
            // Sorted before the notify, so the rebind already sees the sorted order.
            Collections.sort(mList, mWaypointComparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the resource drawable id for the background of the item views items.
     *
     * @param resId The resource drawable id.
     */
    public void setBackgroundId(final int resId) {
        mBackgroundId = resId;
        notifyDataSetChanged();
    }

    public void setEditModeEnabled(boolean editIconEnabled) {
        mEditModeEnabled = editIconEnabled;
        notifyDataSetChanged();
    }

    public void setEditModeIconResId(int editIconResId) {
        mEditIconResId = editIconResId;
        // Rows are rebound only while edit mode is on. Otherwise the id takes effect at the next
        // bind.
        if (mEditModeEnabled)
            notifyDataSetChanged();
    }

    /**
     * Sets the {@link WaypointFormatter} used to apply waypoint properties to the views of the search result items.
     *
     * @param formatter The {@link WaypointFormatter} to use.
     */
    public void setFormatter(@NonNull final WaypointFormatter formatter) {
        // Only item views created after this call use the new formatter. Existing views keep the
        // one set in onCreateViewHolder.
        mFormatter = formatter;
        notifyDataSetChanged();
    }

    public void setPaddingLeft(final int paddingLeft) {
        // Does not notify. The value applies when rows are next bound.
        mPaddingLeft = paddingLeft;
    }

    public void setResourceManager(@NonNull final ResourceManager resourceManager) {
        // Existing item views receive this one when they are bound again.
        mResourceManager = resourceManager;
        notifyDataSetChanged();
    }

    /**
     * Sets which waypoint list item should be selected.
     *
     * @param waypoint The waypoint which should be selected.
     */
    @MainThread
    public void setSelectionFromTop(@Nullable final Waypoint waypoint) {
        if (waypoint == null) {
            mSelectedRows.clear();
            notifyDataSetChanged();
        } else if (mList.contains(waypoint)) {
            if (mSelectionMode == SELECTION_MODE_SINGLE) {
                mSelectedRows.clear();
            }
            mSelectedRows.add(mList.indexOf(waypoint));
            notifyDataSetChanged();
        }
    }

    public void setSelectionMode(final int selectionMode) {
        // Rows that are already selected stay selected. The mode applies from the next selection
        // call.
        mSelectionMode = selectionMode;
    }

    /**
     * Sets the {@link Comparator} used to sort the {@link Waypoint}s in this adapter.
     *
     * @param comparator The {@link Comparator} to use.
     */
    public void setWaypointComparator(@Nullable Comparator<Waypoint> comparator) {
        mWaypointComparator = comparator;
        // Passing null keeps the current order. An empty list is neither sorted nor refreshed, and
        // replaceData sorts later data.
        if (mWaypointComparator != null && !mList.isEmpty()) {
            Collections.sort(mList, mWaypointComparator);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the {@link WaypointItemViewFactory} used to create {@link WaypointItemView} objects for the search result items.
     *
     * @param waypointItemViewFactory The {@link WaypointItemViewFactory} to use.
     */
    public void setWaypointItemViewFactory(@NonNull final WaypointItemViewFactory waypointItemViewFactory) {
        // Existing holders keep their item views. Only newly created holders use this factory.
        Preconditions.checkNotNull(waypointItemViewFactory, "WaypointItemViewFactory cannot be null.");
        mWaypointItemViewFactory = waypointItemViewFactory;
    }
}
