/*
 * Supplies the title, address, phone, price, distance and icon shown for each POI waypoint, mostly
 * read from the waypoint's user attributes. How distance is computed depends on the current search
 * mode: route attributes are used along a route, the distance to a reference position around a
 * city or destination, and the distance to the GPS position otherwise. The GPS position is taken
 * once at construction, and setSearchMode can switch the mode for later calls.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.PreparkSituation;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.io.File;
import java.text.DecimalFormat;

public class PoiItemAdapterFormatListenerBasic implements PoiDetailsItemAdapter.PoiItemAdapterFormaterListener {

	private Context context = null;
	private Position curPos = null;
	/**
	 * Used only by the city and destination modes. When it is null, those modes fall through to
	 * the own-position branch.
	 */
	private Position referencePosForDistance = null;
	private SearchPoiEnum searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
	
	public PoiItemAdapterFormatListenerBasic(final Context context, final Position wgsPos, final SearchPoiEnum searchMode) {
		this.context = context;
		this.searchMode = searchMode;
		this.referencePosForDistance  = wgsPos;
		// Captured once, so later movement is not reflected in distances.
		this.curPos = PositionHelper.getCurrentGpsPositionWgsProj();
	}
	
	@Override
	public String formatDistance(Waypoint wayPoint) {
		
		double distance = 0;
		// Example: with no DISTANCE_TO_CURRENT_POS, DIST_FROM_CURR_POS_ON_ROUTE 1200 plus
		// DIST_FROM_ROUTE 300 gives 1500.
		if(searchMode.equals(SearchPoiEnum.ALONG_ROUTE)){
			
		    // If poi is along the planed route userattribut DISTANCE_TO_CURRENT_POS is set and has correct distance of the route
			if(!UserAttributeHelper.getString(wayPoint, "DISTANCE_TO_CURRENT_POS").isEmpty()) {
				distance = UserAttributeHelper.getDouble(wayPoint, "DISTANCE_TO_CURRENT_POS");
			}
			// otherwise the distance on the route has to be corrected
			else {
				distance = UserAttributeHelper.getDouble(wayPoint, "DIST_FROM_CURR_POS_ON_ROUTE");
				// So poi distance must be added with the distance of the poi to the route
				distance += UserAttributeHelper.getDouble(wayPoint, "DIST_FROM_ROUTE");
			}
			
		} 
		else if((searchMode.equals(SearchPoiEnum.AROUND_CITY)  || searchMode.equals(SearchPoiEnum.AROUND_DESTINATION))
				&& referencePosForDistance != null){

			// Both points are converted to WGS84 before the straight-line distance is measured. If
			// either conversion returns null, the distance stays 0.
			Position pos = Projection.internalCoordinatesToWGS84(wayPoint.getPosition());
			Position pos2 = Projection.internalCoordinatesToWGS84(referencePosForDistance);
			
			
			if(pos != null && pos2 != null) {
				distance = PositionHelper.getWGS84Distance(pos, pos2);
			}				
			
		}else {
		
			// This branch covers AROUND_OWN_POSITION and any other mode, measuring from the
			// position captured at construction.
			Position pos = Projection.internalCoordinatesToWGS84(wayPoint.getPosition());
			
			if(pos != null)
				distance = PositionHelper.getWGS84Distance(curPos, pos); 
			
		}
		// A negative distance gives an empty string, while 0 is still formatted as a length.
		return  (distance < 0 ? "" : Util.formatLength(distance));
	}

	@Override
	public String formatPhonenumber(Waypoint wayPoint) {
		
		String phoneNumber = UserAttributeHelper.getString(wayPoint, "phone");
		// TELNUMBER is used only when phone is empty.
		if(phoneNumber.isEmpty())
			phoneNumber = UserAttributeHelper.getString(wayPoint, "TELNUMBER");
		
		// Example: "301234" becomes "0301234", while "+49…" and "(030)…" are left unchanged.
		if(!phoneNumber.isEmpty() && !phoneNumber.startsWith("0") && !phoneNumber.startsWith("+") && !phoneNumber.startsWith("(")) {
			phoneNumber = "0"+phoneNumber;
		}
		
		return phoneNumber;
	}

	@Override
	public String formatSpecifics(Waypoint wayPoint) {
		String s = "";
		
		// A price of 0 means none, and the empty string is returned. Otherwise it shows two
		// decimals in the default locale, e.g. 1.459 becomes "1.46€" or "1,46€".
		if(WaypointHelper.getPreferredFuelPrice(wayPoint) != 0) {
			DecimalFormat df = new DecimalFormat("0.00");
			String fuelinfo = df.format(WaypointHelper.getPreferredFuelPrice(wayPoint));
			s = fuelinfo + "\u20ac";
		}
		
		return s;
	}

	@Override
	public String formatText(Waypoint wayPoint) {

		return WaypointHelper.getAddressString(wayPoint);

	}

	@Override
	public String formatTextMore(Waypoint wayPoint) {
		
		String s = "";
		String preparkinfo = "";
		
		String preparkSituationStr = UserAttributeHelper.getString(wayPoint, "PREPARK_SITUATION");
	    
		if(!preparkSituationStr.isEmpty()) {
			
	    	preparkinfo = WaypointHelper.translatePreparkSituation(PreparkSituation.getByString(preparkSituationStr));
	    	
	    }
		
		// Own-position, city and destination modes add no distance line. ALONG_ROUTE adds the
		// distance from the route with its label. Any other mode gets a formatted 0 with an empty
		// label.
		if(!searchMode.equals(SearchPoiEnum.AROUND_OWN_POSITION) && !searchMode.equals(SearchPoiEnum.AROUND_CITY) && !searchMode.equals(SearchPoiEnum.AROUND_DESTINATION)) {

			String distanceSource = "";
	    	double distance = 0;
	    	
	    	if(searchMode.equals(SearchPoiEnum.ALONG_ROUTE)) {
	    		distanceSource = context.getString(R.string.poi_from_route);
	    		distance = UserAttributeHelper.getDouble(wayPoint, "DIST_FROM_ROUTE");
	    	}
			
	    	
	    	s = Util.formatLength(distance);
	    	
			if(distanceSource != null)
				s += " " + distanceSource;			
		}
		
		// A newline is inserted only when both the prepark text and the distance text are present.
		if(!s.isEmpty() && !preparkinfo.isEmpty())
			preparkinfo += "\n";
		
		preparkinfo += s;
		
		return preparkinfo;
	}

	@Override
	public String formatTitle(Waypoint wayPoint) {
		
		// The brand attribute wins over the waypoint name.
		String name = UserAttributeHelper.getString(wayPoint, "brand");
		if(name.isEmpty())
			name = wayPoint.getName();
		
		return name;

	}

	@Override
	public Drawable setIcon(Waypoint wayPoint) {
		
		Drawable d = null;
		
		if(wayPoint != null) {

			PoiCategory poiCategory = wayPoint.getPoiCategory();
			
			if (poiCategory != null) {
			
				String categoryIconPath = poiCategory.getIconPath();
				String logoName = UserAttributeHelper.getString(wayPoint, "Logoname");
	
			
				// The logo file is looked for in the same directory as the category icon. If it is
				// missing, the category's own icon is returned instead.
				if(!logoName.isEmpty()) {
					
					File icon = new File(categoryIconPath);
					File f = new File(icon.getParent() + File.separator + logoName);
					if (f.exists())
						return new BitmapDrawable(context.getResources(), f.getPath());
					
				}
				
				d = PoiCategoryHelper.getPoiCategoryIcon(context, poiCategory);
			}
		}
		
		return d;
	}

	@Override
	public void setSearchMode(SearchPoiEnum searchPoiMode) {
		// Changes the mode for later format calls only. curPos and the reference position stay as
		// they were.
		this.searchMode = searchPoiMode;
	}

}
