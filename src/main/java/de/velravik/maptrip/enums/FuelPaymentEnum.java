/*
 * Enum of payment methods, each holding a display string; nameOf finds a constant by that string,
 * not by the Java constant name.
 */
package de.velravik.maptrip.enums;

public enum FuelPaymentEnum {
	CASH("Cash"),
	EC("EC"),
	EUROCARD_MASTERCARD("EuroCard/MasterCard"),
	VISA("VISA"),
	GIROCARD("girocard"),
	AMERCIANEXPRESS("American Express"),
	DINSERSCLUB("Diners Club"),
	AGIP("AGIP Tankkarte"),
	ARAL("AralCard"),
	AVIA("AVIA Tankkarte"),
	BP_PLUS("BP Plus Tankkarte"),
	CARTE_BLEU("Carte Bleu"),
	COOL_DRIVER_CARD("Cool-Driver-Card"),
	DKV("DKV"),
	ESSO("Esso Card"),
	EUROSHELL("euroShell Tankkarte"),
	JET("JET Tankkarte"),
	LOMO("LOMO Tankkarte"),
	MERCEDES("MercedesServiceCard"),
	MYCARD("myCard Flottenkarte"),
	NOVOFLEET("NOVOFLEET"),
	OMV("OMV Tankkarte"),
	PANEUROTE("PanEurope"),
	PICKPOINT("PickPoint"),
	ROADRUNNER("Roadrunner"),
	ROUTEX("Routex"),
	SVG("SVG Tankkarte"),
	UTA("UTA"),
	WESTFALEN("Westfalen Service Card");


	private String typeId;
	
	private  FuelPaymentEnum(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
	}

	/**
	 * Exact, case-sensitive linear match on typeId: "VISA" returns VISA, while "visa" returns
	 * null, as does a null argument, because equals(null) is false.
	 */
	public static FuelPaymentEnum nameOf(String sTypeId) {
		FuelPaymentEnum[] arr = values();
		for (FuelPaymentEnum type : arr) {
			if(type.getTypeId().equals(sTypeId)){
				return type;
			}
		}
		return null;
	}

}
