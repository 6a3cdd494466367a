package de.velravik.maptrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.ItineraryFile;
import de.velravik.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for itinerary files, folders and a parent entry, with an optional edit mode and
 * cloud icons.
 */
public class ItineraryListItemAdapter extends BaseAdapter {	
	/**
	 * ViewHolder class used for list items 
	 */
	static class ViewHolder {
		/** Index of this ViewHolder instance */
		public int position = 0;	
		/** Name of the itinerary */
		public TextView tvItineraryName = null;
		/** Description of the route */
		public TextView tvRoute = null;
		/** Icon shown when delete mode is enabled */
		public ImageView ivDeleteIcon = null;
		/** Cloud icon widget */
		public ImageView ivCloudIcon = null;
		/** No-sync icon widget */
		public ImageView ivCloudNoSyncIcon = null;
	}
	/**
	 * Context will be passed in constructor
	 * It will allow us to access data from outside the Adapter
	 */
	protected Context context = null;
	
	/**
	 * Inflater will be used in constructor
	 * It will allow us to do allow the usage of predefine xml layouts
	 */
	protected LayoutInflater inflater = null;
	
	/** Itinerary list items */
	protected List<ItineraryFile> m_itemList = null;
	
	/** Background id of this list item widget */
	private int backgroundId = -1;
	
	/** Flag for edit/delete mode */
	private boolean editMode = false;
	
	/** Optional listener for callback functions */
	private ItineraryListItemAdapterListener listener;

	/**
	 * Standard constructor
	 * @param context
	 */
	public ItineraryListItemAdapter(Context context) {
		/** Save passed context */
		this.context = context;
		
		/** Initialize the inflater member */
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Starts with an empty list; only setItemList can replace it.
		m_itemList = new ArrayList<ItineraryFile>();
	}

	
	public void clear() {
		if (m_itemList != null) {
			m_itemList.clear();
		}
	}
	
	/**
	 * Enables or disables edit mode for this list.
	 * @param enable if true, edit mode is enabled.
	 */
	public void enableEditMode(boolean enable) {
		// Notifies so visible rows show or hide the edit box at once.
		editMode = enable;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		/** Return the actual size of the list */
		return m_itemList.size();
	}

	@Override
	public ItineraryFile getItem(int pos) {
		/** Return the actual object in specified position */
		return m_itemList != null && pos < m_itemList.size() ? m_itemList.get(pos) : null;
	}

	/**
	 * Ids are positions, so they shift when items are removed.
	 */
	@Override
	public long getItemId(int position) {
		/** The position serves as the item id */
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		
		/** Check if the recycled view is null */
		if(view == null) {			
			/** if it's null we must inflate a new one from our xml using our inflater*/ 
			view = inflater.inflate(R.layout.itinerary_mgr_item_view, null);
			
			/** now we initialize our ViewHolder */
			holder = new ViewHolder();
			
			/** We initialize our views */
			holder.tvItineraryName  = (TextView) view.findViewById(R.id.TVItineraryName);
			holder.tvRoute  = (TextView) view.findViewById(R.id.TVRoute);
			holder.ivDeleteIcon = (ImageView) view.findViewById(R.id.delete_image);
			holder.ivCloudIcon = (ImageView) view.findViewById(R.id.IVcloud);
			holder.ivCloudNoSyncIcon = (ImageView) view.findViewById(R.id.IVcloudNoSync);
			
			
			/** Now we store our holder inside the view */
			view.setTag(holder);
		} else {
			/** We take our existing ViewHolder */
			holder = (ViewHolder)view.getTag();
			holder.position = position;
		}
		
		// The background may vary by position. -1 means no drawable, and the view keeps its
		// current background.
		final int drawable = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position);
		if (drawable != -1) {
			view.findViewById(R.id.layout_item_view).setBackgroundResource(drawable);
		}
		
		// Both states are set explicitly, because recycled views carry the previous state.
		if (editMode) {
			view.findViewById(R.id.image_box).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.image_box).setVisibility(View.GONE);
		}
		

		/** Fill the views with the data of the item at this position */
		if (position < m_itemList.size()) {
			ItineraryFile itinerary = m_itemList.get(position);
			// The parent entry shows as "[..]" and folders as "[name]"; neither has a route line.
			if (itinerary.isParent()) {
				holder.tvItineraryName.setText("[..]");
				holder.tvRoute.setText("");
				holder.tvRoute.setVisibility(View.GONE);
			} else if (itinerary.isFolder()) {
				String name = itinerary.getFileName();
				name = "[" + name + "]";
				holder.tvItineraryName.setText(name);
				holder.tvRoute.setText("");
				holder.tvRoute.setVisibility(View.GONE);
			} else {
				holder.tvItineraryName.setText(itinerary.getItineraryName());
				String itineraryInfo = itinerary.getRouteInfo();
				holder.tvRoute.setText(itineraryInfo);
				// Only a null route info hides the line; an empty string stays visible.
				holder.tvRoute.setVisibility(itineraryInfo != null ? View.VISIBLE : View.GONE);
			}

			// Without a listener, the cloud icons keep their inflated state or whatever the
			// recycled view last showed.
			if (listener != null) {
				holder.ivCloudIcon.setVisibility(listener.showCloudIcon(itinerary) ? View.VISIBLE : View.GONE);
				holder.ivCloudNoSyncIcon.setVisibility(listener.showCloudNoSyncIcon(itinerary) ? View.VISIBLE : View.GONE);
			}
		}
		
		/** Return the recycled or newly inflated view */
		return view;
	}
	
	public boolean isEditModeEnabled() {
		return editMode;
	}
	
	/**
	 * Removes item from internal list.
	 * @param pos index of item to remove.
	 */
	public void removeItem(int pos) {
		// An out-of-range index is ignored, but the list is still invalidated. A negative index
		// throws.
		if (m_itemList != null && pos < m_itemList.size()) {
			m_itemList.remove(pos);
		}		
		this.notifyDataSetInvalidated();
	}
	
	/**
	 * Sets background drawable id.
	 * @param id Resource id of background drawable.
	 */
	public void setBackgroundId(int id) {
		backgroundId = id;
	}	
	
	/**
	 * A null list clears the current one in place; any other list is adopted without copying. No
	 * notification is sent.
	 */
	public void setItemList(List<ItineraryFile> itemList) {

		if (itemList == null && this.m_itemList != null) {
			this.m_itemList.clear();
		} else {
			this.m_itemList = itemList;
		}
	}
	
	/**
	 * Set listener.
	 * @param L ItineraryListItemAdapterListener implementing instance.
	 */
	public void setListener(ItineraryListItemAdapterListener L) {
		listener = L;
	}
}
