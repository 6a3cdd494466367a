/*
 * Adapts an itinerary's waypoints for a list view and hides some of them from display. Hidden
 * waypoints stay in item_list but are recorded in an identity set. The adapter hides reached or
 * ignored stops on an unchanged itinerary, via points once OpenLR is calculated, and a leading GPS
 * or simulation start. getCount subtracts the hidden ones, and getView converts each row to a list
 * index before binding a cached ViewHolder. Per-row distance and time come from getStatistics,
 * which combines the controller's current-destination values with route statistics between
 * destinations. Every list mutation posts an invalidation to the UI thread.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.WptOption;
import de.velravik.gui.IwBaseAdapter;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStatistics;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Shows the itinerary's waypoints, hiding invisibleItemsCnt entries. getView maps row r to the
 * list index of the r-th entry that is not hidden.
 */
public class ItineraryItemAdapter extends IwBaseAdapter 
{
	/**
	 * Caches a row's child views on the recycled view; resized records that processView has
	 * already run on that view.
	 */
	static class ViewHolder 
	{
        TextView text;
        TextView title;
        TextView statLen;
        TextView statTime;
        iwImageView viapoint;
        iwImageView dragImage;
        View deleteIcon;
        boolean resized = false;
    }

	private final	Activity mContext;
	
	/**
	 * Passed to ResourceManager to pick the row background; -1 until setBackgroundId is called.
	 */
	private int backgroundId = -1;
	/**
	 * Kept equal to the size of hiddenItems: it changes only when that set actually gains or loses
	 * an element, and Clear resets both.
	 */
	private int invisibleItemsCnt = 0;
	/**
	 * Computed once in the constructor from the navigation; later itinerary changes do not update
	 * it.
	 */
	private int nextDestinationIndex = -1;
	private int	paddingLeft = 0;
	
	private boolean deleteMode = false;
	/**
	 * While false, adding a waypoint hides reached or ignored stops and a simulation start;
	 * setChanged must be called before adding for this to take effect.
	 */
	private boolean itineraryChanged = false;
	private boolean showStats = true;
	private boolean isOffboardNavigation;
	
	private	final	List<Waypoint>	item_list;
	private final Navigation navigation;
	private final ItineraryItemAdapterListener listener;
	/**
	 * Identity-based, so two equal but distinct Waypoint objects are tracked separately, and a
	 * waypoint is found only by the same reference.
	 */
	private final Set<Waypoint> hiddenItems = Collections.newSetFromMap(new IdentityHashMap<Waypoint, Boolean>());
	
	private final int		resFinalTarget =	R.drawable.ic_itn_finaltarget;
	private final int		resFinalTarget_alt =	R.drawable.ic_itn_finaltarget_alt;
	private final int		resNoViaPoint =	R.drawable.ic_itn_interstation;
	private final int		resNoViaPoint_alt =	R.drawable.ic_itn_interstation_alt;
	private final int		resViaPoint =	R.drawable.ic_itn_via;
	private final int		resViaPoint_alt =	R.drawable.ic_itn_via_alt;
	
	public interface ItineraryItemAdapterListener
	{
		public void onViaPointClicked(Waypoint wpt, int pos);
	}

	public ItineraryItemAdapter(Activity c, List<Waypoint> item_list, Navigation nav, ItineraryItemAdapterListener listener)
	{
		mContext	=	c;
		this.item_list	=	item_list;	
		this.navigation = nav;
		this.listener = listener;
		nextDestinationIndex = NavigationHelper.getItineraryNextDestinationIndex(nav);
		// For offboard computation getView shows no statistics.
		isOffboardNavigation = (ApiHelper.Instance().getInitParameters().navigation == ComputationSite.OFFBOARD) ? true : false;
	}
	
	public void Clear()
	{
		item_list.clear();
		hiddenItems.clear();
		invisibleItemsCnt = 0;
		notifyUI();
	}
	
