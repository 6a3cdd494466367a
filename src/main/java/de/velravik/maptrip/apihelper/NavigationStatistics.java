/*
 * Value object for route statistics: length in meters, drive time in seconds, fuel in milliliters
 * and an onboard flag. A value of -1 marks a figure that was not set. The protected constructor
 * starts with all three figures at -1; the public one sets only fuel to -1.
 */
package de.velravik.maptrip.apihelper;

public class NavigationStatistics {

	private int routeLength_Meters;
	private int driveTime_Seconds;
	private int fuelConsumption_Milliliters;
	private boolean isOnboard;
	
	public NavigationStatistics(int driveTime_Seconds, int routeLength_Meters) {
		super();
		this.routeLength_Meters = routeLength_Meters;
		this.driveTime_Seconds = driveTime_Seconds;
		fuelConsumption_Milliliters = -1;
		isOnboard = true;
	}

	protected NavigationStatistics() {
		super();
		routeLength_Meters = -1;
		driveTime_Seconds = -1;
		fuelConsumption_Milliliters = -1;
		isOnboard = true;
	}

	public int getDriveTimeSeconds() {
		return driveTime_Seconds;
	}

	public int getFuelConsumptionMilliliters() {
		return fuelConsumption_Milliliters;
	}
	public int getRouteLengthMeters() {
		return routeLength_Meters;
	}

	public boolean isOnboard() {
		return isOnboard;
	}

	public void setDriveTimeSeconds(int driveTime_Seconds) {
		this.driveTime_Seconds = driveTime_Seconds;
	}

	public void setFuelConsumptionMilliliters(int fuelConsumption_Milliliters) {
		this.fuelConsumption_Milliliters = fuelConsumption_Milliliters;
	}

	public void setIsOnboard(boolean isOnboard) {
		this.isOnboard = isOnboard;
	}
	
	public void setOffset(int offsetTime, int offsetLen) {
		// Adds to the current values: 600 s and 5000 m with offsets 60 and 200 become 660 s and
		// 5200 m.
		driveTime_Seconds += offsetTime;
		routeLength_Meters += offsetLen;
	}

	public void setRouteLengthMeters(int routeLength_Meters) {
		this.routeLength_Meters = routeLength_Meters;
	}

	
	@Override
	public String toString() {
		// The onboard flag is not part of the text.
		StringBuffer s = new StringBuffer("Length: " + routeLength_Meters);
		s.append(" Time: " + driveTime_Seconds);
		s.append(" Fuel: " + fuelConsumption_Milliliters);
		return s.toString();
	}

}
