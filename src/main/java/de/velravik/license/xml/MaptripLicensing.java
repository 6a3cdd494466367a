/*
 * A plain holder of nine public string fields, each null until a caller assigns it. There is no
 * parsing or checking here.
 */
package de.velravik.license.xml;

public class MaptripLicensing {
	public String ACK_key = null;
	public String ERR_description = null;
	public String ERR_number = null;
	public String SWK_custid = null;
	public String SWK_distid = null;
	public String SWK_key = null;
	public String SWK_leday = null;
	public String SWK_lemonth = null;
	public String SWK_leyear = null;
}
