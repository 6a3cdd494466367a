/*
 * Adapts a caller-owned list of CalendarEvent into rows showing title, time and location. A
 * ViewHolder is stored as the row's tag so that recycled rows skip the findViewById lookups. add,
 * remove and clear change the shared list directly and do not call notifyDataSetChanged, so the
 * caller must do that.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velravik.calendar.CalendarEvent;
import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import java.util.List;

public class CalendarItemAdapter extends BaseAdapter{
	
    /**
     * Passed to ResourceManager together with the row position to pick the row background; -1
     * until setBackgroundId is called.
     */
    private int backgroundId = -1;

	private LayoutInflater inflater = null;
	private List<CalendarEvent> itemList = null;
	
    public CalendarItemAdapter(Context context, List<CalendarEvent> list) {		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemList = list;
	}
	
	public void add(CalendarEvent item) {
		itemList.add(item);
	}
	
	public void clear() {
		itemList.clear();
	}
	
	public int getCount() {
		return itemList.size();
	}

	/**
	 * Returns null for positions past the end, but a negative position still throws from List.get.
	 */
	public CalendarEvent getItem(int position) {
		if (position >= itemList.size())
			return null;
		return itemList.get(position);
	}

	public long getItemId(int position) {
		// Always 0, so rows have no distinct ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_item_view, null);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.view_title);
			holder.time = (TextView) convertView.findViewById(R.id.view_time);
			holder.location = (TextView) convertView.findViewById(R.id.view_location);
			convertView.setTag(holder);
		} 
		ViewHolder holder = (ViewHolder) convertView.getTag();		

		// The background is set only when the lookup returns something other than -1; otherwise a
		// recycled row keeps whatever background it had.
		int backgroundResId = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position);
		if(backgroundResId != -1) {
			View v =  convertView.findViewById(R.id.layout_item_text);
			v.setBackgroundResource(backgroundResId);
		}
		
		CalendarEvent item = getItem(position);
		holder.title.setText(item.getTitle());
		holder.time.setText(item.getFormatedTime());
		holder.location.setText(item.getLocation());

		return convertView;
	}
	
	public void remove(CalendarEvent item) {
		itemList.remove(item);
	} 
	
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}
	
	static class ViewHolder {
		TextView title;
		TextView time;
		TextView location;
	}
}
