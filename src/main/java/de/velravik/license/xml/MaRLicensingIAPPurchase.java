/*
 * Holds the fields of a purchase reply, taken from children of a Message element. code stays -1 if
 * no code element parses.
 */
package de.velravik.license.xml;

public class MaRLicensingIAPPurchase {

	public final static String ROOT_ELEMENT = "Message";
	
	public int code = -1;
	public String iap= null;
	public String product = null;
	public String text = null;

}
