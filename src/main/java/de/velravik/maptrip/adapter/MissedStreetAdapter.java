/*
 * Lists waypoints in an Android list view, one row per entry of a shared vector. The first line
 * shows the waypoint's street name, and the second shows its municipality and district joined by a
 * space. getView reuses recycled rows through a ViewHolder kept in the view tag. Once a background
 * id is set via setBackgroundId, it also asks ResourceManager for a drawable for each row.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import java.util.Vector;

import timber.log.Timber;

public class MissedStreetAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * Stored by reference in the constructor, so later changes the caller makes to this vector
	 * show up when the list is next drawn.
	 */
	private Vector<Waypoint> vecWaypoints;
	/**
	 * Stays -1 until setBackgroundId is called, and is passed to ResourceManager on every getView
	 * call.
	 */
	private int backgroundId = -1;
	

	public MissedStreetAdapter(Activity context,Vector<Waypoint> vecWaypoints) {

		this.mContext = context;

		this.vecWaypoints = vecWaypoints;

	}

	@Override
	public int getCount() {
		return vecWaypoints.size();
	}

	@Override
	public Waypoint getItem(int position) {
		// Out-of-range positions yield null instead of throwing: with three waypoints, positions 0
		// to 2 return entries, while 3 or -1 return null.
		if (position < 0 || position > vecWaypoints.size() - 1) {
			return null;
		} else {
			return vecWaypoints.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {

		LayoutInflater infl = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Waypoint waypoint = vecWaypoints.get(position);
		// Recycle ViewHolder's items
		ViewHolder holder;
		// Inflates only when the list offers no recycled row; the holder is then stored as the
		// view's tag so later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = infl.inflate(R.layout.missedstreet_item_view, null);
			holder = new ViewHolder();
			holder.line1 = (TextView) convertView.findViewById(R.id.line1);
			holder.line2 = (TextView) convertView.findViewById(R.id.line2);
		

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Get the background resource for this row
		
		int backgroundRes =	ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position);	
		
	
		// A result of -1 means no drawable for this id and position, so the view's background is
		// left as it is.
		if(backgroundRes != -1)
		{
			// Set background
			View setBackground = convertView.findViewById(R.id.view_layout);
			setBackground.setBackgroundResource(backgroundRes);
		}
		Timber.d("pos "+position + " wpt: " + waypoint);

		if (vecWaypoints.size() > 0) {
			String line1 = waypoint.getUserAttribute("streetname");
			String line2 = waypoint.getUserAttribute("municipality");
			String line3 = waypoint.getUserAttribute("district");
			// A municipality "A" and a district "B" give the second line "A B".
			line2 += " "+line3;
			holder.line1.setText(line1);
			holder.line2.setText(line2);
	
		}
		return convertView;
	}

	static class ViewHolder {
		TextView line1;
		TextView line2;	
	}
	
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}
	
	private void notifyUI() {
		// Adapter notifications must happen on the main thread, so the call is posted there
		// through the activity.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetInvalidated();
			}
		});
	}
}
