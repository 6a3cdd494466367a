/*
 * Lists fuel names and marks the one that matches the preference stored by TBSettings with a check
 * mark. Rows are recycled, so each bind sets both the title and the check mark's visibility.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.tbsearch.Helpers.TBSettings;

import java.util.List;

public class TBFuelAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Fuel names in display order; the position passed to getView indexes this list.
     */
    private List<String> mFuels;
    private Context mContext;

    public TBFuelAdapter(Context context, List<String> fuels) {
        this.mFuels = fuels;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mFuels.size();
    }

    @Override
    public String getItem(int i) {
        return mFuels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fuel_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.fuelTitle);
        ImageView check = (ImageView) convertView.findViewById(R.id.checkMark);

        title.setText(mFuels.get(i));

        // The preference is read again for every row bind, so after TBSettings.setFuelType a
        // notifyDataSetChanged moves the check mark.
        String fuel = TBSettings.getFuelType(mContext.getApplicationContext());
        if (fuel == null)
        {
            // With nothing stored, no row is checked.
            check.setVisibility(View.GONE);
        }
        else
        {
            // The match is an exact, case-sensitive string comparison: a stored "Diesel" checks
            // the row "Diesel" but not "diesel".
            if (fuel.equals(mFuels.get(i))) {
                check.setVisibility(View.VISIBLE);
            }
            else
            {
                check.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
