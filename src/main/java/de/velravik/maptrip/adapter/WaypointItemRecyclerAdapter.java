/*
 * Shows a list of Waypoint objects in a RecyclerView, where each inflated row gets a ViewHolder
 * that looks up its child views once and forwards row clicks to an optional OnItemClickListener.
 * onBindViewHolder fills text, title and icon from an optional WaypointItemAdapterFormaterListener
 * and falls back to the WaypointHelper address string. It also picks a per-position background
 * through ResourceManager and shows the edit icon while edit mode is on. List mutations are posted
 * to the owning Activity's UI thread, and redraws are announced with notifyDataSetChanged rather
 * than item-level notifications.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class WaypointItemRecyclerAdapter extends
RecyclerView.Adapter<WaypointItemRecyclerAdapter.ViewHolder> {
	/**
	 * A value of -1 means no background was chosen; ResourceManager maps it with the row position
	 * to a drawable, and a returned -1 leaves the row unchanged.
	 */
	private int backgroundId = -1;
	private Activity mContext;
	/**
	 * Per instance, so each adapter keeps its own listener.
	 */
	private OnItemClickListener listener;
	private List<Waypoint> list;
	private boolean editMode = false;
	/**
	 * Only a value above zero makes onBindViewHolder bind the edit icon and toggle its area.
	 */
	private int editModeIconResId = -1;
	/**
	 * This uses the nested interface declared below, whose formatText, formatTitle and setIcon are
	 * all called during binding.
	 */
	private WaypointItemAdapterFormaterListener formatListener = null;
	private int layoutId = R.layout.waypoint_item_view;

	public WaypointItemRecyclerAdapter(Activity cx, List<Waypoint> item_list) {
		init(item_list, cx);
	}

	public WaypointItemRecyclerAdapter(Activity cx, List<Waypoint> item_list, int layoutId) {
		this.layoutId = layoutId;
		init(item_list, cx);
	}

	private void init(List<Waypoint> item_list, Activity cx) {
		mContext = cx;
		// A new adapter starts without a click listener.
		this.listener = null;
		list = item_list;
		if (list == null) {
			list = new ArrayList<Waypoint>();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Removing and then inserting at the same index replaces the element; pos must be within
	 * 0..size-1 or remove throws.
	 */
	public void updateItem(final Waypoint wpt, final int pos) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.remove(pos);
				list.add(pos, wpt);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Adopts the caller's list object itself, and null becomes an empty list so that list is never
	 * null.
	 */
	public void setNewList(final List<Waypoint> item_list) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list = item_list;
				if (list == null) {
					list = new ArrayList<Waypoint>();
				}
				notifyDataSetChanged();
			}

		});
	}

	/**
	 * Appends to the current list instead of replacing it; each element goes through addItem,
	 * which posts its own runnable.
	 */
	public void setNewIterator(final Iterable<Waypoint> it) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (it == null) {
					notifyDataSetChanged();
					return;
				}
				for (Waypoint w : it) {
					addItem(w);
				}
				notifyDataSetChanged();
			}

		});
	}

	/**
	 * The clear is posted and issues no notification, so the RecyclerView redraws on the next
	 * notifyUI or notifying mutation.
	 */
	public void Clear() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.clear();
			}
		});
	}

	public void addItem(final Waypoint wpt) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list.add(wpt);
			}
		});
	}

	public void enableEditMode(boolean enable) {
		editMode = enable;
		notifyUI();
	}

	/**
	 * Returns the plain size, which getItemCount returns to RecyclerView.
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * A position at or past the end gives null instead of throwing.
	 */
	public Waypoint getItem(int pos) {
		if (pos >= list.size())
			return null;
		return list.get(pos);
	}

	@Override
	public int getItemCount() {
		return getCount();
	}

	@Override
	public long getItemId(int pos) {
		// The id is the position itself, so it shifts when items move.
		return pos;
	}

	public boolean isEditModeEnabled() {
		return editMode;
	}

	public void notifyUI() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}

		});
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// RecyclerView binds only indices below getItemCount, so no end check is made here.
		final Waypoint wpt = list.get(position);

		// This local shadows the layoutId field and holds a background drawable resource chosen
		// per position, with -1 meaning none.
		int layoutId = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position);
		if (layoutId != -1)
			holder.itemView.findViewById(R.id.layout_item_text).setBackgroundResource(layoutId);

		if (list.size() > 0) {
			String text;
			if (formatListener != null) {
				text = formatListener.formatText(wpt);
				if (wpt != null) {
					String title = formatListener.formatTitle(wpt);
					if (title != null && title.length() > 0) {
						holder.title.setText(title);
						holder.title.setVisibility(View.VISIBLE);
					} else {
						// The title text is cleared as well because the max-lines check below
						// reads its length, and a reused holder would otherwise keep the previous
						// title.
						holder.title.setText("");
						holder.title.setVisibility(View.GONE);
					}

					Drawable icon = formatListener.setIcon(wpt);
					holder.icon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
					holder.icon.setImageDrawable(icon);
					holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			} else {
				text = WaypointHelper.getAddressString(list.get(position));
			}
			if (text != null && text.length() > 0) {
				holder.text.setText(text);
				holder.text.setVisibility(View.VISIBLE);
				// The text gets three lines when it has line breaks, when the view does not
				// ellipsize, or when the title is empty; otherwise it gets one. For example, text
				// "Main St 5" with title "Home" and ellipsizing enabled gets one line.
				if (text.contains("\n") || holder.text.getEllipsize() == null || holder.title.getText().length() == 0) {
					holder.text.setMaxLines(3);
				} else {
					holder.text.setMaxLines(1);
				}
			} else {
				holder.text.setVisibility(View.GONE);
			}
			// The edit area's visibility follows editMode only after an icon resource has been
			// set.
			if (editModeIconResId > 0) {
				holder.editIcon.setImageResource(editModeIconResId);
				holder.itemView.findViewById(R.id.edit_image_layout).setVisibility(
						editMode ? View.VISIBLE : View.GONE);
			}
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		// Inflating against the parent with attachToRoot false gives the row the parent's layout
		// params, and RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new ViewHolder(view);
	}

	public void removeItem(final int pos) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// pos must be within 0..size-1 or remove throws; a full notifyDataSetChanged
				// follows instead of an item-removed notice.
				list.remove(pos);
				notifyDataSetChanged();
			}
		});
	}

	public static interface WaypointItemAdapterFormaterListener {
		public String formatText(Waypoint wpt);

		public String formatTitle(Waypoint wpt);

		public Drawable setIcon(Waypoint wpt);
	}

	public interface OnItemClickListener {
		public void onItemClick(View itemView, int position);
	}

	/**
	 * This is a non-static inner class, so the click handler reads the adapter's current listener
	 * field at click time, including one set after the row was created.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView text;
		TextView title;
		ImageView icon;
		ImageView editIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.view_text);
			title = (TextView) itemView.findViewById(R.id.view_title);
			icon = (ImageView) itemView.findViewById(R.id.view_image);
			editIcon = (ImageView) itemView.findViewById(R.id.edit_image);
			// getLayoutPosition reports where the row sits at click time, not the position it was
			// bound at.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener can be null before setOnItemClickListener is called.
					if (listener != null)
						listener.onItemClick(itemView, getLayoutPosition());
				}
			});
		}
	}

	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	public void setEditModeIconResId(int resId) {
		editModeIconResId = resId;
		notifyUI();
	}

	public void setFormatListener(WaypointItemAdapterFormaterListener l) {
		formatListener = l;
	}
}