	public void addItem(final Waypoint waypoint)
	{	 
		if(!itineraryChanged)
		{
			if(waypoint.getOption(WptOption.IS_REACHED))
				hide(waypoint);
			else if(waypoint.getOption(WptOption.IS_IGNORED))
				hide(waypoint);
		}
		
		// Via points have a radius above zero; once OpenLR is calculated they are hidden
		// regardless of itineraryChanged.
		if(NavigationController.Instance().isOpenLrCalculated() && waypoint.getViaPointRadius() > 0.0)
		{
			hide(waypoint);
		}
		
		// Only the first waypoint of an empty list is checked here: a GPS position is always
		// hidden, and a simulation start is hidden only on an unchanged itinerary.
		if( (item_list.size() == 0) &&
			(waypoint.getOption(WptOption.GPS_POSITION) || (NavigationController.Instance().isSimulation() && !itineraryChanged))
		  )
		{	
			hide(waypoint);
		}

		// Hidden waypoints are still stored; only the rows skip them.
		item_list.add(waypoint);
		
		notifyUI();
	}
	
	public void addItem(int pos, Waypoint waypoint)
	{
		// An empty list delegates to append, so the first-element rules apply to it.
		if(item_list.size()==0)
		{			
			addItem(waypoint);
		}else
		{
			if(!itineraryChanged)
			{
				if(waypoint.getOption(WptOption.IS_REACHED))
					hide(waypoint);
				else
				if(waypoint.getOption(WptOption.IS_IGNORED))
					hide(waypoint);
			}
			
			// a GPS position inserted at the front is not shown
			if(pos==0 && waypoint.getOption(WptOption.GPS_POSITION))
				hide(waypoint);
			
			// A position beyond the list size throws, and the waypoint is then appended. hide has
			// already run, and calling it again in addItem is a no-op because the set ignores
			// duplicates.
			try
			{
				item_list.add(pos, waypoint);
			}catch(IndexOutOfBoundsException ex)
			{
				// fall back to appending the waypoint
				addItem(waypoint);
				return;
			}
			notifyUI();
		}
	}
	
	public void enableDeleteMode( boolean enable )
	{
		this.deleteMode = enable;
		notifyUI();
	}

	@Override
	public int getCount() 
	{		
		return item_list.size() - invisibleItemsCnt;
	}
	
	@Override
	public Waypoint getItem(int position)
	{
		// Takes a raw list index, not a row, and returns null outside the list; only getView maps
		// rows.
		return ((position >= 0) && (position <= (item_list.size()-1))) ? item_list.get(position) : null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) 
	{
		final ViewHolder		holder;
		
		NavigationStatistics stats = null;
		LayoutInflater mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// For example, with a hidden GPS start, row 0 shows list index 1.
		final int position = toListIndex(pos);
		
		// Index 0 is the starting point, so it has no leg to report.
		if( showStats && position > 0 && !isOffboardNavigation) // first waypoint has no info
		{
			stats = getStatistics(position);
		}
		
		Log.i("ItineraryAdapter", "Stats "+position+" = "+stats);
		
		Waypoint wpt = item_list.get(position);
		
		boolean isFinalTarget = false;
	
		
		// Final target means the last list element, whether or not hidden entries come before it.
		if( item_list.size()==(position+1) ) // final target
		{
			isFinalTarget = true;
		}

		if( convertView == null ) 
        {
            // Inflate a new view
            convertView = mInflater.inflate(R.layout.itinerary_item_view, null); 
            
            holder = new ViewHolder();

            holder.text = (TextView) convertView.findViewById(R.id.view_text);
            holder.title = (TextView) convertView.findViewById(R.id.view_title);
            
            holder.viapoint = (iwImageView)convertView.findViewById(R.id.viapoint_image);
            
            holder.deleteIcon = convertView.findViewById(R.id.delete_image);                      
            holder.dragImage = (iwImageView)convertView.findViewById(R.id.drag_image);
            holder.dragImage.setImageResource(R.drawable.ic_dragdrop, R.drawable.ic_dragdrop_alt);

            holder.statLen = (TextView)convertView.findViewById(R.id.view_stat_len);
            holder.statTime = (TextView)convertView.findViewById(R.id.view_stat_time);
            
            holder.deleteIcon.setTag(holder);
            
            convertView.setTag(holder);
        }
        else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Views are recycled, so the tag is reset on every bind; the click listener reads the
        // waypoint from it.
        holder.viapoint.setTag(wpt);
        
        if( isFinalTarget )
        {
        	holder.viapoint.setImageResource(resFinalTarget , resFinalTarget_alt);
        }else
        {
        	if( wpt.getViaPointRadius() > 0.0f )
        	{
        		holder.viapoint.setImageResource(resViaPoint , resViaPoint_alt);
        	}else
        	{
        		holder.viapoint.setImageResource(resNoViaPoint , resNoViaPoint_alt);
        	}
        }

		// The background is chosen by list index, not row, so hidden entries shift any alternating
		// pattern.
		int res = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position);
        if(res!=-1)
    	{
        	convertView.findViewById(R.id.view_layout).setBackgroundResource( res );
    	}
	
