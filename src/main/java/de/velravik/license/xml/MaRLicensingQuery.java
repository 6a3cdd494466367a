/*
 * A plain holder. count starts at 0, message starts empty, and the other two start at -1.
 */
package de.velravik.license.xml;

public class MaRLicensingQuery {
	public int count = 0;
	public String message = "";
	public long registeredTimestamp = -1;
	public int remainingDaysOffboard = -1;
}
