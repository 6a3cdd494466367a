/*
 * Static helpers that turn traffic data from the navigation API into display values: an extent for
 * a message, a multi-line location header, and a TrafficSymbol chosen from a polygon, a waypoint
 * or a Traffic message. The Traffic variant checks speed, then update-class bits, then five event
 * codes through the private range predicates. Waypoint event codes come from user attributes via
 * UserAttributeHelper. Traffic availability from the licence is cached in two static flags that
 * isTrafficAvailable fills and reset clears.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Licence;
import de.velravik.android.api.LicenceFeature;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.enums.TrafficSymbol;

public class TrafficHelper 
{
	/** Id for wrong way driver traffic message */
	public static final int ID_WRONG_WAY_DRIVER = 1701;

    /**
     * Single-bit masks ANDed with getUpdateClasses(); a non-zero result means that class is
     * present.
     */
    private static final long UC_LEVEL_OF_SERVICE = 1 ;
    private static final long UC_ACCIDENT = 4 ;
    private static final long UC_ROADWORK = 1024 ;

	/** Traffic avaliable flag - this is set by characteristic of current licence */
	private static boolean isTrafficAvailable 	= false;
	/** Traffic checked flag - set once the licence was checked, cleared by reset method  */
	private static boolean trafficChecked 		= false;
	
	
    /**
     * Writes into the caller's pos1 and pos2 in place, so both must be non-null: pos1 gets the
     * smaller X with the larger Y, pos2 the larger X with the smaller Y. Example: start (10,50)
     * and end (30,20) give pos1 (10,50) and pos2 (30,20). Returns false, touching nothing, only
     * for a null traffic.
     */
    public static boolean getExtend( Traffic traffic, Position pos1, Position pos2 )
    {
    	if( traffic == null ) return false;
    	
    	Position traf_pos1 = traffic.getStartPosition();
    	Position traf_pos2 = traffic.getEndPosition();
    	
    	pos1.setXCoord( Math.min( traf_pos1.getXCoord(), traf_pos2.getXCoord() ) );	
    	pos1.setYCoord( Math.max( traf_pos1.getYCoord(), traf_pos2.getYCoord() ) );	
    	
    	pos2.setXCoord( Math.max( traf_pos1.getXCoord(), traf_pos2.getXCoord() ) );	
    	pos2.setYCoord( Math.min( traf_pos1.getYCoord(), traf_pos2.getYCoord() ) );	
    	
		return true;
    }
    
	/**
	 * Joins street, start and end with newlines, skipping nulls and an end equal to the start;
	 * "A3", "X", "Y" gives "A3\nX\nY", while "A3", "X", "X" gives "A3\nX".
	 */
	public static String getStringHeader( Traffic traffic ) 
	{
		String street_str, start_location, end_location;
		StringBuffer sb = new StringBuffer();;
		
		street_str = traffic.getStreetName();
		start_location = traffic.getStartLocation();
		end_location = traffic.getEndLocation(); 
		
		if( street_str != null ) 
			sb.append( street_str );
		
		if( start_location != null ) 
		{
			if( street_str != null && start_location.length() > 0 ) sb.append( "\n" );
			sb.append( start_location ); 
		}
		
		if( end_location != null && !end_location.equals( start_location ) ) 
		{ 
			// This newline depends only on the end text being non-empty, not on anything appended
			// before it.
			if( end_location.length() > 0 ) sb.append( "\n" );
			sb.append( end_location ); 
		}
		
		return sb.toString();
	}	
	
	/**
	 * CLOSED is the result for a null polygon and for any POITYPE not listed below.
	 */
	public static TrafficSymbol getTrafficSymbol( Polygon polygon ) 
	{
		TrafficSymbol symbol = TrafficSymbol.CLOSED;		
		
		if( polygon != null ) 
		{
			String typeStr  = polygon.getAttributeAsString( "POITYPE" );
			PoiType type = PoiType.typeIdStr( typeStr );
			
			switch ( type )
			{ 
				case TRAFFIC_CLOSED:
					symbol = TrafficSymbol.CLOSED; 
					break;

				case TRAFFIC_ROADWORK:
					symbol = TrafficSymbol.ROADWORK; 
					break;
					
				case TRAFFIC_JAM:
					symbol = TrafficSymbol.TRAFFICJAM; 
					break;

				case TRAFFIC_DANGEROUS:
				case TRAFFIC_ACCIDENT:
					symbol = TrafficSymbol.ACCIDENT; 
					break;
					
				case TRAFFIC_OTHER:
					symbol = TrafficSymbol.OTHER; 
					break;

				default:
					break;
			}
		}

		return symbol;
	}
	
	/**
	 * Same mapping as the polygon variant, but a null waypoint, null type or unlisted type falls
	 * back to TRAFFICJAM.
	 */
	public static TrafficSymbol getTrafficSymbol( Waypoint wp_item ) 
	{
		TrafficSymbol symbol = TrafficSymbol.TRAFFICJAM;
		
		if( wp_item == null ) return symbol;
		
		PoiType type = WaypointHelper.getPoiType( wp_item );
		
		if( type == null ) return symbol;
		
		switch ( type )
		{
			case TRAFFIC_CLOSED:
				return TrafficSymbol.CLOSED;
			case TRAFFIC_ROADWORK:
				return TrafficSymbol.ROADWORK;
			case TRAFFIC_JAM:
				return TrafficSymbol.TRAFFICJAM;
			case TRAFFIC_DANGEROUS:
			case TRAFFIC_ACCIDENT:
				return TrafficSymbol.ACCIDENT;
			case TRAFFIC_OTHER:
				return TrafficSymbol.OTHER;
			default:
				return symbol;
		}
	}
	
	/**
	 * Speed 0 means CLOSED; otherwise the accident bit beats the roadwork bit, then an accident
	 * event in slots 0 to 4 beats a roadwork event. Speed 40 with classes 1028 has both bits and
	 * yields ACCIDENT. A result still TRAFFICJAM with negative speed becomes OTHER, e.g. speed -1
	 * with no bits and no matching events.
	 */
	public static TrafficSymbol getTrafficSymbol( Traffic traffic ) 
	{
		TrafficSymbol symbol = TrafficSymbol.TRAFFICJAM;
				
		if( traffic == null ) return symbol;
		
		int speed	= traffic.getSpeed();
		
		if( speed == 0 ) symbol = TrafficSymbol.CLOSED;
		else
		{
			long classes = traffic.getUpdateClasses();
			
			if( ( UC_ACCIDENT & classes ) > 0 ) symbol = TrafficSymbol.ACCIDENT;
			else if( ( UC_ROADWORK & classes ) > 0 ) symbol = TrafficSymbol.ROADWORK;
			else
			{
				int event0 = traffic.getEvent( 0 );
				int event1 = traffic.getEvent( 1 );
				int event2 = traffic.getEvent( 2 );
				int event3 = traffic.getEvent( 3 );
				int event4 = traffic.getEvent( 4 ); 
				
				if(	isAccident( event0 ) || isAccident( event1 ) || isAccident( event2 ) || isAccident( event3 ) || isAccident( event4 ) ) symbol = TrafficSymbol.ACCIDENT;
				else if( isRoadwork( event0 ) || isRoadwork( event1 ) || isRoadwork( event2 ) || isRoadwork( event3 ) || isRoadwork( event4 ) ) symbol = TrafficSymbol.ROADWORK;
			}
			
			// is traffic-jam ?
			if( symbol == TrafficSymbol.TRAFFICJAM && speed < 0 ) symbol = TrafficSymbol.OTHER; 
		}
		
		return symbol;
	}
	
	/**
	 * True when any of the five event slots holds a code from 70 to 76 inclusive.
	 */
	public static boolean isReducedSpeedEvent( Traffic traffic ) 
	{
		int event0 = traffic.getEvent( 0 );
		int event1 = traffic.getEvent( 1 );
		int event2 = traffic.getEvent( 2 );
		int event3 = traffic.getEvent( 3 );
		int event4 = traffic.getEvent( 4 ); 
		
		return( isReducedSpeed( event0 ) || isReducedSpeed( event1 ) || isReducedSpeed( event2 ) || isReducedSpeed( event3 ) || isReducedSpeed( event4 ) );
	}

	/**
	 * Checks EVENT1 to EVENT5 in order and stops at the first match. Missing or non-numeric
	 * attributes read as -1 through UserAttributeHelper.getInt, so an eventID of -1 matches any
	 * waypoint lacking one of them.
	 */
	public static boolean isTMCEvent( Waypoint item, int eventID ) 
	{
		int event;
		
		// check 1. event
		event = UserAttributeHelper.getInt( item, "EVENT1" );
		if( event == eventID ) return true;

		// check 2. event
		event = UserAttributeHelper.getInt( item, "EVENT2" );
		if( event == eventID ) return true;

		// check 3. event
		event = UserAttributeHelper.getInt( item, "EVENT3" );
		if( event == eventID ) return true;

		// check 4. event
		event = UserAttributeHelper.getInt( item, "EVENT4" );
		if( event == eventID ) return true;

		// check 5. event
		event = UserAttributeHelper.getInt( item, "EVENT5" );
		if( event == eventID ) return true;
		
		return false;
	}
    
	/**
	 * Once checked, returns the cached result without touching the licence. An uninitialized API
	 * gives false without caching, so a later call checks again. Otherwise the result is true when
	 * any licence feature name starts with "TrafficEvent".
	 */
	public static boolean isTrafficAvailable() 
	{
		if( trafficChecked ) return isTrafficAvailable;
    	if( !ApiHelper.Instance().isApiInitialized() ) return false;
    
 	   	Iterable<LicenceFeature> features = Licence.getFeatures(); 
 	   	for( LicenceFeature lfeature : features ) 
 	   	{
 			if( lfeature.getName().startsWith( "TrafficEvent" ) ) 
 			{
 				isTrafficAvailable = true;
 				trafficChecked = true;
 			   	return true;
 			}
 	   	}

	   	// set static traffic availability variable
	   	trafficChecked = true;
	   	isTrafficAvailable = false;
	   	return false;
	}
	
	/**
	 * The next isTrafficAvailable call then re-reads the licence features.
	 */
	public static void reset() 
	{
		isTrafficAvailable = false;
		trafficChecked = false;
	}
	
    /**
     * Single codes and inclusive ranges; for example 215 and 272 both match, 273 does not.
     */
    private static boolean isAccident( int eventcode ) 
    {
		return ( (eventcode == 12) || (eventcode == 200) || (eventcode == 208) || (215 <= eventcode && eventcode <= 272) || (eventcode == 274) || (348 <= eventcode && eventcode <= 350) || (352 <= eventcode && eventcode <= 355)
				|| (379 <= eventcode && eventcode <= 383) || (eventcode == 385) || (eventcode == 387) || (eventcode == 388) || (eventcode == 390) || (eventcode == 857) || (eventcode == 858) );
    }
    
    private static boolean isReducedSpeed( int eventcode ) 
    {
		return (70 <= eventcode && eventcode <= 76) ;
    }

    /**
     * Ranges are inclusive: 710 through 749 match, 750 does not.
     */
    private static boolean isRoadwork( int eventcode ) 
    {
        return (eventcode == 51) ||
        (eventcode == 351) ||
        (710<= eventcode && eventcode <= 749) ||
        (812<= eventcode && eventcode <= 814) ||
        (eventcode == 852) ||
        (eventcode == 856);
    }    
}
