/*
 * Shows opening-time rows, each a map with "title", "time" and "current" keys. The "current" value
 * decides which labels are drawn green. Rows are recycled, so the colours are reset before each
 * row is highlighted.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velravik.maptrip.R;

import java.util.HashMap;
import java.util.List;

public class TBOpeningAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Each map needs a "current" entry, since getView compares it with "1" and "2" for every row.
     */
    private List<HashMap<String, String>> mOpenings;
    private Context mContext;

    public TBOpeningAdapter(Context context, List<HashMap<String, String>> openings) {
        this.mOpenings = openings;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mOpenings.size();
    }

    @Override
    public HashMap<String, String> getItem(int i) {
        return mOpenings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.opening_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.dayName);
        TextView time = (TextView) convertView.findViewById(R.id.timeLabel);

        title.setText(mOpenings.get(i).get("title"));
        time.setText(mOpenings.get(i).get("time"));

        // Resets both labels to black first, because a recycled row may still carry the green of
        // an earlier one.
        title.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
        time.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));

        // "1" turns only the day name green, and "2" turns both the day and the time green; any
        // other value leaves both black. For example, {title: Monday, time: 08:00-18:00, current:
        // 2} shows both in green.
        if (mOpenings.get(i).get("current").equals("1")) {
            title.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreenText));
        } else if (mOpenings.get(i).get("current").equals("2")) {
            title.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreenText));
            time.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreenText));
        }

        return convertView;
    }
}
