/*
 * Shows one row per HttpStatistics entry in a list view and reuses inflated rows through a tagged
 * ViewHolder. getView fills four texts from the entry: the URL without scheme, the request counts,
 * a byte total in MB and the average read delay. add, clear and remove change the list without
 * notifying observers, so callers must start the redraw.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velravik.android.api.HttpStatistics;
import de.velravik.maptrip.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HttpStatisticsItemAdapter extends BaseAdapter {

	private List<HttpStatistics>	itemList;
	private LayoutInflater			inflater	= null;

	static class ViewHolder {
		TextView	url;
		TextView	requests;
		TextView	datacounter;
		TextView	delay;
	}

	public HttpStatisticsItemAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.itemList = new ArrayList<HttpStatistics>();
	}

	public HttpStatisticsItemAdapter(Context context, List<HttpStatistics> m_itemList) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The passed list is stored as-is, so the caller and the adapter share it.
		this.itemList = m_itemList;
	}

	public void add(HttpStatistics item) {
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
	public HttpStatistics getItem(int position) {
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

			convertView = inflater.inflate(R.layout.http_item_view, null);

			holder = new ViewHolder();

			holder.url = (TextView) convertView.findViewById(R.id.url);
			holder.requests = (TextView) convertView.findViewById(R.id.requests);
			holder.datacounter = (TextView) convertView.findViewById(R.id.datacounter);
			holder.delay = (TextView) convertView.findViewById(R.id.delay);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		HttpStatistics item = getItem(position);

		{
			final String prefix = "https://";
			final String prefix1 = "http://";

			// replace removes every occurrence of the prefix, not only a leading one.
			String url = item.url.replace(prefix, "");
			url = url.replace(prefix1, "");

			holder.url.setText(url);
		}

		{

			holder.requests.setText("Requests: " + item.successfulRequestCounter + " / " + item.requestCounter);
		}

		{
			// Five counters are summed, divided by 1,000,000 and shown with three decimals, so
			// 1,234,567 gives "1.235 MB".
			double b = item.dataCounter + item.headerLen + item.urlLen + item.tcpCounter + item.tcpCounterConnection;

			double mb = b / 1000000;

			DecimalFormat df = new DecimalFormat("0.000");
			String mbString = df.format(mb);

			holder.datacounter.setText("Bytes: " + mbString + " MB");
		}

		{
			int avgDelay = 0;
			// With no successful request the average stays 0 rather than dividing by zero.
			// Otherwise the total read delay over successful requests is cut to an int.
			if (item.successfulRequestCounter > 0) {
				avgDelay = (int) (item.connectionReadDelay / item.successfulRequestCounter);
			}
			String infoAbsolute = "Avg Read Delay: " + avgDelay + " ms";

			holder.delay.setText(infoAbsolute);
		}

		return convertView;
	}

	public void remove(HttpStatistics item) {
		itemList.remove(item);
	}

}
