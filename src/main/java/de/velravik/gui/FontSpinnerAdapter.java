/*
 * Holds the list of strings shown by a spinner and applies an optional typeface, text size and
 * white-on-dark theme to each row as it is built. FontSpinner.setAdapter hands its resolved
 * typeface in through setTypeface. The setters only store values, so they show on rows bound after
 * the call.
 */
package de.velravik.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.velravik.maptrip.R;

import java.util.List;

/**
 * Basic Spinner Adapter which supports custom typeface, textcolor, textsize 
 */
public class FontSpinnerAdapter extends ArrayAdapter<String> {
	/**
	 * -1 marks "unset". Only a size above zero is applied, so 0 or -1 keeps the layout's own size.
	 */
	private float mTextSize = -1f;
	private Typeface mTypeface = null;
	
	// Color defaults
	private boolean useAlternativeColorTheme = false;
	
	public FontSpinnerAdapter(Context context, int textViewResourceId, List<String> objects, boolean useAlternativeColorTheme) {
		super(context, textViewResourceId, objects);
		this.useAlternativeColorTheme = useAlternativeColorTheme;
	}
	
	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, or this cast fails.
		final TextView tv = (TextView)super.getDropDownView(position, convertView, parent);
		if(mTypeface != null)
			tv.setTypeface(mTypeface);
		
		if(mTextSize > 0)
			tv.setTextSize(mTextSize);
		
		if (useAlternativeColorTheme){
			// Only drop-down rows get the dark background. The closed spinner view gets just the
			// white text.
			tv.setBackgroundColor(getContext().getResources().getColor(R.color.dialog_background_2));
			tv.setTextColor(getContext().getResources().getColor(R.color.white));
		}
		
		return tv;
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final TextView tv = (TextView)super.getView(position, convertView, parent);
		if(mTypeface != null)
			tv.setTypeface(mTypeface);

		if(mTextSize > 0)
			tv.setTextSize(mTextSize);
		
		if (useAlternativeColorTheme)
			tv.setTextColor(getContext().getResources().getColor(R.color.white));
		
		return tv;
	}

	/**
	 * Set the textsize
	 * @param size Size to apply
	 */
	public void setTextSize(float size) {
		mTextSize = size;
	}
	
	/**
	 * Set the typeface
	 * @param typeface Typeface to apply
	 */
	public void setTypeface(@NonNull Typeface typeface) {
		mTypeface = typeface;
	}
}
