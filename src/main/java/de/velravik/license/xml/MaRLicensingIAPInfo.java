/*
 * Holds one in-app product from a reply. Each field keeps its default if the matching element is
 * absent.
 */
package de.velravik.license.xml;

import java.util.Date;

public class MaRLicensingIAPInfo {

	public final static String ROOT_ELEMENT = "iapProduct";
	
	public Date activeUntil = new Date(0);
	public String id = null;
	public boolean insideTrial = true;

}
