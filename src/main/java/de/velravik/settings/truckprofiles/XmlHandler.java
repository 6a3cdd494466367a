/*
 * A SAX handler that turns each TruckProfile element into a TruckProfile object, read from that
 * element's attributes, and collects the objects in document order. startElement creates the
 * pending profile and fills it. The next endElement call, for any element, appends the pending
 * profile to the list and clears it. Character data is buffered per element and copied into
 * currentValue at each end tag.
 */
package de.velravik.settings.truckprofiles;

import de.velravik.android.api.enums.VehicleLoadTrc;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {
	/**
	 * Text of the element being parsed; replaced by a fresh builder at every start and end tag, so
	 * text never carries over between elements.
	 */
	private StringBuilder buf = new StringBuilder();

	private String currentValue = null;

	// Objects
	private TruckProfile truckProfile = null;
	/**
	 * Created in the constructor and only ever appended to, one entry per TruckProfile start tag
	 * that is followed by an end tag.
	 */
	private ArrayList<TruckProfile> truckProfiles = null;
	
	public XmlHandler() {
		super();
		this.currentValue = null;
		truckProfiles = new ArrayList<>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// The parser may deliver one element's text in several chunks, so each chunk is appended
		// rather than assigned.
		if (buf != null)
			for (int i = start; i < start + length; i++)
				buf.append(ch[i]);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		currentValue = buf.toString();
		buf = new StringBuilder();

		// Save object
		if (truckProfile == null)
			return;
		// The pending profile is cleared after being added, so later end tags with no new
		// TruckProfile start tag add nothing.
		truckProfiles.add(truckProfile);
		truckProfile = null;
	}

	/**
	 * Returns the handler's own list, so any profiles parsed later with this handler also show up
	 * in what the caller holds.
	 */
	public ArrayList<TruckProfile> getTruckProfiles() {
		return truckProfiles;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		buf = new StringBuilder();

		if (localName.equals("TruckProfile")) {
			truckProfile = new TruckProfile();

			// Each number is read on its own, so a missing or malformed one keeps its default
			// without affecting the fields after it. Boolean.valueOf(null) gives
			// false rather than throwing.
			try {
				// Null when the attribute is absent; no default name is set here.
				truckProfile.name = attributes.getValue("name");
				try { truckProfile.id = Integer.valueOf(attributes.getValue("id")); } catch (Exception e) { }
				try { truckProfile.height = Double.valueOf(attributes.getValue("height")); } catch (Exception e) { }
				try { truckProfile.width = Double.valueOf(attributes.getValue("width")); } catch (Exception e) { }
				try { truckProfile.weight = Double.valueOf(attributes.getValue("weight")); } catch (Exception e) { }
				try { truckProfile.length = Double.valueOf(attributes.getValue("length")); } catch (Exception e) { }
				try { truckProfile.numberOfAxes = Integer.valueOf(attributes.getValue("numberOfAxes")); } catch (Exception e) { }
				try { truckProfile.axleLoad = Double.valueOf(attributes.getValue("axleLoad")); } catch (Exception e) { }
				truckProfile.hazardousGood = Boolean.valueOf(attributes.getValue("hazardousGood"));
				truckProfile.isSelected = Boolean.valueOf(attributes.getValue("isSelected"));
				// The attribute's integer is mapped through VehicleLoadTrc.getByInt; if it is
				// absent or not a number, the profile's existing value stays.
				try { truckProfile.vehicleLoadTrc = VehicleLoadTrc.getByInt(Integer.valueOf(attributes.getValue("vehicleLoadTrc"))); } catch (Exception e) { }
				truckProfile.hasGeneralHazardousLoad = Boolean.valueOf(attributes.getValue("hasGeneralHazardousLoad"));
				truckProfile.hasExplosiveLoad = Boolean.valueOf(attributes.getValue("hasExplosiveLoad"));
				truckProfile.hasHarmfulToWaterLoad = Boolean.valueOf(attributes.getValue("hasHarmfulToWaterLoad"));
			} catch (Exception e) {
				// missing or malformed attributes keep their defaults
			}
		}
	}
}
