/*
 * A plain holder of six string fields. cmd starts empty and the rest start null.
 */
package de.velravik.license.xml;

public class MaRLicensingLog {
	public String cmd = "";
	public String id = null;
	public String map = null;
	public String product = null;
	public String registered = null;
	public String requestid = null;
}
