/*
 * Mutable record of one parking place, with every value held as a string. reset() sets them all to
 * empty strings, and the constructor calls it, so no field starts out null.
 */
package de.velravik.maptrip.apihelper.xml;

public class PreparkUnit {

	public String sCountry;
	public String sCurrentParkingSituation;
	public String sDescription;
	public String sFeatures;

	public String sId;
	public String sName;
	public String sNumberOfParkings;
	public String sParkingType;
	public String sStreet;
	public String sValidUntil;

	PreparkUnit() {
		reset();
	}

	public void reset() {
		sId = "";
		sName = "";
		sCountry = "";
		sStreet = "";
		sNumberOfParkings = "";
		sParkingType = "";
		sDescription = "";
		sFeatures = "";
		sCurrentParkingSituation = "";
		sValidUntil = "";

	}
}
