/*
 * Shows a list of Waypoint objects as rows of a BaseAdapter, inflating one layout per row and
 * keeping the row's child views in a ViewHolder stored as the view's tag. Each row's text, title
 * and icon come from an optional WaypointFormatter; without one, only the WaypointHelper address
 * string is shown. Most mutating methods post their work to the owning Activity's UI thread, and
 * several then call notifyDataSetChanged so the list redraws. Background, left padding and the
 * edit icon are set through setters that take effect on the next getView.
 */
package de.velravik.maptrip.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WaypointItemAdapter extends BaseAdapter {
	/**
	 * A value of -1 means no background was chosen; it is passed with each row position to
	 * ResourceManager, and a returned -1 leaves the row's background untouched.
	 */
	private int backgroundId = -1;
	private Activity mContext;
	private List<Waypoint> mList;
	private boolean editMode = false;
	/**
	 * Only a value above zero binds the edit icon; the default -1 leaves the edit area as the
	 * layout defines it.
	 */
	private int editModeIconResId = -1;
	private WaypointFormatter formatListener = null;
	private int layoutId = R.layout.waypoint_item_view;
	private int paddingLeft = 0;
	
	/**
	 * Implementers only need setIcon, because loadIcon, which getView calls, defaults to returning
	 * setIcon's drawable.
	 */
	public interface WaypointItemAdapterFormaterListener extends WaypointFormatter {
		Drawable setIcon(Waypoint wpt);

		default Drawable loadIcon(Waypoint wpt) {
			return setIcon(wpt);
		}
	}

	public WaypointItemAdapter(Activity cx, List<Waypoint> item_list) {
		init(item_list, cx);
	}
	
	public WaypointItemAdapter(Activity cx, List<Waypoint> item_list, int layoutId){
		this.layoutId = layoutId;
		init(item_list, cx);
	}
	
	/**
	 * The add runs later on the UI thread and issues no notifyDataSetChanged, so the list view
	 * picks the item up on the next notifying call.
	 */
	public void addItem(final Waypoint wpt) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mList.add(wpt);
			}
		});
	}

	public void Clear() {
		clear();
	}

	public void clear() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mList.clear();
			}
		});
	}

	public void enableEditMode(boolean enable) {
		editMode = enable;
		notifyUI();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Waypoint getItem(int pos) {
		// A position at or past the end gives null instead of throwing.
		if (pos >= mList.size()) return null;
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is the position itself, so it shifts when items are inserted or removed before
		// it.
		return pos;
	}

	/**
	 * Matches by Waypoint.equals through indexOf and returns -1 when the waypoint is absent.
	 */
	public int getItemPosition(Waypoint wpt) {
		return mList.indexOf(wpt);
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A position past the end gets a blank, freshly inflated row with no data bound.
		if (pos >= mList.size()) {
			return inflater.inflate(layoutId, null);
		}
		final Waypoint wpt = mList.get(pos);
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
		}

		// Recycled rows carry their ViewHolder in the tag, so findViewById runs only for views
		// that have no holder yet.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.view_text);
			holder.title = (TextView) convertView.findViewById(R.id.view_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.view_image);
			holder.editIcon = (ImageView) convertView.findViewById(R.id.edit_image);
		}

		// This local shadows the layoutId field and holds a background drawable resource chosen
		// per position, with -1 meaning none.
		int layoutId = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, pos);
		if (layoutId != -1)
			convertView.findViewById(R.id.layout_item_text).setBackgroundResource(layoutId);
		
		convertView.setTag(holder);
		
		if (mList.size() > 0) {
			String text;
			if (formatListener != null) {
				text = formatListener.formatText(wpt);
				// Title and icon are bound only for a non-null waypoint, while formatText is asked
				// for the text either way.
				if (wpt != null) {
					String title = formatListener.formatTitle(wpt);
					if (title != null && title.length()>0) {
						holder.title.setText(title);
						holder.title.setVisibility(View.VISIBLE);
					} else {
						holder.title.setVisibility(View.GONE);
					}

					Drawable icon = formatListener.loadIcon(wpt);
					convertView.findViewById(R.id.view_image).setVisibility(icon != null ? View.VISIBLE : View.GONE);
					holder.icon.setImageDrawable(icon);
					holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			} else {
				text = WaypointHelper.getAddressString(mList.get(pos));
			}
			if (text != null && text.length() > 0) {
				holder.text.setText(text);
				holder.text.setVisibility(View.VISIBLE);
				// The text gets three lines when it has its own line breaks, when the view does
				// not ellipsize, or when the title is empty; otherwise it gets one line. For
				// example, text "Main St 5" with title "Home" and ellipsizing enabled gets one
				// line.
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
				convertView.findViewById(R.id.edit_image_layout).setVisibility(editMode ? View.VISIBLE : View.GONE);
			}
		}
		// Only left padding is applied, and the other three sides are set to 0.
		if (paddingLeft > 0)
			convertView.setPadding(paddingLeft, 0, 0, 0);
		return convertView;
	}

	public boolean isEditModeEnabled() {
		return editMode;
	}

	@Override
	public void notifyDataSetChanged() {
		Timber.d("notifyDataSetChanged");
		super.notifyDataSetChanged();
	}

	/**
	 * Posts notifyDataSetChanged to the Activity's UI thread, so callers on other threads can
	 * request a redraw.
	 */
	public void notifyUI() {
		mContext.runOnUiThread(() -> notifyDataSetChanged());
	}

	public void removeItem(final int pos) {
		mContext.runOnUiThread(() -> {
			mList.remove(pos);
			notifyDataSetChanged();
		});
	}

	static class ViewHolder {
		TextView text;
		TextView title;
		ImageView icon;
		ImageView editIcon;
	}

    /**
     * Runs on the calling thread, unlike the posting mutators. It copies data into the current
     * list instead of adopting the caller's list object as setNewList does.
     */
    public void replaceData(List<Waypoint> data) {
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }
    
	public void setBackgroundId(int backgroundId){
		this.backgroundId= backgroundId;
	}

	public void setEditModeIconResId(int resId) {
		editModeIconResId = resId;
		notifyUI();
	}

	public void setFormatListener(WaypointFormatter l) {
		formatListener = l;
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

	public void setNewList(final List<Waypoint> item_list) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Adopts the caller's list object, so changes the caller makes to it later appear
				// after the next notify; null becomes an empty list.
				mList = item_list;
				if (mList == null) {
					mList = new ArrayList<Waypoint>();
				}
				notifyDataSetChanged();
			}

		});
	}

	public void setPaddingLeft(int left){
		this.paddingLeft = left;
	}
	
	public void updateItem(final Waypoint wpt, final int pos) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing and then inserting at the same index replaces the element; pos must be
				// within 0..size-1 or remove throws.
				mList.remove(pos);
				mList.add(pos, wpt);
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Both constructors share this step, and a null list becomes an empty ArrayList so that mList
	 * is never null.
	 */
	private void init(List<Waypoint> item_list, Activity cx){
		mContext = cx;
		mList = item_list;
		if (mList == null) {
			mList = new ArrayList<Waypoint>();
		}
	}
}
