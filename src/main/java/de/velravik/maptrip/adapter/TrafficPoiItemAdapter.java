/*
 * Shows traffic events in one RecyclerView list built from two sources: server polygons occupy the
 * first adapter positions and route waypoints follow them. onBindViewHolder maps each position to
 * one of the two binders. Both binders fill the same row layout with an event icon, a road number
 * badge, a city/street line, a direction, the event text, the event length and the distance. The
 * unit system is read once in the constructor. The reference position from the constructor or
 * setNewList is used only to compute a straight-line distance when a waypoint has no route
 * distance.
 */
package de.velravik.maptrip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.config.BuildConfig;
import de.velravik.gui.IwBaseAdapterRecycler;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.enums.TrafficSymbol;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import java.util.List;

import timber.log.Timber;

/**
 * Adapter positions form one combined index: 0 to getPolygonItemCount()-1 are polygons and the
 * rest are waypoints.
 */
public class TrafficPoiItemAdapter extends IwBaseAdapterRecycler<TrafficPoiItemAdapter.ViewHolder>{
	
	private static final String TAG = "TrafficPoiItemAdapter";
	/**
	 * Used by the binders to load localized strings for the "bypassed" suffix and the delay label.
	 */
	private Context context;

    /**
     * Per instance, so each adapter keeps its own listener.
     */
    private OnItemClickListener listener;

	/**
	 * Looks up every child view once per inflated row. The same holder is rebound to polygons and
	 * waypoints, so each binder must set every view it depends on.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView roadIcon;
		private View roadNumbers;
		public TextView roadNumber;
		public TextView textLength;
		public TextView textDistance;
		public TextView roadName;
		public TextView text;
		public ImageView icon; // Traffic
		public ImageView length_icon; // Traffic

		public IwMapView map;
		public View speedlimit_box;
		public TextView speedlimit_value;

		public TextView direction_from;
		public TextView direction_to;
		public View arrowDirection;
		public View arrowStartEnd;
		public View startEnd;
		public TextView start;
		public TextView end;
		public Button buttonBypass;
		public Button buttonDontBypass;
		
		public ViewHolder(final View itemView){
			super(itemView);

			roadNumbers = itemView.findViewById(R.id.view_road_numbers);
			roadNumber = (TextView) itemView.findViewById(R.id.view_road_number);
			textLength = (TextView) itemView.findViewById(R.id.view_text_length);
			textDistance = (TextView) itemView.findViewById(R.id.view_text_distance);

			roadName = (TextView) itemView.findViewById(R.id.view_road_name);
			
			text = (TextView) itemView.findViewById(R.id.view_text);
			icon = (ImageView) itemView.findViewById(R.id.view_image);
			length_icon = (ImageView) itemView.findViewById(R.id.view_image_length);

			map = (IwMapView) itemView.findViewById(de.mapandroute.android.vnavi.R.id.map);
			speedlimit_box = itemView.findViewById(R.id.speedlimit_box);
			speedlimit_value = (TextView) itemView.findViewById(R.id.speedlimit_value);

			direction_from = (TextView) itemView.findViewById(R.id.view_direction_from);
			direction_to = (TextView) itemView.findViewById(R.id.view_direction_to);
			arrowDirection = itemView.findViewById(R.id.view_arrow_direction);
			arrowStartEnd = itemView.findViewById(R.id.view_arrow_start_end);

			startEnd = itemView.findViewById(R.id.view_start_end);
			start = (TextView) itemView.findViewById(R.id.view_start);
			end = (TextView) itemView.findViewById(R.id.view_end);

			buttonBypass = (Button)itemView.findViewById(R.id.btn_bypass_trafficpoi);
			buttonDontBypass = (Button)itemView.findViewById(R.id.btn_nobypass_trafficpoi);
			
			// The listener is read at click time, so a listener set after rows were created still
			// receives clicks. The position passed on is the combined layout position, so a caller
			// must subtract getPolygonItemCount() before calling getWaypointItem.
			itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (listener != null) {
                        listener.onItemClick(itemView,getLayoutPosition());
                    }
                }
            });
		}
	}

	private List<Waypoint> m_listWaypoints;
	private List<Polygon> m_listPolygons;
	
	/**
	 * Both values stay -1 until setBackgroundId sets them together; -1 means no list background
	 * has been chosen.
	 */
	private int backgroundId = -1;
    private int backgroundResId = -1;

