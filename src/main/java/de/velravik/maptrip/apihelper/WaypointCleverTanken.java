/*
 * Reads and writes fuel station data kept in waypoint user attributes: a station id under
 * "OVL_ID", one price string per fuel type keyed by the Fueltype name, and "openingtime" and
 * "payment" text. The preferred fuel type from AppSettingsManager picks which price the
 * preferred-price methods read. mockFuelWaypoint builds a sample station through the same setters.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.settings.AppSettingsManager;

public class WaypointCleverTanken 
{
	/**
	 * Tries the exact enum name first, then case-insensitive matches for six names, so "diesel"
	 * fails the loop and returns Diesel; anything else returns null.
	 */
	static public Fueltype StringToFueltype( String fueltypeString )
	{
		for( Fueltype fueltype : Fueltype.values() ) 
			if( fueltypeString.equals( fueltype.name() ) ) return fueltype; 
		
		if(fueltypeString.equalsIgnoreCase("SuperE5")) return Fueltype.SuperE5;
		if(fueltypeString.equalsIgnoreCase("Diesel"))  return Fueltype.Diesel;
		if(fueltypeString.equalsIgnoreCase("SuperE10")) return Fueltype.SuperE10;
		if(fueltypeString.equalsIgnoreCase("SuperPlus")) return Fueltype.SuperPlus;
		if(fueltypeString.equalsIgnoreCase("Erdgas")) return Fueltype.Erdgas;
		if(fueltypeString.equalsIgnoreCase("Autogas")) return Fueltype.Autogas;
		
		return null;
	}
	
	
	/**
	 * A null waypoint gives an empty id, which isFuelStation treats as not a station.
	 */
	static public String getCleverTankenID( Waypoint waypoint )
	{
		if( waypoint == null ) return "";
 
		return waypoint.getUserAttribute( "OVL_ID" );
	}

	static public String getFuelWaypointPrice( Waypoint fuelWaypoint, String fuelType )
	{
		if (fuelType == null || fuelType.isEmpty()) return "";
		
		return fuelWaypoint.getUserAttribute( fuelType );
	}
	
	/**
	 * A null fuel type and a null or empty stored price both become "".
	 */
	static public String getFuelWaypointPrice( Waypoint fuelWaypoint, Fueltype fuelType )
	{
		if( fuelType == null) return "";
		
		String price = fuelWaypoint.getUserAttribute( fuelType.name() );
		
		if (price == null || price.isEmpty()) return "";
		else return price;
	}	
	
	/**
	 * Appends opening time and payment to the country-less address, each on its own line and only
	 * when non-empty.
	 */
	static public String getFuelstationDescription( Waypoint waypoint )
	{
		if (waypoint == null) return "";
		
		String addressString = WaypointHelper.getAddressStringWithoutCountry(waypoint);
		
		String openingTime = waypoint.getUserAttribute("openingtime");

		if (!openingTime.isEmpty())	addressString = addressString.concat("\n").concat(openingTime);
		
		String payment = waypoint.getUserAttribute( "payment" ); 
		
		if (!payment.isEmpty())	addressString = addressString.concat("\n").concat(payment);
		
		return addressString;
	}

	static public String getOpeningTime( Waypoint waypoint ) 
	{
		return waypoint.getUserAttribute( "openingtime" ); 
	}
	
	static public String getPayment( Waypoint waypoint )
	{
		return waypoint.getUserAttribute( "payment" ); 
	}

	/**
	 * Returns 0.0 when no preferred type is set, the price is empty, or it does not parse as a
	 * double, so 0.0 also stands for no usable price.
	 */
	static public double getPreferredFuelPrice( Waypoint waypoint )
	{
		
		Fueltype fuelType = AppSettingsManager.Instance().getPreferredFueltype(); 

		if( fuelType == null ) return 0.0;
		
		String priceString = waypoint.getUserAttribute( fuelType.name() );

		if (priceString.isEmpty()) return 0.0;
		
		double price;
		
		try	{	price=Double.parseDouble(priceString); }	
		catch (Exception ex) { return 0.0; }
		
		return price;	
	}
	
	/**
	 * Formats type name, space, stored price and a euro sign; a stored "1.509" for SuperE10 gives
	 * "SuperE10 1.509€".
	 */
	static public String getPreferredFuelPriceText( Waypoint waypoint )
	{
		Fueltype fuelType = AppSettingsManager.Instance().getPreferredFueltype(); 

		if( fuelType == null ) return "";
		
		String fuelTypeStr = fuelType.name(); 
		
		String priceString = waypoint.getUserAttribute( fuelTypeStr );
		
		if (priceString.isEmpty()) return "";
		
		return fuelTypeStr+ " " +priceString+"€"; 
	}
	
	static public boolean isFuelStation( Waypoint waypoint )
	{
		return ( ( getCleverTankenID( waypoint ).length() > 0 ) ? true : false ); 
	}

	/**
	 * Returns the waypoint it was given, so calls can be chained.
	 */
	static public Waypoint setFuelWaypointPrice( Waypoint wp, String fueltype, String price )
	{
		wp.setUserAttribute( fueltype, price );
		
		return wp;
	}
	
	/**
	 * Keys by the enum name, the same key the Fueltype getters read.
	 */
	static public Waypoint setFuelWaypointPrice( Waypoint wp, Fueltype fueltype, String price )
	{
		return setFuelWaypointPrice( wp, fueltype.name(), price );
	}
	
	
	/**
	 * Helper method to create preset or mock waypoint 
	 * @return fuel station waypoint with sample prices
	 */
	public static Waypoint mockFuelWaypoint() {
			
		Waypoint mockFuelWaypoint = new Waypoint();
		mockFuelWaypoint.setCity("Bonn");
		mockFuelWaypoint.setName("Aral Godesberger Allee");
		mockFuelWaypoint.setStreet("Godesberger Allee");
		mockFuelWaypoint.setHouseNo("131");
		mockFuelWaypoint.setZIP("53175");
		mockFuelWaypoint.setCountry("D");
		Position position = new Position();
		position.setXCoord(794447.0);
		position.setYCoord(6568626);
		mockFuelWaypoint.setPosition(position);
		setFuelWaypointPrice(mockFuelWaypoint, Fueltype.SuperE5, "1.529 €");
		setFuelWaypointPrice(mockFuelWaypoint, Fueltype.SuperE10, "1.509 €");
		setFuelWaypointPrice(mockFuelWaypoint, Fueltype.Diesel, "1.309 €");
		// This id makes isFuelStation return true for the mock.
		mockFuelWaypoint.setUserAttribute("OVL_ID", "8902");
		
		return mockFuelWaypoint;
	}
}
