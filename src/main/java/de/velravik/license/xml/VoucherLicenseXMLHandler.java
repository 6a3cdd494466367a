/*
 * A SAX handler that fills isValid, licence and a list of VoucherOption from a voucher reply.
 * startElement clears the text buffer and opens an option. endElement stores the buffered text
 * either into the open option or into the top-level fields, and closes the option when its end tag
 * arrives.
 */
package de.velravik.license.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a voucher reply: valid (1 = valid), licence (the licence text) and one option element per
 * voucher option with voucher, value, mapRelease, alpineId and registDate children.
 */
public class VoucherLicenseXMLHandler extends DefaultHandler {

	public boolean isValid = false;
	public String licence = null;
	public List<VoucherOption> options = new ArrayList<VoucherOption>();

	/**
	 * This is non-null only between an option's start and end tags, and that decides where child
	 * text goes.
	 */
	private VoucherOption currentOption = null;
	private StringBuilder buf = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The text is taken before the buffer is cleared. For a parent element, it holds only what
		// followed its last child's end tag.
		String value = buf.toString();
		buf = new StringBuilder();
		// Inside an option, valid and licence elements are not read, and element names this code
		// does not list are ignored.
		if (currentOption != null) {
			if (localName.equals("option")) {
				// The option joins the list only at its end tag, so an option left unclosed is
				// never added.
				options.add(currentOption);
				currentOption = null;
			} else if (localName.equals("voucher")) {
				currentOption.voucher = value;
			} else if (localName.equals("value")) {
				currentOption.value = value;
			} else if (localName.equals("mapRelease")) {
				currentOption.mapRelease = value;
			} else if (localName.equals("alpineId")) {
				currentOption.alpineId = value;
			} else if (localName.equals("registDate")) {
				// Trimmed first. Non-numeric text throws NumberFormatException and ends the parse.
				// The other option values are stored untrimmed.
				currentOption.registeredTimestamp = Long.parseLong(value.trim());
			}
		} else if (localName.equals("valid")) {
			// Only "1" counts after trimming, e.g. " 1 " is valid but "true" or "01" is not.
			isValid = value.trim().equals("1");
		} else if (localName.equals("licence")) {
			licence = value;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		buf = new StringBuilder();
		// A second option start before the first one closes replaces it.
		if (localName.equals("option")) {
			currentOption = new VoucherOption();
		}
	}
}
