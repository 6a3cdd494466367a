/*
 * A plain holder for an error code and a message, both null until set.
 */
package de.velravik.license.xml;

public class IWLicensingLog {
	public String errorcode = null;
	public String message = null;
}