        if( !isFinalTarget )
        {
        	// set viapoint image selectable
        	holder.viapoint.setClickable(true);
        	// A fresh listener is set on each bind and captures the list index that the callback
        	// receives.
        	holder.viapoint.setOnClickListener( new View.OnClickListener()
        	{

				@Override
				public void onClick(View v) 
				{
					Waypoint wpt = (Waypoint) v.getTag();
					
					if(wpt!=null &&
					   listener!=null)
					{
						listener.onViaPointClicked(wpt, position);
						notifyDataSetChanged();
					}					
				}
        		
        	});
        }else
        {
        	holder.viapoint.setClickable(false);
        }
        
        if( deleteMode )
        {
        	convertView.findViewById(R.id.view_stat).setVisibility(View.GONE);
        	// INVISIBLE keeps the drag handle's space so row layout does not shift in delete mode.
        	holder.dragImage.setVisibility( View.INVISIBLE );
        	holder.deleteIcon.setVisibility( View.VISIBLE );        	
        }else
        {
        	holder.viapoint.setVisibility(View.VISIBLE);
        	holder.dragImage.setVisibility( View.VISIBLE );
        	holder.deleteIcon.setVisibility( View.GONE );
        	// show stat only if in navigation mode
        	if(navigation!=null)
        	{
        		convertView.findViewById(R.id.view_stat).setVisibility(View.VISIBLE);
        	}
        }

        Log.i("ItineraryAdapter", "pos "+position+" wpt: "+wpt);
        
        if(item_list.size()>0)
        {
        	String 	strAddress;
        	String	strTitle;
        	boolean	singleLine;
        	
        	strTitle = wpt.getName();
        	// A single-line address is used only when the waypoint has a title and the setting is
        	// enabled.
        	singleLine = strTitle.length()>0 && AppSettingsManager.Instance().isWaypointAddressSingleLine();      
        	strAddress = WaypointHelper.getAddressString(wpt, singleLine);
        	
    		if( strAddress.length() == 0 )
    			holder.text.setVisibility(View.GONE);
    		else
    			holder.text.setVisibility(View.VISIBLE);
	  
        	holder.text.setText(strAddress);
        	
        	if( strTitle.length()>0 )
        		holder.title.setVisibility(View.VISIBLE);
    		else
    			holder.title.setVisibility(View.GONE);
            	
        	holder.title.setText( strTitle );

            // single line for an ellipsized one-line address below a title
        	if( strAddress.contains("\n")==false &&
        			holder.text.getEllipsize() != null &&
        			holder.title.getText().length()>0
			  )
            {
            	holder.text.setMaxLines(1);
            }else
            {
            	holder.text.setMaxLines(2);
            }
        	
        	String  statLength = "";
  	        String  statTime = "";
  	        
  	        if( stats!=null )
  	        {
	        	int len = stats.getRouteLengthMeters();
	        	// A non-positive length or drive time leaves that field empty.
	        	if( len > 0 )
	        		statLength = Util.formatLength(len);
	        
	        	if( stats.getDriveTimeSeconds() > 0 )
	        		statTime = Util.formatTime(stats.getDriveTimeSeconds());
  	        }
  	        
  	        holder.statLen.setText(statLength);
  	        holder.statTime.setText(statTime);
        }
        
        // processView runs once per inflated view, not on each rebind.
        if( !holder.resized )
        {
        	processView(convertView);
        	holder.resized = true;
        }
        
