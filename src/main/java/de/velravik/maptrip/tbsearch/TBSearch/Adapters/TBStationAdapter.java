/*
 * Binds a list of string rows to station_item views for a list widget. Each row's first string is
 * the title. The flag fixed at construction decides the data line: either a time range from the
 * second and third strings with a localized prefix and optional postfix, or the second string
 * parsed as a number and shown with exactly two decimals. The data list is kept by reference, not
 * copied.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velravik.maptrip.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class TBStationAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<String>> mData;
    private LayoutInflater mInflater;
    /**
     * Set once in the constructor; selects the time-range or the numeric display for every row.
     */
    private boolean mIsTime;
    
    public TBStationAdapter(Context context, List<List<String>> data, boolean isTime) {
	this.mData = data;
	this.mContext = context;
	mIsTime = isTime;
	this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
	return this.mData.size();
    }

    @Override
    public List<String> getItem(int position) {
	return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	
	View vi = convertView;
	
	// Reuses the recycled view when one is passed and inflates station_item only when there is
	// none, without attaching it to the parent.
	if (convertView == null) {
	    vi = mInflater.inflate(R.layout.station_item, null);
	}
	
	List<String> item = mData.get(position);
	
	TextView titleLabel = (TextView) vi.findViewById(R.id.titleLabel);
	TextView dataLabel = (TextView) vi.findViewById(R.id.dataLabel);
	
	titleLabel.setText(item.get(0));
	
	String hours = "";
	
	// Time rows need at least three entries; e.g. entries 08:00 and 20:00 give the prefix, a
	// space, then 08:00 - 20:00, then a space and the postfix only if it is non-empty.
	if (this.mIsTime) {
	    hours += mContext.getString(R.string.TBOpeningHoursTimePrefix) + " ";
	    hours += item.get(1);
	    hours += " - ";
	    hours += item.get(2);
	    
	    // An empty postfix resource adds nothing, so no trailing space is left.
	    if (!mContext.getString(R.string.TBOpeningHoursTimePostfix).isEmpty()) {
		hours += " " + mContext.getString(R.string.TBOpeningHoursTimePostfix);
	    }
	} else {
	    DecimalFormat df = new DecimalFormat();
	    df.setMinimumFractionDigits(2);
	    df.setMaximumFractionDigits(2);
	    // Rounding toward zero shows 1.239 as 1.23, not 1.24; grouping and decimal separator
	    // follow the default locale.
	    df.setRoundingMode(RoundingMode.DOWN);
	    
	    // Double.valueOf throws NumberFormatException when the second entry is not numeric.
	    String number = df.format(Double.valueOf(item.get(1)));
	    hours += number + "\u2079";
	}
	
	dataLabel.setText(hours);
	
	return vi;
    }
}
