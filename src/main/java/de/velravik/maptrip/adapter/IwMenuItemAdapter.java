/*
 * Builds one freshly inflated view per IwMenuItem, filling in its icon, text, background and
 * optional size. It records each view's container with its item in existingViews, so that
 * setItemSize can later resize views that are already showing. Items with a URL get their icon
 * downloaded, and a flipper in the layout opens a full-size image dialog from that URL.
 * setItemList swaps the list, clears the recorded views and triggers a redraw.
 */
package de.velravik.maptrip.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import de.velravik.gui.AnimationFactory;
import de.velravik.gui.FontTextView;
import de.velravik.gui.iwImageView;
import de.velravik.util.DownloadImageTask;
import de.velravik.util.Log;
import de.mapandroute.android.vnavi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class IwMenuItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<IwMenuItem> itemList;
	private boolean doAnimation = false;
	
	/**
	 * Maps each row's container view to its item. getView adds entries, and removes the container
	 * of any recycled convertView it is handed. setItemList clears the map, and setItemSize walks
	 * it to resize live rows.
	 */
	private HashMap<View, IwMenuItem> existingViews = new HashMap<View, IwMenuItem>();

	/**
	 * -1 means unset. A size is applied only once both width and height are above zero.
	 */
	private int itemHeight = -1;
	private int itemWidth = -1;
	private int resourceId = 0;
	
    static class ViewHolder {
        TextView text;
        ImageView icon;
        View container;
        ViewAnimator viewFlipper;
    }	
	
    
	/**
	 * This constructor leaves itemList null, so getCount reports 0 until setItemList supplies a
	 * list.
	 */
	public IwMenuItemAdapter(Context c, int resourceID) {
		mContext = c;
		resourceId = resourceID;
	}
	
	public IwMenuItemAdapter(Context c, List<IwMenuItem> itemList) {
		mContext = c;
		this.itemList = itemList;
		this.resourceId = R.layout.menu_item_view;

	}	
	public IwMenuItemAdapter(Context c, List<IwMenuItem> itemList, int customLayoutResource) {
		mContext = c;
		this.itemList = itemList;
		this.resourceId = customLayoutResource;
		existingViews.clear();
	}
	
	public void enableAnimation(boolean enable) {
		doAnimation = enable;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty rather than throwing.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public IwMenuItem getItem(int position) {
		// A position at or past the end yields null instead of an index error.
		if(position >= getCount())
			return null;
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("IwMenuItemAdapter", "getView");
	    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    IwMenuItem item = getItem(position);
	    
		// A new view is inflated on every call, and convertView is not reused. The container of a
		// discarded convertView is dropped from existingViews.
		View v = inflater.inflate(resourceId, null);
		if(convertView != null)
			existingViews.remove(convertView.findViewById(R.id.menu_item));
		
		// v was just inflated, so in practice the holder is built here from the view's children on
		// every call.
		ViewHolder holder = (ViewHolder)v.getTag();		
		if(holder == null) {
			holder = new ViewHolder();
			holder.text = (TextView) v.findViewById(R.id.menu_text);
			holder.icon = (ImageView)v.findViewById(R.id.menu_image);
			holder.container = v.findViewById(R.id.menu_item);
			holder.viewFlipper = (ViewAnimator)v.findViewById(R.id.viewFlipper);
		}
		
		// Recorded so a later setItemSize call can resize this row without rebuilding it.
		existingViews.put(holder.container, item);
		holder.icon.setImageResource(item.getResIcon());
	
		
		if(holder.text != null) {
			// A string text takes precedence over the text resource id.
			if(item.getStrText() != null)
				holder.text.setText(item.getStrText());
			else
				holder.text.setText(item.getResText());
		}
		

		// set background drawable
		if(item.getResBackgroundDrawable() != -1) {
			View menuButtonBackground = v.findViewById(R.id.menu_item_background);
			if(menuButtonBackground != null)
				menuButtonBackground.setBackgroundResource(item.getResBackgroundDrawable());
			else
				holder.container.setBackgroundResource(item.getResBackgroundDrawable());
		}
		
		// set item size
		if(itemWidth > 0 && itemHeight > 0) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth,itemHeight);
			holder.container.setLayoutParams(params);
			iwImageView.resizeByFactor((ViewGroup)holder.container, item.iconResizeFactor);
			FontTextView.resizeByFactor((ViewGroup)holder.container, item.textResizeFactor);
		}
		
		// animate
		if(doAnimation)
			doScaleUpAnimation(v);
		
		
		// set Button url 
		if(item.getUrl() != null) {
			// The loading indicator is hidden when the download reports back. The listener runs
			// whether or not a bitmap arrived.
			final View progressLoading = v.findViewById(R.id.loading);
			DownloadImageTask task = new DownloadImageTask(holder.icon, new DownloadImageTask.DownloadImageTaskListener() {
				
				@Override
				public void finished(Bitmap result) {
					if(progressLoading != null)
						progressLoading.setVisibility(View.GONE);
				}
			});
			task.execute(item.getUrl());
		}
		
		// configure flipper
		if(holder.viewFlipper != null) {
			final ViewAnimator flipper = holder.viewFlipper;			
			final String url = item.getUrl();		

			// A click first checks whether the flipper currently shows an ImageView. If so, it
			// opens a dialog that loads the same URL into a larger image, and a tap on that image
			// dismisses it. The flip transition runs in both cases.
			holder.viewFlipper.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(flipper.getCurrentView() instanceof ImageView) {
						
						final Dialog dialog = new Dialog (mContext, R.style.AppTheme_NoTitleBar);
						dialog.setContentView(R.layout.image_dialog);
						final ImageView image = (ImageView)dialog.findViewById(R.id.image);
						DownloadImageTask task = new DownloadImageTask(image,null);
						task.execute(url);
						
						image.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();						
							}							
						});
						// A failure to show the dialog is ignored, so the flip below still
						// happens.
						try {
							dialog.show();
						} catch(Exception e) {
						}

						
					}
					
					AnimationFactory.flipTransition(flipper, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}
			});
		}
		
		// The tag holds the item itself, not the ViewHolder.
		v.setTag(item);
		
		return v;


	}
	
	public void setItemList(List<IwMenuItem> itemList) {
		this.itemList = itemList;
		existingViews.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the size for later getView calls and immediately applies it to every recorded
	 * container. Any exception inside the loop, such as a non-ViewGroup container, ends the loop
	 * quietly and leaves the remaining rows unresized.
	 */
	public void setItemSize(int width, int height) {
		Log.i("IwMenuItemAdapter", "setItemSize width " + width + " height " + height);
		itemWidth = width;
		itemHeight = height;
		
		try {
			// resize the views that already exist
			Set<View> set = existingViews.keySet();
			for(View view : set) {
				IwMenuItem item = existingViews.get(view);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth,itemHeight);
				view.setLayoutParams(params);
				iwImageView.resizeByFactor((ViewGroup)view, item.iconResizeFactor);
				FontTextView.resizeByFactor((ViewGroup)view, item.textResizeFactor);
			}
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Grows the view from 0 to full scale on both axes over 1000 ms, pivoted at its top-left
	 * corner. Below API 11 nothing is animated, since ObjectAnimator is not available there.
	 */
	private void doScaleUpAnimation(View v) {

		if (Build.VERSION.SDK_INT >= 11) {
			v.setPivotX(0.0f);
			v.setPivotY(0.0f);
			ObjectAnimator animationX = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
			animationX.setDuration(1000);

			ObjectAnimator animationY = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
			animationY.setDuration(1000);
			
			AnimatorSet set = new AnimatorSet();
			set.playTogether(animationX,animationY);
			set.start();
		}
	}
	
}