	/**
	 * Read only here, so a unit change made later has no effect until a new adapter is created.
	 */
	private boolean isMeter = true;

	/**
	 * Reference point for the straight-line distance fallback; when it is null, waypoints without
	 * a route distance show no distance.
	 */
	private Position wgsPosition;

	public TrafficPoiItemAdapter(List<Waypoint> results,List<Polygon> resultsFromServer,Position wgsPosition,Context activity) {
		isMeter = AppSettingsManager.Instance().isUnitSystemMeters();
		this.wgsPosition = wgsPosition;
		this.m_listWaypoints=results;
		this.m_listPolygons=resultsFromServer;
		this.context = activity;
	}

	/**
	 * Empties the very lists passed in, not copies of them, and throws a NullPointerException if
	 * either list is null.
	 */
	public void Clear() {
		m_listWaypoints.clear();
		m_listPolygons.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty. For example, 2 polygons and 3 waypoints give 5 rows.
		int size = m_listWaypoints == null ? 0 : m_listWaypoints.size();
		size += m_listPolygons == null ? 0 : m_listPolygons.size();
		return size;
	}

	/**
	 * The index refers to the polygon list only, not to the adapter position.
	 */
	public Polygon getPolygonItem(int position) {
		return m_listPolygons.get(position);
	}
	public int getPolygonItemCount(){
		if(null==m_listPolygons){
			return 0;
		}
		return m_listPolygons.size();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The index refers to the waypoint list only: adapter position minus getPolygonItemCount().
	 */
	public Waypoint getWaypointItem(int position) {
		return m_listWaypoints.get(position);
	}
	
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		
		// Applied before dispatch. The polygon binder then overrides it with its own color, and
		// the waypoint binder sets the background again.
		if ((backgroundId != -1) && (backgroundResId != -1)) {
			holder.itemView.setBackgroundResource(backgroundResId);
		}
		// Polygons come first, waypoints follow
		if(position >= 0 && position < getPolygonItemCount()){
			bindPolygonViewholder(holder,m_listPolygons.get(position),position);
		}else{
			// With 2 polygons, position 3 gives iPos 1, which is the second waypoint. A position
			// outside both lists binds nothing, so the row keeps its previous content.
			int iPos = position-getPolygonItemCount();
			if(iPos >= 0 && m_listWaypoints != null && iPos < m_listWaypoints.size()){
				bindWaypointViewholder(holder,m_listWaypoints.get(iPos),position);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View pointView = LayoutInflater.from(parent.getContext()).inflate(R.layout.traffic_item_view, parent, false);
		
		// processView runs on the inflated view before the holder looks up its children.
		processView(pointView);
		
		ViewHolder viewHolder = new ViewHolder(pointView);
		
		return viewHolder;
	}

	public void setBackgroundId(int id) {
        backgroundId = id;
        // The drawable is resolved once here, so binding does not query ResourceManager for every
        // row.
        backgroundResId = ResourceManager.Instance().getListBackgroundDrawableRes(id);
    }
	public void setNewList(List<Waypoint> results) {
		// Only the waypoint list is replaced; the polygon list stays as it is.
		this.m_listWaypoints = results;
		notifyDataSetChanged();
	}
	
	public void setNewList(List<Waypoint> results,Position wgsPos) {
		this.wgsPosition = wgsPos;
		setNewList(results);
	}
	/**
	 * No notification is sent, so the change only appears after the next refresh, for example a
	 * call to setNewList.
	 */
	public void setNewPolygonList(List<Polygon> results) {
		this.m_listPolygons = results;
	}
	 public interface OnItemClickListener {
        void onItemClick(View view ,int position);
    }
	 public void setOnItemClickListener(OnItemClickListener listenerr){
		 listener= listenerr;
	 }

	
	
	/**
	 * Fills a row for a polygon. The background color depends on day or night mode, and the event
	 * text is marked with the "bypassed" suffix.
	 */
	private void bindPolygonViewholder(final ViewHolder holder, Polygon objPolygon, int position){


		// The mode is checked at bind time, so rows bound before a mode switch keep their old
		// color until they are rebound.
		if (Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE) {
			holder.itemView.setBackgroundColor(Color.parseColor("#442323"));
		}else{
			holder.itemView.setBackgroundColor(Color.parseColor("#ffeeee"));
			holder.itemView.setBackgroundColor(Color.parseColor("#ffeeee"));
		}
		// The "length" value drives both the event description and the length display further
		// down.
		int tmc = objPolygon.getAttributeAsInt("length");
		String text = Traffic.getEventDescriptionForEventCode(AppSettingsManager.atoi(objPolygon.getAttributeAsString("EVENT1")), -1, -1, -1, -1, tmc);
		// Turns the first comma, with any surrounding space, into a line break: "Jam , slow
		// traffic" becomes "Jam\nslow traffic".
		text = text.replaceFirst(" ?, ?", "\n");
		text += context.getString(R.string.trafficpoi_bypassed);
		String roadNumber = objPolygon.getAttributeAsString("ROADNUM");
		String city = objPolygon.getAttributeAsString("CITY");
		String streetName = objPolygon.getAttributeAsString("STRNAME");
		String directionTo = objPolygon.getAttributeAsString("DIR");

		if (BuildConfig.isDebug()) {
			Timber.v("Item " + position + " roadNumber " + roadNumber + " city " + city + " streetName " + streetName + " directionTo " + directionTo);
		}
		holder.map.setVisibility(View.GONE);

		holder.roadName.setText(city);

		holder.roadName.setVisibility(View.VISIBLE);

		if (roadNumber.isEmpty()) {
			holder.roadNumbers.setVisibility(View.GONE);
		} else {
			holder.roadNumbers.setVisibility(View.VISIBLE);

			View bg = holder.roadNumbers;
			TextView t = holder.roadNumber;
			// Badge style comes from the first letter: A or E gets the highway shape with white
			// text, B, L or K get the interurban shape, and any other number gets no shape. All
			// non-highway cases use black text.
			if (roadNumber.startsWith("A") || roadNumber.startsWith("E")) {
				bg.setBackgroundResource(R.drawable.shape_traffic_highway);
				t.setTextColor(Color.WHITE);
			} else if (roadNumber.startsWith("B")) {
				bg.setBackgroundResource(R.drawable.shape_traffic_interurban);
				t.setTextColor(Color.BLACK);
			} else if (roadNumber.startsWith("L") || roadNumber.startsWith("K")) {
				bg.setBackgroundResource(R.drawable.shape_traffic_interurban);
				t.setTextColor(Color.BLACK);
			} else {
				bg.setBackgroundResource(0);
				t.setTextColor(Color.BLACK);
			}

			t.setText(roadNumber.substring(0));
		}

		holder.direction_to.setText(directionTo);
		holder.arrowDirection.setVisibility(directionTo.isEmpty() ? View.GONE : View.VISIBLE);

		// Gives "City, Street", or just "City" when there is no street. An empty city with street
		// "Main" gives ", Main".
		String start = city;
		if (!streetName.isEmpty()) {
			start += ", " + streetName;
		}

		holder.startEnd.setVisibility(View.VISIBLE);
		if (start.length() > 0) {
			holder.start.setText(start);
		}


		holder.arrowStartEnd.setVisibility(View.GONE);
		// When start is empty, the start line is hidden, but its old text from a recycled row is
		// not cleared.
		if (start.length() == 0) {
			holder.startEnd.setVisibility(View.GONE);
		}

		double distance = objPolygon.getAttributeAsDouble("DIST_FROM_CURR_POS_ON_ROUTE");

		// Convert to miles
		if (!isMeter) {
			// Divides by the kilometre-to-mile factor: a length of 1609 becomes 1000. The cast
			// truncates the length.
			distance = distance / 1.609;
			tmc = (int) (tmc / 1.609);
		}

		TrafficSymbol trafficSymbol = TrafficHelper.getTrafficSymbol(objPolygon);
		// For any symbol not listed, the icon is left unchanged and keeps whatever the recycled
		// row showed.
		switch (trafficSymbol) {
			case TRAFFICJAM:
				holder.icon.setImageResource(R.drawable.ic_traffic_stau);
				break;
			case CLOSED:
				holder.icon.setImageResource(R.drawable.ic_traffic_sperrung);
				break;
			case ACCIDENT:
				holder.icon.setImageResource(R.drawable.ic_traffic_unfall);
				break;
			case ROADWORK:
				holder.icon.setImageResource(R.drawable.ic_traffic_baustelle);
				break;
			case OTHER:
				holder.icon.setImageResource(R.drawable.ic_traffic_other);
				break;
			default:
				break;
		}

		holder.text.setVisibility(View.VISIBLE);
		holder.text.setText(text);
		// tmc/100 is integer division, so the value is already floored before rounding: 1250 gives
		// 1200 and 99 gives 0. A length under 100 shows blank, and INVISIBLE keeps the icon's
		// space in the layout.
		tmc = Math.round(tmc/100)*100;
		if (tmc >= 100) {
			holder.textLength.setText(Util.formatLength(tmc));
			holder.length_icon.setVisibility(View.VISIBLE);
		} else {
			holder.textLength.setText("");
			holder.length_icon.setVisibility(View.INVISIBLE);
		}
		// Any non-zero distance is shown here, including negative values; the waypoint binder
		// shows only positive ones.
		if (distance != 0) {
			holder.textDistance.setText(Util.formatLength(distance));
		} else {
			holder.textDistance.setText("");
		}
	}
	
	/**
	 * Fills a row for a waypoint. Unlike polygons, it adds an optional delay line, can fall back
	 * to a straight-line distance, and hides the bypass buttons.
	 */
	private void bindWaypointViewholder(final ViewHolder holder,Waypoint objWaypoint,int position){
		// Resetting to 0 when no background is set clears the polygon color a recycled row may
		// still carry.
		if(backgroundResId != -1) {
			holder.itemView.setBackgroundResource(backgroundResId);
		}else{
			holder.itemView.setBackgroundResource(0);
		}

		int tmc = UserAttributeHelper.getInt(objWaypoint, "LENGTH");
		String text = Traffic.getEventDescriptionForEventCode(UserAttributeHelper.getInt(objWaypoint, "EVENT1"), -1, -1, -1, -1, tmc);
		text = text.replaceFirst(" ?, ?", "\n");
		String roadNumber = UserAttributeHelper.getString(objWaypoint, "ROADNUM");
		String city = UserAttributeHelper.getString(objWaypoint, "CITY");
		String streetName = UserAttributeHelper.getString(objWaypoint, "STRNAME");
		String directionTo = UserAttributeHelper.getString(objWaypoint, "DIR");
		int delay = UserAttributeHelper.getInt(objWaypoint, "DELAY");

		if (BuildConfig.isDebug()) {
			Timber.v("Item " + position + " roadNumber " + roadNumber + " city " + city + " streetName " + streetName + " directionTo " + directionTo);
		}

		String strDelay = null;
		if (delay > 0) {
			// The delay is divided by 60 with integer division: 150 gives "2 min". A delay under
			// 60 gives "0 min".
			strDelay = String.format("%d min %s", (delay / 60), context.getString(R.string.delay));
		}

		holder.map.setVisibility(View.GONE);

		holder.roadName.setText(city);

		holder.roadName.setVisibility(View.VISIBLE);

		holder.buttonBypass.setVisibility(View.GONE);
		holder.buttonDontBypass.setVisibility(View.GONE);

		if (roadNumber.isEmpty()) {
			holder.roadNumbers.setVisibility(View.GONE);
		} else {
			holder.roadNumbers.setVisibility(View.VISIBLE);

			View bg = holder.roadNumbers;
			TextView t = holder.roadNumber;
			// Only an A prefix gets the highway style here. An E prefix, which the polygon binder
			// treats as highway, falls to the plain style.
			if (roadNumber.startsWith("A")) {
				bg.setBackgroundResource(R.drawable.shape_traffic_highway);
				t.setTextColor(Color.WHITE);
			} else if (roadNumber.startsWith("B")) {
				bg.setBackgroundResource(R.drawable.shape_traffic_interurban);
				t.setTextColor(Color.BLACK);
			} else if (roadNumber.startsWith("L") || roadNumber.startsWith("K")) {
				bg.setBackgroundResource(R.drawable.shape_traffic_interurban);
				t.setTextColor(Color.BLACK);
			} else {
				bg.setBackgroundResource(0);
				t.setTextColor(Color.BLACK);
			}

			t.setText(roadNumber.substring(0));
		}

		holder.direction_to.setText(directionTo);
		holder.arrowDirection.setVisibility(directionTo.isEmpty() ? View.GONE : View.VISIBLE);

		String start = city;
		if (!streetName.isEmpty()) {
			start += ", " + streetName;
		}

		holder.startEnd.setVisibility(View.VISIBLE);
		if (start.length() > 0) {
			holder.start.setText(start);
		}

		holder.arrowStartEnd.setVisibility(View.GONE);
		if (start.length() == 0) {
			holder.startEnd.setVisibility(View.GONE);
		}
		if (strDelay != null) {
			text += "\n" + strDelay;
		}

		// Fall back to the direct distance when no route distance is known
		double distance = UserAttributeHelper.getDouble(objWaypoint, "DIST_FROM_CURR_POS_ON_ROUTE");
		// A route distance of -1 means unknown. The distance is then measured straight from
		// wgsPosition, but only if the waypoint converts to a WGS84 position other than (0,0). If
		// that fails, the distance stays -1 and shows blank.
		if ((distance == -1) && (wgsPosition != null)) {
			Position wgsPos = Projection.internalCoordinatesToWGS84(objWaypoint.getPosition());
			if ((wgsPos != null) && ((wgsPos.getXCoord() != 0) || (wgsPos.getYCoord() != 0))) {
				distance = PositionHelper.getWGS84Distance(wgsPosition, wgsPos);
			}
		}

		// Convert to miles
		if (!isMeter) {
			distance = distance / 1.609;
			tmc = (int) (tmc / 1.609);
		}

		TrafficSymbol trafficSymbol = TrafficHelper.getTrafficSymbol(objWaypoint);
		switch (trafficSymbol) {
			case TRAFFICJAM:
				holder.icon.setImageResource(R.drawable.ic_traffic_stau);
				break;
			case CLOSED:
				holder.icon.setImageResource(R.drawable.ic_traffic_sperrung);
				break;
			case ACCIDENT:
				holder.icon.setImageResource(R.drawable.ic_traffic_unfall);
				break;
			case ROADWORK:
				holder.icon.setImageResource(R.drawable.ic_traffic_baustelle);
				break;
			case OTHER:
				holder.icon.setImageResource(R.drawable.ic_traffic_other);
				break;
			default:
				break;
		}

		holder.text.setVisibility(View.VISIBLE);
		holder.text.setText(text);
		tmc = Math.round(tmc/100)*100;
		if (tmc >= 100) {
			holder.textLength.setText(Util.formatLength(tmc));
			holder.length_icon.setVisibility(View.VISIBLE);
		} else {
			holder.textLength.setText("");
			holder.length_icon.setVisibility(View.INVISIBLE);
		}
		// Only positive distances are shown, so the unknown value -1 and zero both show as blank.
		if (distance > 0) {
			holder.textDistance.setText(Util.formatLength(distance));
		} else {
			holder.textDistance.setText("");
		}
	}
	
	

}
