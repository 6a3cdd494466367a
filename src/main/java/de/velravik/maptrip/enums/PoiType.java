/*
 * Enum of POI categories, each with a type id string; typeIdStr sorts a string into a category by
 * checking whether it contains one of those ids.
 */
package de.velravik.maptrip.enums;

public enum PoiType {
	CLEVER_TANKEN("CleverTanken"),
	MAR_CLEVER_TANKEN("Tankstelle"),
	MAR_ADAC_PARKING("Parkplatzinfo"),
	MAR_UGC("MaR UGC"),
	PREPARK("prepark"),
	BLITZER_STATIC("BlitzerDeStatic"),
	BLITZER_MOBILE("BlitzerDeMobile"),
	USERPOI("1000000"),
	MCDONALDS("MCDONALDS"),
	BURGERKING("BURGERKING"),
	EDEKA("EDEKA"),
	ALDI("ALDI"),
	LIDL("LIDL"),
	REWE("REWE"),
	STARBUCKS("STARBUCKS"),
	SUBWAY("SUBWAY"),

	TRAFFIC_CLOSED("closed"),
	TRAFFIC_OTHER("other"),
	TRAFFIC_DANGEROUS("dangerous situation"),
	TRAFFIC_ROADWORK("roadwork"),
	TRAFFIC_JAM("traffic jam"),
	TRAFFIC_ACCIDENT("accident"),

	DAYEVENT("1100000"),
	KILLERCURVE("killerCurves03"),
	PARKOPEDIA("Parkopedia"),
	FILIALISTEN("filialist"),
	FREEPARKINGLOTS("FreeParkingLots"),
	NONE("NONE");


	private String typeId;
	
	private  PoiType(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
	}

	// returns the first type whose id is contained in the given string
	public static PoiType typeIdStr(String sTypeId) {
		if (sTypeId == null) {
			return null;
		}
		
		// Declaration order breaks ties: a string containing both "CleverTanken" and "Tankstelle"
		// returns CLEVER_TANKEN. A string that matches nothing, the empty string included, returns
		// NONE; null returns null.
		for (PoiType type : PoiType.values()) {
			if(sTypeId.contains(type.getTypeId())){
				return type;
			}
		}
		return PoiType.NONE;
	}

}
