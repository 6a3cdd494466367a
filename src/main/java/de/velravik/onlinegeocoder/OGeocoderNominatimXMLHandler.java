/*
 * Turns an XML response made of place elements into Waypoints as the SAX parser streams it.
 * startElement opens a Waypoint for each place, sets its position from the lat and lon attributes,
 * and marks transport and amenity places to skip. endElement copies child text into the open
 * Waypoint and stores it when the place closes. Both callbacks reset the text buffer, so each
 * value is only the text seen since the last tag.
 */
package de.velravik.onlinegeocoder;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.resource.CountryData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OGeocoderNominatimXMLHandler extends IOnlineGeocoderXMLHandler {

	private ArrayList<Waypoint> addresses = null;
	private Waypoint address;
	private Position wgs84;

	private static final String PLACE   = "place";
	
	private StringBuilder buf = new StringBuilder();
	
	private String currentObject = null;
	private String currentValue = null;
	
	private boolean skip = false; // skip place and all children if true

	public OGeocoderNominatimXMLHandler() {
		super();
		currentValue = null;
		addresses = new ArrayList<Waypoint>();
	}

	public void characters(char[] characterArray, int start, int length) throws SAXException {
		if (buf == null) return;
		// SAX may split one text node into several chunks, so the chunks are appended rather than
		// assigned.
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
		// For a skipped place every child is ignored and only the closing place tag is handled.
		// Several tags fill the same field, and the last one to close wins. For example, a suburb
		// closing after a neighbourhood sets the district to the suburb.
		if(currentObject.equals(PLACE)) {
			if (!(localName.equals(PLACE)) && skip)
				return;
			if(localName.equals(PLACE)) {
				// A place is added only when its city is non-empty.
				if (address.getCity().length() > 0) {
					addresses.add(address);
					address = null;
				}
			} else if (localName.equals("city_district") || localName.equals("neighbourhood") || localName.equals("suburb")) {
				address.setDistrict(currentValue);
			} else if (localName.equals("postcode")) {
				address.setZIP(currentValue);
			} else if (localName.equals("city") || localName.equals("village") || localName.equals("town") || localName.equals("hamlet")) {
				address.setCity(currentValue);
			} else if (localName.equals("road")) {
				address.setStreet(currentValue);
			} else if (localName.equals("house_number")) {
				address.setHouseNo(currentValue);
			} else if (localName.equals("country_code")) {
				address.setCountry(CountryData.getISO3ByISO2(currentValue));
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
		if (localName.equals(PLACE)) {
			skip = false;
			address = new Waypoint();
			if (attributes != null) { 
				// Any exception here ends the remaining checks but keeps whatever was already set.
				// This happens, for example, when the lat, lon, class or type attribute is
				// missing. A type of bus_stop ends with _stop and marks the place as skipped.
				try {
					double lat = Double.parseDouble(attributes.getValue("lat"));
					double lon = Double.parseDouble(attributes.getValue("lon"));
					address.setPosition(Position.createWGS84Position(lat, lon));
					// geocoder tag heuristics: skip transport and amenity places
					String class_ = attributes.getValue("class");
					if (class_.equals("railway") || class_.equals("aeroway") || class_.equals("waterway") || class_.equals("amenity")) skip = true;
					String type = attributes.getValue("type");
					if (type.endsWith("_stop")) skip = true;
				} catch (Exception e) {
					// ignore
				}
			} 
			currentObject = PLACE;
		}
	}

}
