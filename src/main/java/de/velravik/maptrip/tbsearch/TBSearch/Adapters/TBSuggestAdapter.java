/*
 * Feeds a list widget with suggestion items, rendering each in a suggest_item view. The title
 * shows the city name when the type string is exactly "city" and the keyword otherwise.
 * setSuggestions swaps the backing list but does not call notifyDataSetChanged, so the caller must
 * trigger the refresh.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.tbsearch.TBSearch.Models.TBSuggestItem;

import java.util.List;

public class TBSuggestAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<TBSuggestItem> mSuggestions;
    /**
     * Compared case-sensitively with "city" in getView; any other value picks keywords, and a null
     * value would throw there.
     */
    private String mType;

    public TBSuggestAdapter(Context context, List<TBSuggestItem> suggestions, String type) {

	this.mSuggestions = suggestions;
	this.mContext = context;
	this.mType = type;
	this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
	return this.mSuggestions.size();
    }

    @Override
    public TBSuggestItem getItem(int position) {
	return mSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View vi = convertView;
	
	// Inflates suggest_item only when no recycled view is passed in; otherwise the given view is
	// reused and its title overwritten.
	if (convertView == null) {
	    vi = mInflater.inflate(R.layout.suggest_item, null);
	}
	
	TextView title = (TextView) vi.findViewById(R.id.title);
	
	if (mType.equals("city")) {
	    title.setText(mSuggestions.get(position).getCityName());
	} else {
	    title.setText(mSuggestions.get(position).getKeyword());
	}
	
	return vi;
    }
    
    /**
     * Replaces the list reference only; getCount and getView read the new list from the next call
     * on.
     */
    public void setSuggestions(List<TBSuggestItem> suggestions) {
	this.mSuggestions = suggestions;
    }
}
