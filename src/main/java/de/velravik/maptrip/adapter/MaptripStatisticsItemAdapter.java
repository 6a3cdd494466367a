/*
 * Shows one row per MaptripStatistics entry in a list view and reuses inflated rows through a
 * tagged ViewHolder. getView hands the entry to formatItem. formatItem picks a formatter by the
 * entry's type and writes current and previous values for day, week, month and year, plus a total
 * and a diff line. add, clear and remove change the list without notifying observers.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.statistics.MaptripStatistics;
import de.velravik.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MaptripStatisticsItemAdapter extends BaseAdapter {

	private List<MaptripStatistics>	itemList;
	private LayoutInflater			inflater	= null;

	static class ViewHolder {
		TextView	statstype;
		TextView	week;
		TextView	day;
		TextView	month;
		TextView	year;
		TextView	total;
		TextView	diff;
	}

	public MaptripStatisticsItemAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.itemList = new ArrayList<MaptripStatistics>();
	}

	public MaptripStatisticsItemAdapter(Context context, List<MaptripStatistics> m_itemList) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The passed list is used directly, so the caller and the adapter share it.
		this.itemList = m_itemList;
	}

	public void add(MaptripStatistics item) {

		itemList.add(item);
	}

	public void clear() {
		itemList.clear();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public MaptripStatistics getItem(int position) {
		// Positions at or past the end return null.
		if (position >= itemList.size()) {
			return null;
		}

		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.maptripstats_item_view, null);

			holder = new ViewHolder();

			holder.statstype = (TextView) convertView.findViewById(R.id.statstype);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			holder.week = (TextView) convertView.findViewById(R.id.week);
			holder.month = (TextView) convertView.findViewById(R.id.month);
			holder.year = (TextView) convertView.findViewById(R.id.year);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.diff = (TextView) convertView.findViewById(R.id.diff);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The holder is refilled on every call, since a recycled row still shows the previous
		// entry's text.
		formatItem(getItem(position), holder);

		return convertView;
	}

	private void formatItem(MaptripStatistics statistics, ViewHolder holder) {

		// The type name heads the row. All nine values then go through the one formatter chosen
		// below, so a row never mixes formats.
		holder.statstype.setText(statistics.getType().toString());

		String day = "";
		String lday = "";
		String week = "";
		String lweek = "";
		String month = "";
		String lmonth = "";
		String year = "";
		String lyear = "";
		String total = "";

		switch (statistics.getType()) {

		case DISTANCE:

			day = Util.formatLength(statistics.day);
			lday = Util.formatLength(statistics.lday);
			week = Util.formatLength(statistics.week);
			lweek = Util.formatLength(statistics.lweek);
			month = Util.formatLength(statistics.month);
			lmonth = Util.formatLength(statistics.lmonth);
			year = Util.formatLength(statistics.year);
			lyear = Util.formatLength(statistics.lyear);
			total = Util.formatLength(statistics.total);
			break;

		// Both speed types share formatSpeed, which appends a fixed "km/h" with no conversion.
		case MAX_SPEED:
		case AVG_SPEED:

			day = formatSpeed(statistics.day);
			lday = formatSpeed(statistics.lday);
			week = formatSpeed(statistics.week);
			lweek = formatSpeed(statistics.lweek);
			month = formatSpeed(statistics.month);
			lmonth = formatSpeed(statistics.lmonth);
			year = formatSpeed(statistics.year);
			lyear = formatSpeed(statistics.lyear);
			total = formatSpeed(statistics.total);

			break;

		// Active-time values are multiplied by 60 before Util.formatStatisticsTime, so 2 is passed
		// as 120. DRIVING_TIME and STOP_TIME below are passed unscaled.
		case MAPTRIP_ACTIVE_TIME:

			day = Util.formatStatisticsTime(statistics.day * 60);
			lday = Util.formatStatisticsTime(statistics.lday * 60);
			week = Util.formatStatisticsTime(statistics.week * 60);
			lweek = Util.formatStatisticsTime(statistics.lweek * 60);
			month = Util.formatStatisticsTime(statistics.month * 60);
			lmonth = Util.formatStatisticsTime(statistics.lmonth * 60);
			year = Util.formatStatisticsTime(statistics.year * 60);
			lyear = Util.formatStatisticsTime(statistics.lyear * 60);
			total = Util.formatStatisticsTime(statistics.total * 60);
			break;

		case DRIVING_TIME:
		case STOP_TIME:

			day = Util.formatStatisticsTime(statistics.day);
			lday = Util.formatStatisticsTime(statistics.lday);
			week = Util.formatStatisticsTime(statistics.week);
			lweek = Util.formatStatisticsTime(statistics.lweek);
			month = Util.formatStatisticsTime(statistics.month);
			lmonth = Util.formatStatisticsTime(statistics.lmonth);
			year = Util.formatStatisticsTime(statistics.year);
			lyear = Util.formatStatisticsTime(statistics.lyear);
			total = Util.formatStatisticsTime(statistics.total);

			break;

		// Any other type prints the raw floats, so 12.5 shows as "12.5".
		default:
			day = Float.toString(statistics.day);
			lday = Float.toString(statistics.lday);
			week = Float.toString(statistics.week);
			lweek = Float.toString(statistics.lweek);
			month = Float.toString(statistics.month);
			lmonth = Float.toString(statistics.lmonth);
			year = Float.toString(statistics.year);
			lyear = Float.toString(statistics.lyear);
			total = Float.toString(statistics.total);
		}

		// Each line pairs a current period with the matching field whose name starts with l, shown
		// as the previous period.
		holder.day.setText("Day: " + day + " / Last Day: " + lday);
		holder.week.setText("Week: " + week + " / Last Week: " + lweek);
		holder.month.setText("Month: " + month + " / Last Month: " + lmonth);
		holder.year.setText("Year: " + year + " / Last Year: " + lyear);
		holder.total.setText("Total: " + total);

		// diff and tmp_diff are shown unformatted through string concatenation.
		holder.diff.setText("Diff: " + statistics.diff + " tmp " + statistics.tmp_diff);

	}

	/**
	 * Plain concatenation with no rounding, so 87.5 becomes "87.5 km/h".
	 */
	private String formatSpeed(float speed) {
		return speed + " " + "km/h";
	}

	/**
	 * List.remove removes only the first equal entry and sends no notification.
	 */
	public void remove(MaptripStatistics item) {
		itemList.remove(item);
	}

}
