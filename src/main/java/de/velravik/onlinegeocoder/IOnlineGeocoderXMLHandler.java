/*
 * Base type for SAX handlers that collect parsed geocoding results as Waypoint lists.
 */
package de.velravik.onlinegeocoder;

import de.velravik.android.api.Waypoint;

import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

public abstract class IOnlineGeocoderXMLHandler extends DefaultHandler {

	public abstract ArrayList<Waypoint> getAddresses();	
}
