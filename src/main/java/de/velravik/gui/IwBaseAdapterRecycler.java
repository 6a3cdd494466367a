/*
 * Base RecyclerView adapter that can rescale an item view for widget mode through GUIHelper; its
 * own item count, item ids, binding and holder creation are empty defaults that return 0 or null.
 */
package de.velravik.gui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class IwBaseAdapterRecycler<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	
	private boolean isWidgetMode = false;
	private float scaleVal = 1.0f;
	
	/**
	 * Acts only in widget mode; a scale of exactly 1.0f uses the unscaled helper overload instead
	 * of the scaled one.
	 */
	public void processView(View view)
	{
		if(isWidgetMode)
		{
			if(scaleVal!=1.0f)
				GUIHelper.switchViewRecursiveViewScale(view, scaleVal);
			else
				GUIHelper.switchViewRecursiveViewScale(view);	// no scaling (1.0f)
		}
	}

	public void setWidgetMode(boolean value, float scale)
	{
		isWidgetMode = value;
		scaleVal = scale;
	}

	public void setWidgetMode(boolean value)
	{
		isWidgetMode = value;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}
	
}
