/*
 * Turns an XML response of address elements, each with a nested wgs84 coordinate element, into
 * Waypoints during SAX parsing. startElement opens either a Waypoint or a Position and records
 * which one is being filled. endElement stores child text into that object. When wgs84 closes, the
 * Position is attached to the Waypoint, and when address closes, the Waypoint is added to the
 * list.
 */
package de.velravik.onlinegeocoder;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OGeocoderXMLHandler extends IOnlineGeocoderXMLHandler {

	private ArrayList<Waypoint> addresses = null;
	private Waypoint address;
	private Position wgs84;

	private static final String ADDRESS = "address";
	private static final String WGS84   = "wgs84";
	
	private StringBuilder buf = new StringBuilder();
	
	private String currentObject = null;
	
	private String currentValue = null;

	public OGeocoderXMLHandler() {
		super();
		currentValue = null;
		addresses = new ArrayList<Waypoint>();
	}

	public void characters(char[] characterArray, int start, int length) throws SAXException {
		// Text may arrive in several chunks, so it is collected until the next tag boundary.
		if (buf == null) return;
		for (int i=start; i < start + length; i++) {
			buf.append(characterArray[i]);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		currentValue = buf.toString();
		buf = new StringBuilder();
		
		if (address == null) {
			return;
		}
		
		// Every closed address is added to the list, with no check on its fields.
		if(currentObject.equals(ADDRESS)) {
			if(localName.equals(ADDRESS)) {
				addresses.add(address);
				address = null;
			} else if (localName.equals("district")) {
				address.setDistrict(currentValue);
			} else if (localName.equals("zipcode")) {
				address.setZIP(currentValue);
			} else if (localName.equals("city")) {
				address.setCity(currentValue);
			} else if (localName.equals("street")) {
				address.setStreet(currentValue);
			} else if (localName.equals("housenumber")) {
				address.setHouseNo(currentValue);
			} else if (localName.equals("landcode")) {
				address.setCountry(currentValue);
			}
		} else if (currentObject.equals(WGS84)) {
			if (localName.equals(WGS84)) {
				address.setPosition(wgs84);
				// Switching back to ADDRESS lets tags after the wgs84 block keep filling the same
				// Waypoint.
				currentObject = ADDRESS;
			} else if (localName.equals("x")) {
				// Non-numeric text makes parseDouble throw NumberFormatException, and that
				// exception ends the whole parse.
				wgs84.setXCoord(Double.parseDouble(currentValue));
			} else if (localName.equals("y")) {
				wgs84.setYCoord(Double.parseDouble(currentValue));
			}
		}
	}
	
	
	@Override
	public ArrayList<Waypoint> getAddresses() {
		return addresses;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attributes);
	    buf = new StringBuilder();
		if (localName.equals(ADDRESS)) {
			address = new Waypoint();
			currentObject = ADDRESS;
		} else if (localName.equals(WGS84)) {
			wgs84 = new Position();
			currentObject = WGS84;
		}
	}

}
