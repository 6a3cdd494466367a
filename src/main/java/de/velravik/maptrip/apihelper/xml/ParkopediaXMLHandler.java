/*
 * Reads parking-space XML through SAX callbacks, gathering price entries into one
 * ParkopediaParkingPrice and storing it on the given Waypoint when a space element closes. Each
 * price element's attributes are added in startElement, and the currency is taken from the prices
 * element. At the end of a space, the POI flag, the currency and the serialized price object are
 * written as user attributes.
 */
package de.velravik.maptrip.apihelper.xml;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParkopediaXMLHandler extends DefaultHandler {

	private ParkopediaParkingPrice price;
	private static final String xmlsPOI = "space";
	private static final String xmlsPLDYN = "fzgId";
	private static final String xmlsPRICES = "prices";
	private static final String xmlsPRICE = "price";
	private static final String xmlsCURRENCY = "currency";

	private String currency;

	private boolean bInsideParkingPrice = false;

	private boolean bInsideParkingDynInfo = false;

	private StringBuilder buf = new StringBuilder();
	private String currentValue = null;

	private boolean bInsidePoi = false;

	private Waypoint wpt;

	public ParkopediaXMLHandler(Waypoint wpt) {
		super();
		this.currentValue = null;
		// A single price object serves the whole handler and is never reset, so entries from every
		// price element encountered accumulate in it.
		price = new ParkopediaParkingPrice();
		currency = "";
		this.wpt = wpt;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		if (buf != null) {
			for (int i = start; i < start + length; i++) {
				this.buf.append(ch[i]);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		this.currentValue = buf.toString();
		buf = new StringBuilder();

		// End tags outside a space do nothing here. Price entries, however, are recorded in
		// startElement whatever the space flag says.
		if (!bInsidePoi)
			return;

		if (bInsideParkingPrice) {
			if (localName.equals(xmlsPRICE)) {
				bInsideParkingPrice = false;
			}
		} else if (localName.equals(xmlsPOI)) {
			UserAttributeHelper.setBoolean(this.wpt,
					"PARKOPEDIA_PARKING_POI", true);
			UserAttributeHelper.setString(this.wpt, "parking_price_currency",
					currency);
			// If serialization throws, the stack trace is printed and the parking_price attribute
			// is left unset, though the flag and currency were already written.
			try {
				UserAttributeHelper.setSerializedObject(this.wpt,
						"parking_price", price);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bInsidePoi = false;
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		buf = new StringBuilder();

		if (localName.equals(xmlsPOI)) {
			if (!bInsidePoi) {
				bInsidePoi = true;
				bInsideParkingPrice = false;
				bInsideParkingDynInfo = false;
			}
		} else if (localName.equals(xmlsPLDYN)) {
			if (!bInsideParkingDynInfo) {
				bInsideParkingDynInfo = true;
			}
		} else if (localName.equals(xmlsPRICE)) {
			// The three lists grow together, keeping their indices aligned. Hours and duration
			// store the raw attribute value. An amount such as "2.50" adds 2.5, while a missing or
			// non-numeric amount adds -1.0 instead.
			price.hours.add(attributes.getValue("hours"));
			try {
				price.amount.add(Double.parseDouble(attributes.getValue("amount")));
			} catch (Exception e) {
				e.printStackTrace();
				price.amount.add(-1.0);
			}
			
			price.duration.add(attributes.getValue("duration"));
		} else if (localName.equals(xmlsPRICES)) {
			// Any later prices element replaces the currency.
			currency = attributes.getValue("currency");
		}
	}
}
