/*
 * Reads one fuel-station XML document through SAX callbacks and writes what it finds onto the
 * Waypoint given to the constructor. The constructor first loads the address, brand and yes/no
 * feature fields from the waypoint's existing user attributes, so an element missing from the
 * document leaves the earlier value in place. startElement opens the payment, opening-time,
 * fuel-data and fuel-price groups; characters collects element text; endElement takes that text
 * and stores it by group or by element name. Only when a poi element closes with a non-empty id
 * are the gathered fields copied onto the waypoint and gotCleverTankenAttributes() turned true.
 */
package de.velravik.maptrip.apihelper.xml;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.Fueltype;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CleverTankenXMLHandler extends DefaultHandler {
	private static final String xmlsPOI = "poi";
	private static final String xmlsOPENINGTIME = "openingTime";
	/**
	 * A second spelling of the opening-time group name, handled exactly like the first in both
	 * startElement and endElement.
	 */
	private static final String xmlsOPENINGTIME2 = "oppeningTime";
	private static final String xmlsTIME = "time";
	private static final String xmlsPAYMENT = "payment";
	private static final String xmlsPAY = "pay";
	private static final String xmlsSPRITDATA = "spritData";
	private static final String xmlsSPRITPREIS = "spritPreis";
	private static final String xmlsSPRIT = "sprit";
	private static final String xmlsPREIS = "preis";
	private static final String xmlsCity = "city";
	private static final String xmlsStreet = "street";
	private static final String xmlsZIP = "zip";
	private static final String xmlsAUTOMAT = "automat";
	private static final String xmlsTIMESTAMP = "timestamp";
	private static final String xmlsTYPE = "type";
	private static final String xmlsID = "id";
	private static final String xmlsNAME = "name";
	private static final String xmlsOPEN24H = "open24h";
	private static final String xmlsTRUCK = "truck";
	private static final String xmlsTRAVELSTOP = "travelStop";
	private static final String xmlsFREEWAY = "freeway";
	private static final String xmlsGARAGE = "garage";
	private static final String xmlsSHOP = "shop";
	private static final String xmlsCARWASH = "carWash";
	
	/**
	 * Group flags: while one is set, endElement handles only that group's own children, so names
	 * such as "time" or "pay" count only inside their group.
	 */
	private boolean bInsideOpeningTime = false;
	private boolean bInsidePayment = false;
	private boolean bInsideSpritData = false;
	private boolean bInsideSpritPreis = false;
	
	/**
	 * Maps each fuel type to its price text; a later price for the same fuel type replaces the
	 * earlier one.
	 */
	Map<Fueltype, String> FuelPriceMap = new EnumMap<Fueltype, String>(Fueltype.class);	
	
	/**
	 * Text of the current element. It is reset at every start and end tag, so a parent element
	 * only ever sees the text after its last child.
	 */
	private StringBuilder buf = new StringBuilder();
	private String currentValue = null;
	
	private boolean gotCleverTankenAttributes = false;
	
	private final Waypoint wpt;
	
	/**
	 * Raw element texts. The yes/no feature fields are compared with "Ja" when the poi closes.
	 */
	private String sAutomat = "";
	private String sCarwash = "";
	private String sCity = "";
	private String sFreeway = "";
	private String sGarage = "";
	private String sId = "";
	private String sName = "";
	private String sOpen24h = "";
	private String sOpeningTime = "";
	private String sPayment = "";
	private String sPreisTemp = "";
	private String sShop = "";
	private String sSpritTemp = "";
	private String sStreet = "";
	private String sTimestamp = "";
	private String sTravelStop = "";
	private String sTruck = "";
	private String sType = "";
	private String sZIP = "";
	


	public CleverTankenXMLHandler(Waypoint wpt)
	{
		super();
		this.currentValue = null;
		
		this.wpt = wpt;
		
		this.bInsideOpeningTime = false;
		this.bInsideSpritData = false;
		this.bInsidePayment = false;
		
		// id, name, opening times, payment and timestamp start empty, so only values from this
		// document count. An empty id at the poi end means nothing at all is written.
		this.sId ="";
		this.sName ="";
		// Preloaded from the waypoint; the value is replaced only if the matching element appears
		// in the document.
		this.sOpen24h = UserAttributeHelper.getString(this.wpt, "OPEN24H");
		this.sOpeningTime ="";
		this.sPayment ="";
		this.sFreeway = UserAttributeHelper.getString(this.wpt, "FREEWAY");
		this.sTravelStop = UserAttributeHelper.getString(this.wpt, "TRAVSTOP");
		this.sTruck = UserAttributeHelper.getString(this.wpt, "TRUCK");
		this.sShop = UserAttributeHelper.getString(this.wpt, "SHOP");
		this.sCarwash = UserAttributeHelper.getString(this.wpt, "CARWASH");
		this.sGarage = UserAttributeHelper.getString(this.wpt, "GARAGE");
		this.sAutomat = UserAttributeHelper.getString(this.wpt, "AUTOMAT");
		this.sTimestamp = "";
		this.sCity = UserAttributeHelper.getString(this.wpt, "CITY");
		this.sZIP = UserAttributeHelper.getString(this.wpt, "ZIP");
		this.sStreet = UserAttributeHelper.getString(this.wpt, "STREET");
		this.sType = UserAttributeHelper.getString(this.wpt, "TYPE");
		
		this.FuelPriceMap.clear();
	}

	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if ( buf != null )
		{
			// SAX may split one element's text over several calls, so the text is appended, not
			// assigned.
			for ( int i = start; i < start + length; i++ )
			{
				this.buf.append(ch[i]);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		super.endElement(uri, localName, qName);
		
		// Capture the finished text, then reset the buffer so the next element starts empty.
		this.currentValue = buf.toString();
		buf = new StringBuilder();
	
		// Groups are checked before the flat names, so an element inside a group never reaches the
		// city/street/... branches.
		if (bInsideOpeningTime)
		{
			if (localName.equals(xmlsTIME))
			{
				// Entries are trimmed and joined by newlines: "Mo-Fr 6-22" then "Sa 7-20" gives
				// two lines.
				if (!this.sOpeningTime.isEmpty())
					this.sOpeningTime = this.sOpeningTime.concat("\n");
				
				this.sOpeningTime = this.sOpeningTime.concat(this.currentValue.trim());
			}			
			else if (localName.equals(xmlsOPENINGTIME) || localName.equals(xmlsOPENINGTIME2))
			{
				this.bInsideOpeningTime = false;
			}
		}
		else if (bInsidePayment)
		{
			if (localName.equals(xmlsPAY))
			{
				if (!this.sPayment.isEmpty())
					this.sPayment = this.sPayment.concat("\n");					
				this.sPayment = this.sPayment.concat(this.currentValue.trim());					
			}			
			else if (localName.equals(xmlsPAYMENT))
			{
				this.bInsidePayment = false;
			}
		}
		else if (bInsideSpritData)
		{
			// Fuel name and price are held in temporary fields until the enclosing spritPreis
			// closes.
			if (bInsideSpritPreis)
			{
				if (localName.equals(xmlsSPRIT))
				{
					this.sSpritTemp = this.currentValue;
				}			
				else if (localName.equals(xmlsPREIS))
				{
					this.sPreisTemp = this.currentValue;
				}			
				else if (localName.equals(xmlsSPRITPREIS))
				{
					// A pair is stored only if both parts are non-empty, keyed by the enum from
					// WaypointHelper.StringToFueltype.
					if (!sPreisTemp.isEmpty() && !sSpritTemp.isEmpty())
					{
						FuelPriceMap.put(WaypointHelper.StringToFueltype(sSpritTemp), sPreisTemp);
					}
					this.bInsideSpritPreis = false;
				}
				else if (localName.equals(xmlsSPRITDATA))
				{
					this.bInsideSpritData = false;
					this.bInsideSpritPreis = false;
				}				
			}
			else if (localName.equals(xmlsSPRITDATA))
			{
				this.bInsideSpritData = false;
			}
		}
		else if (localName.equals(xmlsCity))
		{
			this.sCity = this.currentValue;
		}
		else if (localName.equals(xmlsStreet))
		{
			this.sStreet = this.currentValue;
		}
		else if (localName.equals(xmlsZIP))
		{
			this.sZIP = this.currentValue;
		}
		else if (localName.equals(xmlsAUTOMAT))
		{
			this.sAutomat = this.currentValue;
		}
		else if (localName.equals(xmlsTIMESTAMP))
		{
			this.sTimestamp = this.currentValue;
		}
		else if (localName.equals(xmlsTYPE))
		{
			this.sType = this.currentValue;
		}		
		else if (localName.equals(xmlsID))
		{
			this.sId = this.currentValue;
		}
		else if (localName.equals(xmlsNAME))
		{
			this.sName = this.currentValue;
		}
		else if (localName.equals(xmlsOPEN24H))
		{
			this.sOpen24h = this.currentValue;
		}
		else if (localName.equals(xmlsTRUCK))
		{
			this.sTruck = this.currentValue;
		}
		else if (localName.equals(xmlsTRAVELSTOP))
		{
			this.sTravelStop = this.currentValue;
		}
		else if (localName.equals(xmlsFREEWAY))
		{
			this.sFreeway = this.currentValue;
		}
		else if (localName.equals(xmlsGARAGE))
		{
			this.sGarage = this.currentValue;
		}
		else if (localName.equals(xmlsSHOP))
		{
			this.sShop = this.currentValue;
		}								
		else if (localName.equals(xmlsCARWASH))
		{
			this.sCarwash = this.currentValue;
		}		
		else if (localName.equals(xmlsPOI))
		{
			// Without an id, no field is written and the result flag stays unchanged.
			if (!this.sId.isEmpty())
			{
				// if we got an id, then we got (at least a little) attributes from clevertanken 

				UserAttributeHelper.setBoolean(this.wpt, "CLEVER_TANKEN_POI", true);
				UserAttributeHelper.setString(this.wpt, "id", this.sId);
				
				gotCleverTankenAttributes = true;
				
				// The document's name overwrites the waypoint name, while city, street and ZIP
				// only fill fields that are empty on the waypoint.
				if (!this.sName.isEmpty())
				{
					wpt.setName(this.sName);
				}
				if (wpt.getCity().isEmpty())
				{
					wpt.setCity(this.sCity);
				}
				if (wpt.getStreet().isEmpty())
				{
					wpt.setStreet(this.sStreet);
				}
				if (wpt.getZIP().isEmpty())
				{
					wpt.setZIP(this.sZIP);
				}	
				if (!this.sOpeningTime.isEmpty())
				{
					UserAttributeHelper.setString(this.wpt, "openingtime", this.sOpeningTime);
				}	
				if (!this.sPayment.isEmpty())
				{
					UserAttributeHelper.setString(this.wpt, "payment", this.sPayment);
				}
				if (!this.sTimestamp.isEmpty())
				{
					// The timestamp is stored as text, then also parsed with the pattern
					// "dd.MM.yyyy HH:mm" into epoch milliseconds. If parsing fails, only the text
					// attribute is set.
					UserAttributeHelper.setString(this.wpt, "last_update", this.sTimestamp);
					java.text.SimpleDateFormat sdf;
					java.util.Date date = null;
					sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
					
					try {
						date = sdf.parse(this.sTimestamp);
						UserAttributeHelper.setLong(this.wpt, "last_update_timestamp", date.getTime());
					} catch (ParseException e) {
					}
				}	
				if (!this.sType.isEmpty())
				{
					UserAttributeHelper.setString(this.wpt, "brand", this.sType);
				}
				// Each feature is written as "1" only when its value equals "Ja", ignoring case.
				// Any other value writes nothing and does not remove an existing attribute.
				if (this.sTruck.equalsIgnoreCase("Ja"))
				{
					this.wpt.setUserAttribute("truck", "1");
				}
				if (this.sFreeway.equalsIgnoreCase("Ja"))
				{
					UserAttributeHelper.setString(this.wpt, "freeway", "1");
				}				
				if (this.sTravelStop.equalsIgnoreCase("Ja"))
				{
					UserAttributeHelper.setString(this.wpt, "travelstop", "1");
				}		
				if (this.sGarage.equalsIgnoreCase("Ja"))
				{
					UserAttributeHelper.setString(this.wpt, "garage", "1");
				}		
				if (this.sShop.equalsIgnoreCase("Ja"))
				{
					UserAttributeHelper.setString(this.wpt, "shop", "1");
				}									
				if (this.sCarwash.equalsIgnoreCase("Ja"))
				{
					UserAttributeHelper.setString(this.wpt, "carwash", "1");
				}					
				if (this.sOpen24h.equalsIgnoreCase("Ja"))
				{
					UserAttributeHelper.setString(this.wpt, "open24h", "1");
				}					
				if (this.sAutomat.equalsIgnoreCase("Ja"))
				{
					UserAttributeHelper.setString(this.wpt, "automat", "1");
				}		
				
				// Each fuel price is stored under the enum constant's name as the attribute key.
				for(Map.Entry<Fueltype, String> entry : FuelPriceMap.entrySet())
				{
					wpt.setUserAttribute(entry.getKey().name(), entry.getValue());
				}				
			}
		}
	}

	

	/**
	 * True once any poi with a non-empty id has been written; nothing here sets it back to false.
	 */
	public boolean gotCleverTankenAttributes()
	{
		return this.gotCleverTankenAttributes;
	}

	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// Start each element with an empty buffer so that text from before the tag is not taken.
		buf = new StringBuilder();
		
		if (localName.equals(xmlsPAYMENT))
		{
			// The guard stops a repeated start tag from wiping values already gathered. A later
			// separate payment group still clears and replaces the earlier list.
			if (!this.bInsidePayment)
			{
				this.bInsidePayment = true;
				this.sPayment = "";
			}
		}
		else if (localName.equals(xmlsOPENINGTIME) || localName.equals(xmlsOPENINGTIME2))
		{
			if (!this.bInsideOpeningTime)
			{
				this.bInsideOpeningTime = true;
				this.sOpeningTime = "";
			}
		}
		else if (localName.equals(xmlsSPRITDATA))
		{
			if (!this.bInsideSpritData)
			{
				this.bInsideSpritData = true;
				this.bInsideSpritPreis = false;
			}
		}
		else if (localName.equals(xmlsSPRITPREIS))
		{
			// Clearing the temporary fields means a pair missing its fuel name or its price is
			// dropped rather than mixed with the previous pair.
			if (!this.bInsideSpritPreis)
			{
				this.bInsideSpritPreis = true;
				this.sSpritTemp ="";
				this.sPreisTemp ="";
			}
		}		
		
	}
}
