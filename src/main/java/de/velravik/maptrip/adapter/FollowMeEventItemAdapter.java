/*
 * Adapts a list of FollowMeEvent into rows that show the button text, or the value when there is
 * none, plus an edit icon shown only in edit mode. Each method that changes the list, and
 * notifyUI, runs its work through Activity.runOnUiThread, so they can be called from any thread;
 * from a background thread the change happens later, not before the call returns. The layout can
 * be chosen per instance, and it must contain the view ids used in getView.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.followme.FollowMeEvent;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class FollowMeEventItemAdapter extends BaseAdapter {

	private int backgroundId = -1;
	private boolean editMode = false;
	private int editModeIconResId = -1;
	private Activity mContext;
	private List<FollowMeEvent> list;
	/**
	 * Used for every row; the three-argument constructor replaces it.
	 */
	private int layoutId = R.layout.followme_item_view;

	public FollowMeEventItemAdapter(Activity context, List<FollowMeEvent> item_list) {
		super();
		init(item_list, context);
	}

	public FollowMeEventItemAdapter(Activity context, List<FollowMeEvent> item_list, int layoutId) {
		super();
		this.layoutId = layoutId;
		init(item_list, context);
	}

	public void Clear() {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				list.clear();
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Only adds the item; the list view shows it after a later notifyDataSetChanged, for example
	 * through notifyUI.
	 */
	public void addItem(final FollowMeEvent fme) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				list.add(fme);
			}
		});
	}

	/**
	 * Stored, then a redraw is posted so that each row's edit box is shown or hidden.
	 */
	public void enableEditMode(boolean enable) {
		editMode = enable;
		notifyUI();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FollowMeEvent getItem(int position) {
		if (position >= list.size())
			return null;
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A position past the end returns a freshly inflated blank row instead of throwing.
		if (position >= list.size())
			return mInflater.inflate(layoutId, null);

		FollowMeEvent item = list.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, null);
		}
		// Rows inflated here have no tag yet, so the holder is built lazily and attached further
		// down.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.view_title);
			holder.editIcon = (ImageView) convertView
					.findViewById(R.id.edit_image);
		}

		// zebra background
		int backgroundId = ResourceManager.Instance()
				.getListBackgroundDrawableRes(this.backgroundId, position);
		// Applied only when the lookup gives a resource; otherwise a recycled row keeps its
		// previous background.
		if(backgroundId != -1) {
			convertView.findViewById(R.id.list_item_text).setBackgroundResource(backgroundId);
		}
		
		convertView.setTag(holder);
		if (list.size() > 0) {
			if(item.getButtonText () != null)
				holder.title.setText(item.getButtonText());
			else
				holder.title.setText(item.getValue());
			holder.title.setVisibility(View.VISIBLE);

			// The edit box is changed only when an icon id above 0 was set; otherwise it keeps the
			// layout's or the recycled row's visibility.
			if (editModeIconResId > 0) {
				holder.editIcon.setImageResource(editModeIconResId);
				convertView.findViewById(R.id.edit_image_box).setVisibility(
						editMode ? View.VISIBLE : View.GONE);
			}
		}
		return convertView;
	}
	
	public boolean isEditModeEnabled () {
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
	
	/**
	 * The position is used when the runnable runs, not at the call, so it must still be valid
	 * then; otherwise List.remove throws on the UI thread.
	 */
	public void removeItem(final int pos) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				list.remove(pos);
				notifyDataSetChanged();
			}
		});
	}
	
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}
	
	public void setEditModeIconResId(int editModeIconResId) {
		this.editModeIconResId = editModeIconResId;
		notifyUI();
	}

	/**
	 * Swaps in the caller's list itself; null becomes a new empty list, as in init.
	 */
	public void setNewList(final List<FollowMeEvent> item_list) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				list = item_list;
				if(list == null)
					list = new ArrayList<FollowMeEvent>();
				notifyDataSetChanged();
			}
		});
	}
	
	// //////////////// PRIVATE ///////////////////////

	private void init(final List<FollowMeEvent> item_list, final Activity context) {
		// A null list is replaced with an empty one, so getCount and getView never see null.
		this.mContext = context;
		list = item_list;
		if (list == null)
			list = new ArrayList<FollowMeEvent>();
	}
	

	// //////////////// STATIC ///////////////////////

	static class ViewHolder {
		ImageView editIcon;
		TextView title;
	}
}
