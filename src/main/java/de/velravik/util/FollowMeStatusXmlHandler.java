package de.velravik.util;

import de.velravik.android.api.Waypoint;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the distinct streets listed in missed intervals of a follow-me status
 * document. startElement tracks nesting with flags: STATUS counts only inside FOLLOWME, an
 * INTERVAL's type is read only inside both, and STREET elements are kept only while the current
 * interval has type missed or discarded. Each kept street becomes a Waypoint carrying streetname,
 * municipality and district as user attributes. getStreetList returns the list built up so far, so
 * it is read after parsing ends.
 */
public class FollowMeStatusXmlHandler extends DefaultHandler 
{
	// Flags
	private boolean bInsideFollowMe = false;
	private boolean bInsideStatus = false;
	private boolean bInsideMissedInterval = false;
	
	private Vector<Waypoint> streetlist = new Vector<Waypoint>();
	
	private StringBuilder buf = new StringBuilder();
	
	public FollowMeStatusXmlHandler () {
		super();
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		if (buf != null) 
		{		
			for (int i = start; i < start + length; i++) 
			{
				buf.append(ch[i]);
			}
	    }
	}

	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException 
	{
		// Elements are matched by localName, not qName; an INTERVAL end clears the missed flag
		// whatever type the interval had.
		if (localName.equals("FOLLOWME"))
		{
			this.bInsideFollowMe = false;
		}
		else if (localName.equals("STATUS"))
		{
			if (this.bInsideFollowMe)
				this.bInsideStatus = false;			
		}
		else if (localName.equals("INTERVAL"))
		{
			this.bInsideMissedInterval = false;		
		}
	}

	public Vector<Waypoint> getStreetList()
	{
		return this.streetlist;
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException 
	{
		if (localName.equals("FOLLOWME"))
		{
			bInsideFollowMe = true;
		}
		else if (localName.equals("STATUS"))
		{
			if (this.bInsideFollowMe)
				this.bInsideStatus = true;			
		}
		else if (localName.equals("INTERVAL"))
		{
			if (this.bInsideFollowMe && this.bInsideStatus)
			{
				// A type other than the four listed leaves bInsideMissedInterval as it was.
				String type = attributes.getValue("type");
				
				//	"done" or "todo" - not a missed interval 
				//	"missed" or "discarded" - refers to missed intervals
				
				if (type.equals("done") || type.equals("todo"))
					this.bInsideMissedInterval = false;
				else if (type.equals("missed") || type.equals("discarded"))
					this.bInsideMissedInterval = true;
			}
		}
		else if (localName.equals("STREET"))
		{
			String streetname = attributes.getValue("streetname");
			
			// Streets with an empty name are skipped even inside a missed interval.
			if (this.bInsideMissedInterval && !streetname.isEmpty())
			{
				// we only need unique streets, so we don't store them again
				boolean isStreetInListAlready = false;
				
				String municipality = attributes.getValue("municipality");
				String district = attributes.getValue("district");
					
				// Linear search over the stored streets; one counts as already present only if all
				// three attributes match, so the same street name in district A and in district B
				// gives two entries.
				for (int i=0;i<this.streetlist.size();i++)
				{
					if (streetname.equals(this.streetlist.get(i).getUserAttribute("streetname")) &&
						municipality.equals(this.streetlist.get(i).getUserAttribute("municipality")) &&
						district.equals(this.streetlist.get(i).getUserAttribute("district")))
					{
						isStreetInListAlready = true;
						break;
					}
				}
				
				if (!isStreetInListAlready)
				{
					Waypoint wp = new Waypoint();
					
					wp.setUserAttribute("streetname", streetname);
					wp.setUserAttribute("municipality", municipality);
					wp.setUserAttribute("district", district);
					
					this.streetlist.add(wp);	
				}
			}
		}
	}
}
