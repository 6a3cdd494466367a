/*
 * A BaseAdapter that shows each File of a caller-owned list by name, in the platform's one-line
 * row layout.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * ListView adapter showing one file name per row.
 */
public class FileItemAdapter extends BaseAdapter {

	private final List<File> itemList;
	private final LayoutInflater inflater;

	public FileItemAdapter(Context context, List<File> itemList) {
		inflater = LayoutInflater.from(context);
		// The adapter keeps the caller's list object itself, so later changes to it show after
		// notifyDataSetChanged.
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public File getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not tied to a file and shift when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused, and only a missing one is inflated.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