        if( paddingLeft > 0 )
        	convertView.setPadding(paddingLeft, 0, 0, 0);
        
        return convertView;
	}
	
	public boolean isDeleteModeEnabled()
	{
		return deleteMode;
	}

	public Waypoint removeItem(int pos)
	{
		// Takes a raw list index; an index at or beyond the size returns null and changes nothing.
		if(pos>=item_list.size())
			return null;
		
		Waypoint wpt =	item_list.get(pos);	
		
		item_list.remove(pos);
		
		// At most one decrement per waypoint, and only when it was counted as hidden.
		if( hiddenItems.remove(wpt) )
			invisibleItemsCnt--;
		
		notifyUI();
		
		return wpt;
	}
	
	public void setBackgroundId( int id )
	{
		backgroundId = id;
	}
	
	public void setChanged(boolean change)
	{
		this.itineraryChanged = change;
	}
	
	public void setPaddingLeft(int paddingLeft)
	{
		this.paddingLeft = paddingLeft; // px
	}
	
	public void showStats( boolean enabled )
	{
		// Redraws only when the value actually changes.
		if( showStats != enabled )
		{
			this.showStats = enabled;
			notifyDataSetChanged(); // update view
		}
	}
	
	/**
	 * Returns null for a via point. previous and current count only destinations, with via points
	 * removed. Example: [GPS, A, via V, B] with nextDestinationIndex 1 and pos 3 gives previous 0
	 * and viaCnt 1, so current is 2. When pos is the next destination and time and length are
	 * positive, the controller's values are used directly.
	 */
	private NavigationStatistics getStatistics(int pos)
	{
		NavigationStatistics stats = null;
		
		if( item_list!=null &&
			navigation!=null &&
			item_list.size()!=0 && 
			!(item_list.get(pos).getViaPointRadius() > 0.0))
		{
			int previous = 0;
			int current = 0;
			int viaCnt = 0;
			// count all viapoints from 0 to pos
			for(int idx=0; idx<pos; idx++)
			{
				viaCnt += ( item_list.get(idx).getViaPointRadius() > 0.0f ) ? 1 : 0;
				// get index of latest destination
				if( idx<nextDestinationIndex &&
					!(item_list.get(idx).getViaPointRadius() > 0.0f)
				  )
				{
					previous = idx - viaCnt;
				}
			}

			current = pos - viaCnt;
			
			// The casts truncate fractional seconds and meters.
			int time = (int) NavigationController.Instance().getCurrentDestinationTime();
			int length = (int) NavigationController.Instance().getCurrentDestinationLength();
			
			if(nextDestinationIndex == pos &&
			  time > 0 &&
			  length > 0)
			{
				// first element after GPS pos
				stats = new NavigationStatistics(time, length);
				
			}else if(nextDestinationIndex >=0)
			{
				Log.i("Itinerary", "Stats pos "+pos+" next destination "+nextDestinationIndex+" "+previous+"->"+current);
				
				stats =	NavigationHelper.getRouteStatistics(navigation, previous, current);

				// The current-destination time and length are passed as the offset for the leg
				// statistics.
				stats.setOffset(time, length);
			}
		}
		return stats;
	}
	
	private void hide(Waypoint waypoint)
	{
		// A waypoint that is already hidden does not raise the count again.
		if(hiddenItems.add(waypoint))
			invisibleItemsCnt++;
	}
	
	/**
	 * Returns the index of the (row+1)-th waypoint that is not hidden. Example: with index 0
	 * hidden, row 0 skips index 0, counts index 1 and returns 1.
	 */
	private int toListIndex(int row)
	{
		int idx = -1;
		while(row >= 0)
		{
			idx++;
			if(!hiddenItems.contains(item_list.get(idx)))
				row--;
		}
		return idx;
	}
	
	private void notifyUI()
	{
		// Mutations may come from any thread, so notification is posted to the UI thread;
		// invalidation makes the list rebuild its rows.
		this.mContext.runOnUiThread( new Runnable()
		{

			@Override
			public void run() 
			{
				notifyDataSetInvalidated();
			}

		} );
	}
}
