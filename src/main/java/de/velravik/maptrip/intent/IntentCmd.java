package de.velravik.maptrip.intent;

/**
 * Each constant names a command only; the positions it needs travel separately as
 * IntentPositionData in data and out.origin. Origin and destination must be given the same way,
 * because IntentPositionData.getWaypoint takes the address form whenever city or zip is set and
 * the coordinate form otherwise, so a mixed pair would be resolved differently. Commands without
 * positions, such as the SHOW_ and EXIT_ ones, take no data. Inserting or reordering constants
 * shifts ordinal() and values() order.
 */
public enum IntentCmd {
	/**
	 * Starts a navigation with the given data. If out.origin is present,
	 * the navigation starts at this position and out.destination is taken as
	 * destination. If no out.origin is set the navigation starts at
	 * the current vehicle position. There are several ways so specify a position 
	 * (see IntentPositionData structure below). Both out.origin and out.destination
	 * needs to be specified in the same manner, e.g. if out.destination contains
	 * an address both out.origin and out.destination need to point to an address.
	 * It is not possible to mix address with coordinate information. 
	 * 
	 * data:		<IntentPositionData>	// for destination
	 * out.origin: <IntentPositionData>	// optional, for origin
	 */
	START_NAVIGATION,

	/**
	 * Starts a simulation with the given data. If out.origin is present,
	 * the simulation starts at this position else the last known position will be taken.
	 * The navigation starts at this position and out.destination is taken as
	 * destination. If no out.origin is set the navigation starts at
	 * the current vehicle position. There are several ways so specify a position 
	 * (see IntentPositionData structure below). Both out.origin and out.destination
	 * needs to be specified in the same manner, e.g. if out.destination contains
	 * an address both out.origin and out.destination need to point to an address.
	 * It is not possible to mix address with coordinate information. 
	 * 
	 * data:		<IntentPositionData>	// for destination and optionally detination2
	 * out.origin:	<IntentPositionData>	// optional, start position otherwise take last known position
	 */
	START_SIMULATION,

	/**
	 * Starts a navigation to "Home". If out.origin is set the navigation starts
	 * at this point, in any other case at the current vehicle position.
	 * 
	 * out.origin:	<IntentPositionData>	// optional, for alternativly used origin
	 */
	FAVORITE_HOME,

	/**
	 * Starts a navigation to the work destination. If out.origin is set the navigation starts
	 * at this point, in any other case at the current vehicle position.
	 * 
	 * out.origin:	<IntentPositionData>	// optional, for alternativly used origin
	 */
	FAVORITE_WORK,

	/**
	 * Shows the navigation history ("Letztes Ziel").
	 */
	SHOW_HISTORY,

	/**
	 * Shows the menu.
	 */
	SHOW_MENU,

	/**
	 * Shows the follow me map. This is also the initial screen.
	 */
	SHOW_FOLLOWME,

	/**
	 * Show the "Reset Route" dialog.
	 */
	SHOW_REFROUTE,
	
	/**
	 * Show the address dialog
	 */
	SHOW_ADDRESS,

	/**
	 * Exit the application.
	 */
	EXIT_APPLICATION, 
	
	/**
	 * Shows the route. If a route is active, it only needs to data.position. If no route is active, it needs 
	 * also origin (via action.SHOW_ROUTE_ROUTE_DATA in out.origin)
	 * 
	 * data:		<IntentPositionData>	// for destination and optionally detination2
	 * out.origin:	<IntentPositionData>	// optional, start position otherwise take last known position
	 */
	SHOW_ROUTE,	
}
