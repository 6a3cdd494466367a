/*
 * SAX handler that turns each EVENT element into a FollowMeEvent and appends it to a list in
 * document order. Only start tags are used, so element content is ignored. getEventList returns
 * the list itself, not a copy.
 */
package de.velravik.maptrip.followme;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the EVENT elements of a FOLLOWME_EVENTS file (type, value, buttonText attributes).
 */
public class FollowMeEventXMLHandler
extends DefaultHandler {

	private List<FollowMeEvent> eventList;

	public FollowMeEventXMLHandler(){
		eventList = new ArrayList<FollowMeEvent>();
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts)
		throws SAXException {
		// Falls back to the qualified name when the parser gives no local name.
		String tag = (name == null || name.length() == 0) ? qName : name;
		if (!"EVENT".equals(tag)) {
			return;
		}
		// A missing or non-numeric type attribute keeps the TEXT type value.
		int type = FollowMeEventType.TEXT.getIntVal();
		String typeValue = atts.getValue("type");
		if (typeValue != null) {
			try {
				type = Integer.parseInt(typeValue.trim());
			} catch (NumberFormatException e) {
			}
		}
		eventList.add(new FollowMeEvent(type, atts.getValue("value"), atts.getValue("buttonText")));
	}

	public List<FollowMeEvent> getEventList(){
		return this.eventList;
	}

}
