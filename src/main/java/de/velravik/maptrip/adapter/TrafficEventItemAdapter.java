/*
 * Supplies rows for a list of traffic events. Each row shows road badges or a street name, the
 * directions, the start and end places, an event icon, a speed limit or description with any
 * delay, and the length and distance of the event. Items sit in two parallel lists, the events and
 * their on-route flags, which every mutator keeps the same length and order. The constructor and
 * setNewList take one snapshot of the current GPS position in WGS84, and getView measures
 * distances from that snapshot. Mutations post notifyDataSetChanged through the activity's UI
 * thread.
 */
package de.velravik.maptrip.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.IwBaseAdapter;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.enums.TrafficSymbol;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrafficEventItemAdapter extends IwBaseAdapter { 		
	
	
	/**
	 * A value of -1 means no per-position background lookup is done; setBackgroundId replaces it.
	 */
	private int backgroundId = -1;	
	/**
	 * Caches the child views of one inflated row and is stored as the row's tag, so a recycled row
	 * skips every findViewById lookup.
	 */
	static class ViewHolder {		
		public TextView roadNumber;
		public View roadNumbers;
		public ImageView roadIcon;	
		public TextView roadName; 	
		public TextView direction_from;
		public TextView direction_to; 
		public TextView textDistance;
		public TextView textLength;
		public TextView text;
		public ImageView icon;
		public ImageView length_icon;
		public IwMapView map;
		/**
		 * Set once processView has run on this row, so a recycled row is not processed a second
		 * time.
		 */
		public boolean resize = false;
		public View speedlimit_box;
		public TextView speedlimit_value;	
		public TextView start;
		public TextView end;	
 	}

	private List<Traffic>   			item_list;
	/**
	 * Entry i is true when item i came from the on-route list in init, or the flag passed to
	 * addItem.
	 */
	private List<Boolean>   			item_list_onRoute;
	/**
	 * True when init received a null or empty on-route list; getView then draws every icon in the
	 * coloured on-route style.
	 */
	private boolean                     noItemsOnRoute = true;
	private Activity     				mContext;
	/**
	 * Stays null when no GPS position exists, and then every row shows an empty distance.
	 */
	private Position 					wgsPosition;
	private Pattern 					patternRoadNumber;
	private Pattern 					patternSpeed;
	/**
	 * Read once at construction, so a later change to the unit setting does not reach this
	 * adapter.
	 */
	private boolean						isMeter = true;
    	 
    public TrafficEventItemAdapter(Activity context, List<Traffic> onRouteItems, List<Traffic> otherItems) {
    	isMeter = AppSettingsManager.Instance().isUnitSystemMeters();		
    	mContext = context;
    	item_list = new ArrayList<Traffic>();
    	item_list_onRoute = new ArrayList<Boolean>();
    	
        Position pos = de.velravik.android.api.Waypoint.createCurrentGPSPosWaypoint().getPosition();
        if (pos != null)
        	wgsPosition = Projection.internalCoordinatesToWGS84(pos);
        
    	// Matches one of A, B, L or K followed by digits, such as "B27"; every match becomes a
    	// badge text.
    	this.patternRoadNumber = Pattern.compile("[ABLK]\\d+");
    	// Needs a leading space, digits, a space and "km/h", such as " 80 km/h"; getSpeed relies
    	// on that leading space when it splits the match.
    	this.patternSpeed = Pattern.compile(" [0-9]+ km/h");
    		    	        
    	//add items    	    	
    	init(onRouteItems, otherItems);    	
	}    
    
    /**
     * Both lists are cleared together so their indexes stay aligned.
     */
    public void Clear() {
    	item_list.clear();
    	item_list_onRoute.clear();
    	notifyUI();   	
    }
    
    public void addItem(Traffic item, boolean isOnRoute) {
    	item_list.add(item);
    	item_list_onRoute.add(isOnRoute);
    	notifyUI();    	
    }
    
    /**
     * Both lists get the same index. An out-of-range index throws on the first add, before the
     * flag list changes.
     */
    public void addItem(int index, Traffic item, boolean isOnRoute) {
    	item_list.add(index, item);
    	item_list_onRoute.add(index, isOnRoute);
    	notifyUI();    	
    }   
     
    public int getCount() {
        return item_list.size();
    }

    public Traffic getItem(int position) {
        return item_list.get(position);
    }

    /**
     * The row id is the position itself, so ids are not stable across insertions.
     */
    public long getItemId(int position) {
        return position;  
    }
 	       
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
    	ViewHolder holder;
    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	               		    	
    	if (row == null) {
    		row = inflater.inflate(R.layout.traffic_item_view, null);
    		
    		holder = new ViewHolder();
            holder.roadNumbers = row.findViewById(R.id.view_road_numbers);
    		holder.roadNumber = (TextView)row.findViewById(R.id.view_road_number);
    		holder.textLength = (TextView)row.findViewById(R.id.view_text_length);
    		holder.textDistance = (TextView)row.findViewById(R.id.view_text_distance);
    		holder.roadName = (TextView) row.findViewById(R.id.view_road_name);
    		holder.direction_from = (TextView) row.findViewById(R.id.view_direction_from);
    		holder.direction_to  = (TextView) row.findViewById(R.id.view_direction_to);
    		holder.start = (TextView) row.findViewById(R.id.view_start);
    		holder.end = (TextView) row.findViewById(R.id.view_end);
    		holder.text = (TextView)row.findViewById(R.id.view_text);
    		holder.icon = (ImageView)row.findViewById(R.id.view_image);
    		holder.length_icon = (ImageView)row.findViewById(R.id.view_image_length);
    		holder.map = (IwMapView)row.findViewById(de.mapandroute.android.vnavi.R.id.map);
    		holder.speedlimit_box = row.findViewById(R.id.speedlimit_box);
    		holder.speedlimit_value  = (TextView)row.findViewById(R.id.speedlimit_value);
    		    		
    		row.setTag(holder);     			
	 	} else {
	 		holder = (ViewHolder)row.getTag();	 		
	 	}
    	
        // Lets the resource manager choose a background for each position; a result of -1 keeps
        // the current background.
        if (backgroundId != -1) {
        	int res = ResourceManager.Instance().getListBackgroundDrawableRes(backgroundId, position);
        	if (res != -1)
        		row.setBackgroundResource(res);         
        }
        
        Traffic trafficEventItem = item_list.get(position);
        
        String roadName = trafficEventItem.getStreetName();		
		List<String> roadNumbers = getRoadNumbers(roadName);		
		holder.map.setVisibility(View.GONE);
		// With no road number found, the whole street name is shown. Otherwise only the badge is
		// shown.
		if (roadNumbers.isEmpty()) {
			holder.roadName.setText(roadName);				
			holder.roadName.setVisibility(View.VISIBLE);
			holder.roadNumbers.setVisibility(View.GONE);
		} else { 										
			holder.roadName.setVisibility(View.GONE);
			holder.roadNumbers.setVisibility(View.VISIBLE);
			
			// Every match writes into the same single badge view, so the last match wins: for "A7
			// B27" the badge shows "B27" in the interurban style.
			for (String s : roadNumbers) {
				View roadNumbersBg = holder.roadNumbers;
				TextView roadNumber = holder.roadNumber;	
				//add background icon
				if (s.startsWith("A") || s.startsWith("E")) {
					roadNumbersBg.setBackgroundResource(R.drawable.shape_traffic_highway);
					roadNumber.setTextColor(Color.WHITE);
				} else if (s.startsWith("B")) {
					roadNumbersBg.setBackgroundResource(R.drawable.shape_traffic_interurban);
					roadNumber.setTextColor(Color.BLACK);
				}  else if (s.startsWith("L") || s.startsWith("K")) {
					roadNumbersBg.setBackgroundResource(R.drawable.shape_traffic_interurban);
					roadNumber.setTextColor(Color.BLACK);
				} else { //general 
					roadNumbersBg.setBackgroundResource(Color.WHITE);
					roadNumber.setTextColor(Color.BLACK);
				}
				
				roadNumber.setText(s.substring(0));
			}
		}

        String directionFrom = trafficEventItem.getDirectionFrom();
        // Texts are reset before filling because a recycled row still holds the previous item's
        // values.
        holder.direction_from.setText("");
        if (directionFrom.length()>0) {        	
        	holder.direction_from.setText(directionFrom);        	
        }
        
        String directionTo = trafficEventItem.getDirectionTo();                        
        if (directionTo.length()>0) {         	
        	holder.direction_to.setText(directionTo);
        	row.findViewById(R.id.view_arrow_direction).setVisibility(View.VISIBLE);
        } else  {
        	holder.direction_to.setText("");
        	row.findViewById(R.id.view_arrow_direction).setVisibility(View.GONE);        	        	
        }
        
                                
        String startTmp = trafficEventItem.getStartLocation();
        String endTmp = trafficEventItem.getEndLocation();
        // Removes bracketed groups of letters, digits and slashes, so "Kassel (12)" becomes
        // "Kassel " with its trailing space kept.
        String start =  startTmp.replaceAll("\\([0-9\\/a-zA-Z]+\\)", "");
        String end =  endTmp.replaceAll("\\([0-9\\/a-zA-Z]+\\)", "");
        boolean arrowStartEnd = true;
        holder.start.setText("");
        
        row.findViewById(R.id.view_start_end).setVisibility(View.VISIBLE);        
        
        // The end place and its arrow appear only when the end is non-empty and differs from the
        // start. Otherwise the start gets a trailing space and no arrow is shown.
        if (end.length()>0 && !start.equals(end)) {
        	holder.end.setText(end); 
        	row.findViewById(R.id.view_arrow_start_end).setVisibility(View.VISIBLE);
        } else {
        	holder.end.setText("");
        	row.findViewById(R.id.view_arrow_start_end).setVisibility(View.GONE);
        	arrowStartEnd = false;
        }
               
        if (start.length()>0) {                      
        	if (!arrowStartEnd) {      
        		start = start + " ";
        	}
        	holder.start.setText(start);        	
        }
        
        // The whole start/end block is hidden when both places are empty after the brackets are
        // stripped.
        if (start.length() == 0 && end.length() == 0) {
        	row.findViewById(R.id.view_start_end).setVisibility(View.GONE);
        } 
                        
        			 
        String directionString = trafficEventItem.getEventDescription();
        // Turns the first comma and its optional surrounding spaces into a line break, so "Stau, 3
        // km" becomes "Stau\n3 km".
        int pos = directionString.indexOf(",");
        String directionString2 = directionString; 
        if (pos != -1) 
        	directionString2 = directionString.replaceFirst(" ?, ?", "\n");
                
        double length = trafficEventItem.getLength();
        Position endPosition = trafficEventItem.getEndPosition();        
        Double distance = 0.0;
        
				
		// Distance stays 0 when there is no current position, or when the end converts to null or
		// to exactly 0,0.
		if (wgsPosition != null) {
			Position wgsEnd = Projection.internalCoordinatesToWGS84(endPosition);
						
			if (wgsEnd != null) {	
				if (wgsEnd.getXCoord() != 0 || wgsEnd.getYCoord() != 0)
					distance = PositionHelper.getWGS84Distance(wgsPosition, wgsEnd);
			}
		}
		        
        //unit system        
        if (!isMeter) {
        	    		
			// Divides by 1.609, the kilometre-to-mile factor, so 1609 becomes 1000 before
			// formatting and rounding.
			length = length / 1.609;
			distance = distance / 1.609;			
			
        }
        
        TrafficSymbol ts = TrafficHelper.getTrafficSymbol(trafficEventItem);
        
        // When the adapter has no on-route items, every row is drawn as if it were on route.
        boolean isOnRoute = item_list_onRoute.get(position);
        if (noItemsOnRoute) 
        	isOnRoute = true;
        
        if (isOnRoute) {
        	// OTHER shares the traffic-jam icon.
        	switch (ts) {
        		case CLOSED: 
        			holder.icon.setImageResource(R.drawable.ic_traffic_sperrung);
        			break;
        		case ACCIDENT:
        			holder.icon.setImageResource(R.drawable.ic_traffic_unfall);
        			break;
        		case OTHER:
        		case TRAFFICJAM:
        			holder.icon.setImageResource(R.drawable.ic_traffic_stau); 
        			break;
        		case ROADWORK: 
        			holder.icon.setImageResource(R.drawable.ic_traffic_baustelle);
        			break;	            	
        	}
        } else {
        	// Same mapping with the "_g" drawables for items that are not on the route.
        	switch (ts) {
	    		case CLOSED: 
	    			holder.icon.setImageResource(R.drawable.ic_traffic_sperrung_g);
	    			break;
	    		case ACCIDENT:
	    			holder.icon.setImageResource(R.drawable.ic_traffic_unfall_g);
	    			break;
	    		case OTHER:
	    		case TRAFFICJAM:
	    			holder.icon.setImageResource(R.drawable.ic_traffic_stau_g); 
	    			break;
	    		case ROADWORK: 
	    			holder.icon.setImageResource(R.drawable.ic_traffic_baustelle_g);
	    			break;	            	
	    	} 
        }
        
        String delay = null;
        
        if (trafficEventItem.getDelay() > 0){
        	String min = this.mContext.getString(R.string.delay);
        	// Integer division by 60 truncates, so a delay of 150 gives "2 min".
        	int del = trafficEventItem.getDelay() / 60;
        	delay = String.format("%d min %s", del, min);
        }  
                
        //speedlimit 
        String speed = getSpeed(directionString2);
        // speedlimit_box may be absent from the layout. The code then falls back to the plain text
        // path.
        if (speed != null && holder.speedlimit_box != null) {
        	holder.text.setVisibility(View.GONE);
        	holder.speedlimit_box.setVisibility(View.VISIBLE);
        	holder.speedlimit_value.setText(speed);
        	
        	// With a speed limit shown, the text view carries only the delay and stays hidden when
        	// there is none.
        	if (delay != null) {        		
	        	holder.text.setText(delay);
	        	holder.text.setVisibility(View.VISIBLE);
        	}
        } else {  
        	holder.text.setVisibility(View.VISIBLE);
        	if  (holder.speedlimit_box != null)
        		holder.speedlimit_box.setVisibility(View.GONE);
        	
        	// Without a speed limit, the text shows the description with its comma already
        	// replaced, plus the delay on a new line.
        	String dir = directionString2;
        	
	        if (delay != null) {
	        	dir += "\n" + delay;
	        }
        	holder.text.setText(dir);
        }
        
        // Rounds to the nearest 100 through Math.round: 1249 becomes 1200 and 49 becomes 0, which
        // hides the length. This happens after the mile conversion.
        length = Math.round(length / 100) * 100;
                
        if (length >= 100) {
            holder.textLength.setText(Util.formatLength(length));
            holder.length_icon.setVisibility(View.VISIBLE);
        } else {
        	holder.textLength.setText("");
            holder.length_icon.setVisibility(View.INVISIBLE);
        }
        
        // A distance of 0 means none was computed, so the text is cleared.
        if (distance != 0) {
        	holder.textDistance.setText(Util.formatLength(distance));        
        } else {
        	holder.textDistance.setText("");        
        }
        
        if (!holder.resize) {
        	processView(row);
        	holder.resize = true;
        }
            	    	    	     	  	
	    return row;
    }
        
    public void setBackgroundId(int resource) {
        backgroundId = resource;
    } 

    /**
     * init has already posted a refresh through Clear. This method then refreshes the GPS snapshot
     * and calls notifyDataSetChanged directly on the calling thread, unlike the add and Clear
     * methods.
     */
    public void setNewList(List<Traffic> onRouteItems, List<Traffic> otherItems) {
      	init(onRouteItems, otherItems);
      	
        Position pos = de.velravik.android.api.Waypoint.createCurrentGPSPosWaypoint().getPosition();
        if (pos != null)
        	wgsPosition = Projection.internalCoordinatesToWGS84(pos);
        notifyDataSetChanged();
    }
    
    /**
     * Returns every match in the order found, or an empty list when there are none.
     */
    private List<String> getRoadNumbers(String string){
    	Matcher match = patternRoadNumber.matcher(string);
    	List<String> roadNumbers = new ArrayList<String>();
    	
    	while (match.find()) {        	
        	roadNumbers.add(match.group());
        } 
    	
    	return roadNumbers;
    }
    
    /**
     * If find() fails, group() throws IllegalStateException, which is caught here and returns
     * null. For " 80 km/h" the split gives ["", "80", "km/h"], so index 1 is "80".
     */
    private String getSpeed(String string){
    	Matcher match = this.patternSpeed.matcher(string);
    	
    	String speed = null;
    	match.find();
    	
    	try {
    		speed = match.group();
    	} catch (Exception e){
    		return null;
    	}
    	
    	String[] values = speed.split(" ");
    	    	
    	return values[1];
    } 
        
    //add items    	    	
    private void init(List<Traffic> onRouteItems, List<Traffic> otherItems) {
    	Clear();
    	
    	if (onRouteItems != null) {
    		item_list.addAll(onRouteItems);
    		for (int i = 0; i < onRouteItems.size(); i++)
    			item_list_onRoute.add(true);
    	}    	    	    
    	
    	if (otherItems != null) {
    		item_list.addAll(otherItems);
    		for (int i = 0; i < otherItems.size(); i++)
    			item_list_onRoute.add(false);    
    	}
    	
    	// An empty on-route list counts the same as null.
    	noItemsOnRoute = false;
    	if (onRouteItems == null) {
    		noItemsOnRoute = true;
    	} else if (onRouteItems.size() == 0) {
    		noItemsOnRoute = true;
    	}
    }
        
    private void notifyUI() {
		// Activity.runOnUiThread runs the refresh at once on the UI thread and otherwise queues it
		// there.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
                notifyDataSetChanged();
			}
        });    	
    }
  
}
