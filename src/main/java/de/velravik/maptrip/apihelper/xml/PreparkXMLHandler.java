/*
 * Reads poi elements from parking XML through SAX callbacks, building a PreparkUnit from each
 * poi's child element texts. A handler made without a waypoint appends each finished unit to
 * PreparkUnits. A handler given a waypoint writes each finished unit's fields onto that waypoint,
 * so a later poi overwrites an earlier one. isStatusOK compares sStatusValue with "OK".
 */
package de.velravik.maptrip.apihelper.xml;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PreparkXMLHandler extends DefaultHandler {

	private static final String xmlsCountryCode = "countryCode";
	private static final String xmlsDescription = "description";
	private static final String xmlsFeature = "feature";
	private static final String xmlsFeatures = "features";
	private static final String xmlsId = "id";
	private static final String xmlsName = "name";
	private static final String xmlsNumberOfParkings = "numberOfParkings";
	private static final String xmlsParkingType = "parkingType";
	private static final String xmlsPoi = "poi";
	private static final String xmlsSituation = "situation";
	private static final String xmlsStreetIdentifier = "streetIdentifier";
	private static final String xmlsValidUntil = "validUntil";
	/**
	 * Created on the first finished poi in list mode, so it stays null when none was read.
	 */
	public Vector<PreparkUnit> PreparkUnits = null;
	private PreparkUnit unit;
	private boolean bInsideFeatures = false;

	private StringBuilder buf = new StringBuilder();
	private String currentValue = null;

	private boolean bInsidePoi = false;

	private boolean gotPreparkAttributes = false;

	private Waypoint wpt = null;

	public String sStatusValue = "";
	

	public PreparkXMLHandler() {
		super();
		this.currentValue = null;
		unit = null;
		this.wpt = null; 
	}

	public PreparkXMLHandler(Waypoint wpt) {
		super();
		this.currentValue = null;
		unit = null;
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
		
		// Text outside a poi, or after its unit was handed off, is ignored.
		if (!bInsidePoi)
			return;

		if (this.unit == null)
			return;
		
		// Features are joined by newlines, and each time the whole joined string is trimmed. " a "
		// then " b " gives "a", then "a\n b".
		if (bInsideFeatures) {
			if (localName.equals(xmlsFeature)) {
				if (!this.unit.sFeatures.isEmpty())
					this.unit.sFeatures = this.unit.sFeatures.concat("\n");
				this.unit.sFeatures = this.unit.sFeatures.concat(
						this.currentValue).trim();
			} else if (localName.equals(xmlsFeatures)) {
				this.bInsideFeatures = false;
			}
		} else if (localName.equals(xmlsId)) {
			this.unit.sId = this.currentValue;
		} else if (localName.equals(xmlsName)) {
			this.unit.sName = this.currentValue;
		} else if (localName.equals(xmlsCountryCode)) {
			this.unit.sCountry = this.currentValue;
		} else if (localName.equals(xmlsStreetIdentifier)) {
			this.unit.sStreet = this.currentValue;
		} else if (localName.equals(xmlsParkingType)) {
			this.unit.sParkingType = this.currentValue;
		} else if (localName.equals(xmlsNumberOfParkings)) {
			this.unit.sNumberOfParkings = this.currentValue;
		} else if (localName.equals(xmlsDescription)) {
			this.unit.sDescription = this.currentValue;
		} else if (localName.equals(xmlsSituation)) {
			this.unit.sCurrentParkingSituation = this.currentValue;
		} else if (localName.equals(xmlsValidUntil)) {
			this.unit.sValidUntil = this.currentValue;
		} else if (localName.equals(xmlsPoi)) {
			// Set at the end of every poi, whether or not an id was read.
			this.gotPreparkAttributes  = true;
			if (wpt == null)
			{
				// multiple parkings
				if (PreparkUnits == null)
				{
					PreparkUnits = new Vector<PreparkUnit>();
				}
				// The unit itself is added to the list; the handler then drops its reference and
				// builds a new unit at the next poi.
				PreparkUnits.add(unit);
			}
			else
			{
				UserAttributeHelper.setBoolean(this.wpt,
						"PREPARK_POI", true);
				this.wpt.setCountry(this.unit.sCountry);
				this.wpt.setStreet(this.unit.sStreet);
				this.wpt.setName(this.unit.sName);
				UserAttributeHelper.setString(this.wpt, "ID",
						this.unit.sId);
				UserAttributeHelper.setString(this.wpt,
						"PREPARK_PARING_TYPE", this.unit.sParkingType);
				UserAttributeHelper.setString(this.wpt,
						"PREPARK_DESCRITPION",
						this.unit.sDescription);
				UserAttributeHelper
						.setString(
								this.wpt,
								"PREPARK_NUMBER_OF_PARKINGS",
								this.unit.sNumberOfParkings);
				UserAttributeHelper.setString(this.wpt,
						"PREPARK_FEATURES",
						this.unit.sFeatures);
				UserAttributeHelper.setString(this.wpt,
						"PREPARK_SITUATION",
						this.unit.sCurrentParkingSituation);
			}
			
			// Dropping the unit and clearing the flag make everything after this poi ignored until
			// the next poi starts.
			this.unit = null;
			bInsidePoi = false;
		}
	}

	public boolean gotPreparkAttributes() {
		return this.gotPreparkAttributes;
	}
	
	public boolean isStatusOK()
	{
		return (this.sStatusValue.equals("OK"));
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		buf = new StringBuilder();

		if (localName.equals(xmlsPoi)) {
			// A nested poi start tag does not replace the unit being filled.
			if (!bInsidePoi) {
				bInsidePoi = true;
				bInsideFeatures = false;
				unit = new PreparkUnit();
			}
		} else if (localName.equals(xmlsFeatures)) {
			// Feature mode can only start inside a poi.
			if (bInsidePoi && !bInsideFeatures)
				bInsideFeatures = true;
		}
	}
}
