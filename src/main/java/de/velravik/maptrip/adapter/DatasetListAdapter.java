/*
 * Lists DataSetCountry entries as rows with a checkbox, flag, country name and rounded-up size in
 * MB. A click on the checkbox, or on the row's text area, reports the new checked state to the
 * listener through onCheckBoxClicked. add, remove and clear change the caller's list without
 * notifying the view.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.DataSetCountry;
import de.velravik.maptrip.R;
import de.velravik.resource.CountryData;
import de.velravik.resource.ResourceManager;

import java.util.List;

public class DatasetListAdapter extends BaseAdapter {

	/**
	 * onDownloadConfirmed is part of the contract, but this adapter only ever calls
	 * onCheckBoxClicked.
	 */
	public interface DataSetListAdapterListener {
		void onCheckBoxClicked(DataSetCountry country, boolean checked);

		void onDownloadConfirmed(List<DataSetCountry> datasets);
	}

	private int backgroundId = -1;

	private LayoutInflater mInflater = null;

	private List<DataSetCountry> mItemList = null;

	private DataSetListAdapterListener mListener = null;

	public DatasetListAdapter(Context context, List<DataSetCountry> list, DataSetListAdapterListener listener) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemList = list;
		mListener = listener;
	}

	public void add(DataSetCountry item) {
		mItemList.add(item);
	}

	public void clear() {
		mItemList.clear();
	}

	public int getCount() {
		return mItemList.size();
	}

	public DataSetCountry getItem(int position) {
		if (position >= mItemList.size())
			return null;
		return mItemList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dataset_item_view, null);
			
			ViewHolder holder = new ViewHolder();
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.country = (TextView) convertView.findViewById(R.id.view_country);
			holder.datasize = (TextView) convertView.findViewById(R.id.view_datasize);
			holder.littleflag = (ImageView) convertView.findViewById(R.id.view_flag);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// the list background resource is looked up but not applied
		int backgroundId = ResourceManager.Instance().getListBackgroundDrawableRes(this.backgroundId, position);
		// Every row gets a plain white background whatever the lookup above returned.
		convertView.setBackgroundColor(0xFFFFFFFF); // don't show zebra stripes!

		final DataSetCountry pays = getItem(position);
		int resId = CountryData.getCountFlagResId(pays);
		String countryText = CountryData.getCountryName(pays);

		holder.country.setText(countryText);

		// A missing flag (-1) clears the image explicitly so that a recycled row does not show
		// another country's flag.
		if(resId != -1) {
			holder.littleflag.setImageResource(resId);
		}
		else {
			holder.littleflag.setImageDrawable(null);
		}

		// Divides by 1024 twice and rounds up at each step. For example, 1,048,577 becomes 1,025
		// and then 2, so it shows "2 MB"; 1 becomes 1 and then 1; 0 stays "0 MB".
		long sizeMB = (pays.totalSize + 1023L) / 1024L;
		sizeMB = (sizeMB + 1023L) / 1024L;

		holder.datasize.setText(Long.toString(sizeMB) + " MB");
		// Checked when the country is already installed or is marked for install.
		holder.checkbox.setChecked(pays.isInstalled || pays.doInstall);
		
		View innerLayout = convertView.findViewById(R.id.layout_item_text);
		if( innerLayout != null) {
			// A row tap does not toggle the checkbox itself: it reads the current state, reports
			// the inverted value, and then sets the box to match, so the listener sees the new
			// state.
			final CheckBox finalcheckbox = holder.checkbox;
			innerLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						boolean checked = finalcheckbox.isChecked();
						mListener.onCheckBoxClicked(pays, !checked);
						finalcheckbox.setChecked(!checked);						
					}
				});
		}
		


		// CompoundButton toggles before onClick runs, so isChecked here is already the new state.
		// Both click listeners are set again on each bind so that a recycled row reports its
		// current country.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				boolean checked = ((CheckBox)view).isChecked();
				mListener.onCheckBoxClicked(pays, checked);
			}
		});
		

		return convertView;
	}

	public void remove(DataSetCountry item) {
		mItemList.remove(item);
	}

	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	static class ViewHolder {
		CheckBox checkbox;
		TextView country;
		TextView datasize;
		ImageView littleflag;
	}
}
