/*
 * Static helpers for map waypoints that turn address, position, distance and fuel price data into
 * display text, and that read and write user attributes such as phone numbers, prices, icon
 * settings and feature flags. There is no state of its own; several methods read the application
 * settings singleton (preferred fuel type, truck filter, allowed payments) and the application
 * resources for localized text. Dynamic POI data arrives as XML in the waypoint's "xml" attribute.
 * updatePOIDynamicAttributes picks a SAX handler by POI type to copy that data onto the same
 * waypoint. The fuel path then checks the result against the truck and payment filters. Most
 * address formatters fall back to formatPosition when no address text remains.
 */
package de.velravik.maptrip.apihelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.xml.ADACParkenXMLHandler;
import de.velravik.maptrip.apihelper.xml.CleverTankenXMLHandler;
import de.velravik.maptrip.apihelper.xml.ParkopediaXMLHandler;
import de.velravik.maptrip.apihelper.xml.PreparkXMLHandler;
import de.velravik.maptrip.enums.FuelPaymentEnum;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.enums.IconAlignmentEnum;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.resource.CountryData;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WaypointHelper {

	/**
	 * Key of the main phone number attribute, and also the prefix of the numbered keys phone0,
	 * phone1, and so on, that getPhoneNumbers reads and setPhoneNumbers writes.
	 */
	public static String USER_ATTRIBUTE_PHONE = "phone";
	
	public static int DEFAULT_VIA_POINT_RADIUS = 500;
	
	public static String USER_ATTRIBUTE_LOCALTOP_REQUEST_ID = "ltrequestid";
	
	/**
	 * Maps a fuel name to a Fueltype. It tries an exact, case-sensitive match on the enum constant
	 * names first, then a case-insensitive list of spellings, some with hyphens. Returns null when
	 * nothing matches, and a null argument throws before any check. For example, "diesel" fails
	 * the exact pass and matches Diesel in the second, and "LKW-Diesel" maps to LKWDiesel.
	 */
	public static Fueltype StringToFueltype(String fuelName) {
		for (Fueltype f : Fueltype.values())
			if (fuelName.equals(f.name()))
				return f;
		// Reached only when no constant name matched exactly; these checks ignore case and also
		// accept hyphenated spellings that cannot be constant names.
		if (fuelName.equalsIgnoreCase("SuperE5"))			return Fueltype.SuperE5;
		else if (fuelName.equalsIgnoreCase("Diesel"))		return Fueltype.Diesel;
		else if (fuelName.equalsIgnoreCase("SuperE10"))		return Fueltype.SuperE10;
		else if (fuelName.equalsIgnoreCase("SuperPlus"))	return Fueltype.SuperPlus;
		else if (fuelName.equalsIgnoreCase("Erdgas"))		return Fueltype.Erdgas;
		else if (fuelName.equalsIgnoreCase("Autogas"))		return Fueltype.Autogas;
		else if (fuelName.equalsIgnoreCase("Premium-Diesel"))return Fueltype.PremiumDiesel;
		else if (fuelName.equalsIgnoreCase("LKW-Diesel"))	return Fueltype.LKWDiesel;
		else if (fuelName.equalsIgnoreCase("Bioethanol"))	return Fueltype.Bioethanol;
		else
			return null;
	}
	
	
	/**
	 * Decides whether a fuel station accepts at least one allowed payment. An empty allowed set,
	 * or a station with no payment attribute, counts as a pass. Otherwise each newline-separated
	 * payment entry is mapped to a FuelPaymentEnum and its name is looked up in the set, and the
	 * first hit returns true.
	 */
	public static boolean checkFuelstationPayment(Waypoint fuelWP, Set<String> allowedPayments) {
		Resources r = MaptripApplication.Instance().getResources();
		if (allowedPayments.isEmpty())
			return true;
		
		String payment = fuelWP.getUserAttribute("payment");
		if (payment.isEmpty())
			return true;
		
		String[] pStrings = payment.split("\n");
		for (int i = 0; i < pStrings.length; i++) {
			FuelPaymentEnum pEnum = null;
			
			// The localized word for cash is compared ignoring case, because the payment attribute
			// can carry that display text rather than an enum name. All other entries go through
			// FuelPaymentEnum.nameOf.
			if (r.getString(R.string.cash).compareToIgnoreCase(pStrings[i]) == 0)
				pEnum = FuelPaymentEnum.CASH;
			else
				pEnum = FuelPaymentEnum.nameOf(pStrings[i]);
			// An entry that maps to no enum value is skipped rather than failing the whole check.
			if (pEnum != null && allowedPayments.contains(pEnum.name()))
				return true;
		}
		return false;
	}

	/**
	 * Returns a new Waypoint holding only city, name, street, house number, position, favorite
	 * tag, country and ZIP. User attributes, district and POI category are not copied, and the
	 * Position object is passed on as returned by the getter. A null source gives null.
	 */
	public static Waypoint copyWaypoint(Waypoint src) {
		if (src == null)
			return null;
		Waypoint dest = new Waypoint();
		dest.setCity(src.getCity());
		dest.setName(src.getName());
		dest.setStreet(src.getStreet());
		dest.setHouseNo(src.getHouseNo());
		dest.setPosition(src.getPosition());
		dest.setFavoriteTag(src.getFavoriteTag());
		dest.setCountry(src.getCountry());
		dest.setZIP(src.getZIP());
		return dest;
	}

	/**
	 * Field-wise comparison of name, city, street and house number with String.equals. A null
	 * first argument gives false. The getters of the first waypoint must return non-null values
	 * for the comparison to work.
	 */
	public static boolean equals(Waypoint wp1, Waypoint wp2) {
		if(wp1 == null) {
			return false;
		}

		if(!wp1.getName().equals(wp2.getName())) {
			return false;
		}

		if(!wp1.getCity().equals(wp2.getCity())) {
			return false;
		}

		if(!wp1.getStreet().equals(wp2.getStreet())) {
			return false;
		}

		if(!wp1.getHouseNo().equals(wp2.getHouseNo())) {
			return false;
		}

		// Positions are compared only when the first waypoint has one; if the first has none, the
		// second waypoint's position is not checked at all.
		if(wp1.getPosition() != null) {
			if(!wp1.getPosition().equals(wp2.getPosition())) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Formats the position as hemisphere-prefixed WGS84 degrees with five decimals. It returns an
	 * empty string when the waypoint or its position is null, or when the projection yields null.
	 */
	public static String formatPosition(Waypoint waypoint) {
		if (waypoint == null)
			return "";
		Position wgs84Position = null;
		// The assignment inside the condition both converts the internal coordinates and tests the
		// result, so the conversion runs only once.
		if (waypoint.getPosition()==null || (wgs84Position = Projection.internalCoordinatesToWGS84(waypoint.getPosition()))==null)
			return ""; 

		String latitudePrefix;
		String longitudePrefix;
		// Y is treated as latitude and X as longitude, and the sign picks the letter while
		// Math.abs drops the minus. For example, Y = -33.5 and X = 151.2 give "S 33.50000° / O
		// 151.20000°"; the decimal separator follows the default locale.
		if (wgs84Position.getYCoord()<0)
			latitudePrefix = "S";
		else
			latitudePrefix = "N";
		if (wgs84Position.getXCoord()<0)
			longitudePrefix = "W";
		else
			longitudePrefix = "O";

		return String.format("%s %.5f° / %s %.5f°", latitudePrefix, Math.abs(wgs84Position.getYCoord()), longitudePrefix, Math.abs(wgs84Position.getXCoord())); 
	}

	/**
	 * Builds a street line plus a city line, with "-district" appended to the city when a district
	 * exists. Empty lines are then dropped and leading whitespace is stripped. For example, empty
	 * street and house number with city "Town" first gives " \nTown\n", which ends up as "Town".
	 */
	public static String getAddress(Waypoint wp) {
		String zip = "";

		if(wp.getDistrict().length() > 0) {
			zip = String.format("%s %s\n%s-%s\n", wp.getStreet(), wp.getHouseNo(), wp.getCity(), wp.getDistrict());
		}
		else {
			zip = String.format("%s %s\n%s\n", wp.getStreet(), wp.getHouseNo(), wp.getCity());
		}

		// split drops trailing empty strings, and the length check below removes inner empty ones.
		// Each remaining line is re-joined with a leading newline.
		String[] items = zip.split("\\n");
		String zipout = "";

		for(int i = 0; i < items.length; i++) {
			items[i] = items[i].replaceAll("[\\n\\r]", "");
			if(items[i].length() > 0) {
				zipout += String.format("\n%s", items[i]);
			}
		}

		// Removes any mix of leading newline, carriage return, space and tab, including the space
		// a blank street and house number leave behind.
		while(zipout.startsWith("\n") || zipout.startsWith("\r")
				|| zipout.startsWith(" ") || zipout.startsWith("\t"))
			zipout = zipout.substring(1);

		return zipout;
	}


	public static String getAddressString(Waypoint closePlace) {
		return getAddressString(closePlace, false);
	}

	/**
	 * With forTTS set, this delegates to the single-line city-first form. Otherwise it builds
	 * "street houseNo\nZIP city", trims it, and falls back to formatPosition when nothing remains.
	 * For example, Main / 5 / 12345 / Town gives "Main 5\n12345 Town".
	 */
	public static String getAddressString(Waypoint closePlace, boolean forTTS) {

		if(forTTS) {
			return getAddressStringSingleLine(closePlace);
		}
		else {
			if(closePlace == null)
				return "";

			StringBuffer buf = new StringBuffer();

			// Append street.
			if( closePlace.getStreet() != null && closePlace.getStreet().trim().length() != 0) {
				appendNonEmpty(buf, closePlace.getStreet());
				// A house number of "0" is treated as absent. The street already ends with the
				// space appendNonEmpty added.
				if (closePlace.getHouseNo()!=null && !closePlace.getHouseNo().equals("0")) {
					buf.append(closePlace.getHouseNo());
				}
				buf.append("\n");
			}

			// ZIP
			appendNonEmpty(buf, closePlace.getZIP());

			// append city
			if (closePlace.getCity()!=null)
				buf.append(closePlace.getCity());

			// trim removes the trailing space or newline left by the appends. An empty result
			// means no address text at all, so the coordinates are shown instead.
			String address = buf.toString().trim();
			if (address.length()==0)
				address = formatPosition(closePlace);

			return address;
		}
	}

	/**
	 * Same parts as the multi-line form without the ZIP, with the city first and then ", street
	 * houseNo" on one line. For example, Town / Main / 5 gives "Town, Main 5". It falls back to
	 * formatPosition when empty.
	 */
	public static String getAddressStringSingleLine(Waypoint closePlace) {

		if(closePlace == null)
			return "";

		StringBuffer buf = new StringBuffer();

		// append city
		if (closePlace.getCity()!=null)
			buf.append(closePlace.getCity());

		// Append street.
		if( closePlace.getStreet() != null && closePlace.getStreet().trim().length() != 0) {
			// The separator is added only when a city was written, so a street-only address does
			// not start with a comma.
			if (buf.length() > 0)
				buf.append(", ");
			appendNonEmpty(buf, closePlace.getStreet());
			if (closePlace.getHouseNo()!=null && !closePlace.getHouseNo().equals("0")) {
				buf.append(closePlace.getHouseNo());
			}
		}

		String address = buf.toString().trim();
		if (address.length()==0)
			address = formatPosition(closePlace);

		return address;
	}

	/**
	 * Returns the name, and the full address below it only when the city is non-empty. The newline
	 * after the name is added only in that case, so a name-only result has no trailing line break.
	 */
	public static String getAddressStringWithName(Waypoint pw) {
		StringBuffer buf = new StringBuffer();
		// Append street, ZIP and city.
		boolean hasCity = pw.getCity()!=null && pw.getCity().length()>0;
		if (pw.getName()!=null && pw.getName().length()>0) {
			buf.append(pw.getName());
			if (hasCity)
				buf.append("\n");
		}

		if (hasCity)
			buf.append(getAddressString(pw));

		return buf.toString();
	}

	/**
	 * Like the multi-line address string, but it adds the district in parentheses after the city.
	 * It does not trim and has no position fallback, and getDistrict must return non-null.
	 */
	public static String getAddressStringWithoutCountry(Waypoint closePlace) {

		if(closePlace == null)
			return "";

		StringBuffer buf = new StringBuffer();

		// Append street.
		if( closePlace.getStreet() != null && closePlace.getStreet().trim().length() != 0) {
			appendNonEmpty(buf, closePlace.getStreet());
			if (closePlace.getHouseNo()!=null && !closePlace.getHouseNo().equals("0")) {
				buf.append(closePlace.getHouseNo());
			}
			buf.append("\n");
		}

		// ZIP
		appendNonEmpty(buf, closePlace.getZIP());

		// append city
		String city = closePlace.getCity();
		if (city!=null)
			buf.append(city);

		String district = closePlace.getDistrict();
		if (district.length()>0)
			buf.append(String.format(" (%s)", district));

		return buf.toString();
	}

	/**
	 * Appends the text followed by one space, so a following house number or city is separated
	 * from it. Null or empty input appends nothing, not even the space.
	 */
	private static void appendNonEmpty(StringBuffer buf, String zip) {
		if (zip==null) return;
		if (zip.length()==0) return;
		buf.append(zip);
		buf.append(" ");
	}

	/**
	 * Builds "city (CC-zip) district", where CC is the code CountryData returns for the waypoint's
	 * ISO3 country. Without a ZIP it gives "city (CC)", and without either it gives the city
	 * alone. The city is appended as-is, so a null city appears as "null".
	 */
	public static String getCityAddressString(Waypoint closePlace) {
		StringBuffer buf = new StringBuffer();
		buf.append(closePlace.getCity());

		String zip = closePlace.getZIP();
		String countryName = CountryData.getCountryCodeByISO3(closePlace.getCountry());
		if(zip != null && zip.length() != 0) {
			buf.append(" (");
			if(!countryName.isEmpty()) {
				countryName += "-";
				buf.append(countryName);
			}

			// Every '~' in the ZIP becomes '-', but only when the first '~' is past index 0; a ZIP
			// starting with '~' is kept unchanged.
			if(zip.indexOf('~') > 0) {
				zip = zip.replace('~', '-');
			}
			buf.append(zip + ")");
		}
		else {
			if(!countryName.isEmpty()) {
				countryName = " (" + countryName + ")";
				buf.append(countryName);
			}
		}

		String district = closePlace.getDistrict();
		// A district that is blank or contains '~' is left out.
		if(district != null && 
				district.trim().length() != 0 && 
				!district.contains("~")) {
			buf.append(" " + district);
		}

		return buf.toString();
	}

	/**
	 * Distance in metres shown as kilometres with one decimal, for example 2350 gives "2.4 km" in
	 * a locale using a dot.
	 */
	public static String getDistance(Waypoint myPosition) {
		return String.format("%.1f km", myPosition.getDistance()/1000d);
	}

	/**
	 * Reads the DIST_TO_DESTINATION user attribute as a double, and text that is not a number
	 * gives 0.
	 */
	public static double getDistanceToDestination(Waypoint wp) {
		String d2dStr = wp.getUserAttribute("DIST_TO_DESTINATION");
		try {
			return Double.parseDouble(d2dStr);
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	public static String getFormattedDistance(Waypoint wp) {
		return getFormattedDistance(wp.getDistance());
	}

	/**
	 * Picks the unit by size: from 10000 it shows whole kilometres truncated, from 1000 one
	 * decimal, and below that whole metres truncated. For example, 12345 gives "12 km", 1500 gives
	 * "1.5 km" and 999.9 gives "999 m".
	 */
	public static String getFormattedDistance(double distance) {
		String dist = "";
		if(distance >= 10000) {
			dist = String.format("%d km", (long)(distance / 1000d));
		}
		else if(distance >= 1000) {
			dist = String.format("%.1f km", (distance / 1000d));
		}
		else {
			dist = String.format("%d m", (int)distance);
		}
		return dist;
	}

	/**
	 * Looks up the price attribute keyed by the fuel type's toString, the same key
	 * setFuelWaypointPrice writes. A null type or a missing or empty price gives "".
	 */
	public static String getFuelWaypointPrice(Waypoint fw, Fueltype fueltype) {
		if (fueltype==null) 
			return "";
		String price = fw.getUserAttribute(fueltype.toString());
		if (price==null || price.isEmpty()) 
			return "";

		return price;
	}

	/**
	 * Returns the attribute under the given key unchanged; only a null or empty key short-circuits
	 * to "".
	 */
	public static String getFuelWaypointPrice(Waypoint fw, String priceString) {
		String price = "";
		if(priceString == null || priceString.isEmpty()) {
			return price;
		}

		price = fw.getUserAttribute(priceString);

		return price;
	}

	/**
	 * Address without country, then the opening times and payment attributes, each on its own line
	 * when non-empty.
	 */
	public static String getFuelstationDescription(Waypoint fuelWP) {
		if (fuelWP == null)
			return "";
		String categoryDescription = getAddressStringWithoutCountry(fuelWP);		

		String openingTimes = fuelWP.getUserAttribute("openingtime");
		if (!openingTimes.isEmpty()) {
			categoryDescription = categoryDescription.concat("\n").concat(openingTimes);
		}
		
		
		String payment = fuelWP.getUserAttribute("payment");
		if (!payment.isEmpty()) {
			categoryDescription = categoryDescription.concat("\n").concat(payment);
			
		}


		
		return categoryDescription;
	}

	/**
	 * Copies any Iterable into a new ArrayList in iteration order, and a null iterable yields an
	 * empty list.
	 */
	public static List<Waypoint> getListFromIterator(Iterable<Waypoint> iterable) {
		List<Waypoint> resultList = new ArrayList<Waypoint>();
		if (iterable!=null)
			for (Waypoint item: iterable)
				resultList.add(item);
		return resultList;
	}

	/**
	 * Uses the name when it is non-empty. Otherwise it uses "street houseNo, city", where the
	 * comma and space follow the street even when the city is null. The name getter must return
	 * non-null.
	 */
	public static String getNotificationText(Waypoint closePlace) {
		if(closePlace == null) {
			return "";
		}

		if(closePlace.getName().length()>0) {
			return closePlace.getName();
		}
		else {
			StringBuffer buf = new StringBuffer();

			// Append street.
			if( closePlace.getStreet() != null && closePlace.getStreet().trim().length() != 0) {
				appendNonEmpty(buf, closePlace.getStreet());
				if (closePlace.getHouseNo()!=null && !closePlace.getHouseNo().equals("0")) {
					buf.append(closePlace.getHouseNo());
				}
				buf.append(", ");
			}

			// append city
			String city = closePlace.getCity();
			if (city!=null)
				buf.append(city);

			return buf.toString();
		}
	}

	/**
	 * Takes the multi-line getAddress output and deletes its line breaks, so the lines are joined
	 * with nothing between them.
	 */
	public static String getOneLineAddress(Waypoint currentMapSelectionAddress) {
		String address = getAddress(currentMapSelectionAddress);
		address = address.replaceAll("[\\n\\r]", "");
		return address;
	}

	/**
	 * Prefixes "0" to a trimmed number unless it is empty or already starts with "0", "+" or "(".
	 * For example, "30 1234" becomes "030 1234" and "+49 30" is kept.
	 */
	private static String addZeroToPhoneNumber(String number) {
		number =  number.trim();
		if (number.isEmpty() || number.isEmpty() || number.startsWith("0") || number.startsWith("+") || number.startsWith("(")) {
			return number;
		} else {
			number = "0" + number;
			return number;
		}
	}

	/**
	 * Collects the plain phone attribute first, then phone0, phone1, and so on. It stops at the
	 * first empty indexed entry, so any numbers after a gap are not read. Each number passes
	 * through addZeroToPhoneNumber.
	 */
	public static ArrayList<String> getPhoneNumbers(Waypoint wp) {
		ArrayList<String> numbers = new ArrayList<String>();
		if(wp != null) {
			if(!wp.getUserAttribute(USER_ATTRIBUTE_PHONE).isEmpty() ) {
				numbers.add(addZeroToPhoneNumber(wp.getUserAttribute(USER_ATTRIBUTE_PHONE)));
			}
			for(int i = 0; !wp.getUserAttribute(USER_ATTRIBUTE_PHONE + i).isEmpty(); i++) {
				numbers.add(addZeroToPhoneNumber(wp.getUserAttribute(USER_ATTRIBUTE_PHONE + i)));
			}
		}

		return numbers;
	}

	/**
	 * Builds a drawable from the waypoint's POI icon string, which the BitmapDrawable(String)
	 * constructor treats as a file path to decode. A null waypoint, or a null or empty icon
	 * string, gives null.
	 */
	public static Drawable getPoiIconDrawable(Waypoint wp) {
		if(wp == null) {
			return null;
		}

		String alignmentValue = wp.getPoiIcon();
		if(alignmentValue == null) {
			return null;
		}

		if(alignmentValue.length() == 0)
			return null;

		BitmapDrawable bd = new BitmapDrawable(alignmentValue);

		return bd;
	}

	/**
	 * Resolves the POI type from the category's type id string. A null waypoint or category gives
	 * null, as does any type id that PoiType.typeIdStr does not map.
	 */
	public static PoiType getPoiType(Waypoint poiWP) {
		if(poiWP == null) {
			return null;
		}

		PoiCategory category = poiWP.getPoiCategory();
		if(category == null) {
			return null;
		}

		PoiType poiType = PoiType.typeIdStr(category.getTypeIdStr());

		return poiType;
	}

    /**
     * Get the preferred fuel price from Fuelwaypoint
     * @param fw Fuelwaypoint
     * @return the price parsed from its first four characters, or 0 if not available
     */
    public static double getPreferredFuelPrice(Waypoint fw) {
        Fueltype preferredFueltype = AppSettingsManager.Instance().getPreferredFueltype();
        if (preferredFueltype==null)
            return 0;
        String price = fw.getUserAttribute(preferredFueltype.name());
        if (price.isEmpty()) 
            return 0;
        // Only the first four characters are parsed; a stored "1.529 €" becomes "1.52" and parses
        // as 1.52. Text that does not parse gives 0.
        String shortPrice = price.length()>3 ? price.substring(0, 4) : price; 
        double parsedPrice;
        try {
            parsedPrice = Double.parseDouble(shortPrice);
        } catch(Exception e) {
            parsedPrice = 0;
        }
        return parsedPrice;
    }

	/**
	 * Returns "<fuel type name> <first four price chars>€", for example "Diesel 1.30€" from "1.309
	 * €". It gives "" with no preferred type or no price.
	 */
	public static String getPreferredFuelPriceText(Waypoint fw) {
		Fueltype preferredFueltype = AppSettingsManager.Instance().getPreferredFueltype();
		if (preferredFueltype==null)
			return "";
		String fueltypeUserAttribute = preferredFueltype.name();
		String price = fw.getUserAttribute(fueltypeUserAttribute);
		if (price.isEmpty()) 
			return "";
		String shortPrice = price.length()>3 ? price.substring(0, 4) : price; 
		return fueltypeUserAttribute + " " + shortPrice + "€";
	}

	/**
	 * Same truncation as the text variant but without the type name, for example "1.52€".
	 */
	public static String getPreferredFuelPriceWithoutTypeText(Waypoint fw) {
		Fueltype preferredFueltype = AppSettingsManager.Instance().getPreferredFueltype();
		if (preferredFueltype==null)
			return "";
		String price = fw.getUserAttribute(preferredFueltype.name());
		if (price.isEmpty()) 
			return "";
		String shortPrice = price.length()>3 ? price.substring(0, 4) : price; 
		return shortPrice + "€";
	}

	/**
	 * Formatted distance of the waypoint, or "" for a null waypoint or a distance of zero or less.
	 */
	public static String getPreferredPreparkText(Waypoint wp) {
		if(wp == null) {
			return "";
		}
		double dist = wp.getDistance();
		if(dist <= 0) {
			return "";
		}

		return WaypointHelper.getFormattedDistance(dist);
	}

	/**
	 * Debug-style text of name, street, house number and city, followed by the raw internal X and
	 * Y with six decimals. A missing position is replaced by a fresh Position so formatting does
	 * not fail.
	 */
	public static String getSimpleAddressString(Waypoint waypoint) {
		if(waypoint == null) {
			return "";
		}
		Position pos = waypoint.getPosition();
		if(pos == null) {
			pos = new Position();
		}
		String address = String.format("%s %s %s %s (%f %f)", waypoint.getName(), waypoint.getStreet(), waypoint.getHouseNo(), waypoint.getCity(), pos.getXCoord(), pos.getYCoord());
		return address;
	}

	/**
	 * Street, house number and city, followed by "x: … y: …" raw coordinates when a position
	 * exists; without one the string ends with a space.
	 */
	public static String getSimpleAddressStringWithPosition(Waypoint waypoint) {
		if(waypoint == null) {
			return "";
		}

		String h = "";

		Position p = waypoint.getPosition();
		if(p != null) {
			h = "x: " + p.getXCoord() + " y: " + p.getYCoord();
		}

		return String.format("%s %s %s %s", waypoint.getStreet(), waypoint.getHouseNo(), waypoint.getCity(), h);
	}

	/**
	 * Street followed by " (ZIP)" when a ZIP is present; the street is used as stored, even if
	 * null.
	 */
	public static String getStreetAddressString(Waypoint favorite) {
		String result = favorite.getStreet();
		if (favorite.getZIP()!=null && favorite.getZIP().length()>0)
			result += " ("+favorite.getZIP()+")";
		return result;
	}

	/**
	 * Builds a traffic message from user attributes. The first line is "road, street, city -
	 * direction", then the event description for EVENT1, then the localized length label with the
	 * formatted LENGTH. The delay line comes last and is added only when DELAY is positive. A null
	 * waypoint gives "".
	 */
	public static String getTrafficPoiInfoText(Waypoint trafficWP, Context context) {
		String displayText = "";
		if(trafficWP != null) {
			int event = UserAttributeHelper.getInt(trafficWP, "EVENT1");
			int len = UserAttributeHelper.getInt(trafficWP, "LENGTH");
			String roadnum = UserAttributeHelper.getString(trafficWP, "ROADNUM");
			String city = UserAttributeHelper.getString(trafficWP, "CITY");
			String str = UserAttributeHelper.getString(trafficWP, "STRNAME");
			String dir = UserAttributeHelper.getString(trafficWP, "DIR");
			int delay = UserAttributeHelper.getInt(trafficWP, "DELAY");

			String ms = Traffic.getEventDescriptionForEventCode(event, -1, -1, -1, -1, len);
			
			String delayTime = null;
			
			if(delay > 0) {
				// DELAY is divided by 60 with integer division, so 150 gives "2 min" and values
				// under 60 give "0 min".
				delayTime = String.format("%d min %s", delay/60, context.getString(R.string.delay));
			}

			if(!roadnum.isEmpty()) {
				displayText += roadnum + ", ";
			}

			if(!str.isEmpty()) {
				displayText += str + ", ";
			}

			if(!city.isEmpty()) {
				displayText += city;
			}

			if(!dir.isEmpty()) {
				displayText += " - " + dir;
			}

			// The road, street, city and direction parts are each skipped when empty, so the first
			// line can end in ", " when the city is missing.
			displayText += "\n" + ms + "\n";

			displayText += context.getString(R.string.length) + ": " + Util.formatLength(len);
			
			if(delayTime != null) {
				displayText += "\n" + delayTime; 
			}
		}

		return displayText;
	}

	/**
	 * Cuts the name at its last underscore, so "Station_42" becomes "Station" and "A_B_C" becomes
	 * "A_B". Names without an underscore are returned whole, and a null waypoint gives "".
	 */
	public static String getWaypointName(Waypoint fuelWaypoint) {
		if(fuelWaypoint == null) {
			return "";
		}

		String name = fuelWaypoint.getName();
		if(name.contains("_")) {
			name = name.substring(0,name.lastIndexOf("_"));
		}
		return name;
	}

	/**
	 * Any non-empty carwash attribute counts as true, whatever its value.
	 */
	public static boolean isCarwash(Waypoint carwashWP) {
		boolean ret = false;

		String value = carwashWP.getUserAttribute("carwash");
		if(!value.isEmpty()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * True when the POI category has a non-empty HTML URL or the waypoint has a non-empty OVL_ID
	 * attribute. A missing waypoint or category gives false.
	 */
	public static boolean isDynamicPOIWithHTML(Waypoint poiWaypoint) {
		if(poiWaypoint == null) {
			return false;
		}

		PoiCategory pc = poiWaypoint.getPoiCategory();
		if(pc == null) {
			return false;
		}

		String htmlUrl = pc.getHtmlUrl();
		String id = poiWaypoint.getUserAttribute("OVL_ID");
		if(htmlUrl != null || id != null) {
			if((htmlUrl != null && !htmlUrl.isEmpty()) || (id != null && !id.isEmpty())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Presence check only: any non-empty truck value, including "0", counts as true. The
	 * fuel-station variant below checks for specific values.
	 */
	public static boolean isForTruck(Waypoint wp) {
		boolean ret = false;

		String value = wp.getUserAttribute("truck");
		if(!value.isEmpty()) {
			ret = true;
		}
		return ret;

	}

	/**
	 * Stricter than isForTruck: only "1", or "ja" in any letter case, counts as a truck station.
	 * The fuel filter in parseCleverTankenHttpData relies on this check.
	 */
	public static boolean isFuelstationForTruck(Waypoint fuelWaypoint) {
		String value = fuelWaypoint.getUserAttribute("truck");
		
		if(value.equals("1") || value.equalsIgnoreCase("ja")) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Any non-empty garage attribute counts as true.
	 */
	public static boolean isGarage(Waypoint garageWP) {
		boolean ret = false;

		String value = garageWP.getUserAttribute("garage");
		if(!value.isEmpty()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Any non-empty freeway attribute counts as true.
	 */
	public static boolean isOnFreeway(Waypoint fuelWaypoint) {
		boolean ret = false;
		String value = fuelWaypoint.getUserAttribute("freeway");
		if(!value.isEmpty()) {
			ret = true;
		}
		return ret;
}
	

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case; "1", "yes", empty or null give
	 * false.
	 */
	public static boolean isOpen24h(Waypoint fuelstationWP) {
		return Boolean.parseBoolean(fuelstationWP.getUserAttribute("open24h"));
	}

	/**
	 * True when city, country, district, street and house number are all empty. Name and ZIP are
	 * not checked, and each getter must return non-null.
	 */
	public static boolean isPositionOnly(Waypoint activeWP) {
		if(activeWP == null) {
			return false;
		}

		if(activeWP.getCity().length() > 0) {
			return false;
		}
		if(activeWP.getCountry().length() > 0) {
			return false;
		}
		if(activeWP.getDistrict().length() > 0) {
			return false;
		}
		if(activeWP.getStreet().length() > 0) {
			return false;
		}
		if(activeWP.getHouseNo().length() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Any non-empty travelstop attribute counts as true.
	 */
	public static boolean isTravelStop(Waypoint poiWP) {
		boolean ret = false;

		String value = poiWP.getUserAttribute("travelstop");
		if(!value.isEmpty()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Builds a fixed sample fuel station with an address, internal coordinates, three prices and
	 * an OVL_ID. The prices include " €", which the preferred-price helpers cut to their first
	 * four characters.
	 */
	public static Waypoint mockFuelWaypoint() {
		Waypoint testfw = new Waypoint();
		testfw.setCity("Bonn");
		testfw.setName("Aral Godesberger Allee");
		testfw.setStreet("Godesberger Allee");
		testfw.setHouseNo("131");
		testfw.setZIP("53175");
		testfw.setCountry("D");
		Position position = new Position();
		position.setXCoord(794447d);
		position.setYCoord(6568626d);
		testfw.setPosition(position);
		WaypointHelper.setFuelWaypointPrice(testfw, Fueltype.SuperE5, "1.529 €");
		WaypointHelper.setFuelWaypointPrice(testfw, Fueltype.SuperE10, "1.509 €");
		WaypointHelper.setFuelWaypointPrice(testfw, Fueltype.Diesel, "1.309 €");
		testfw.setUserAttribute("OVL_ID", "8902");
		return testfw;
		
	}

	/**
	 * Parses the XML with a SAX reader whose handler writes the parsed values into parkPoi. Any
	 * exception, including one from the XML text itself, is printed and not passed on. The method
	 * returns true in every case.
	 */
	public static boolean parseADACParkingHttpData(String xmlData,	Waypoint parkPoi) {
		SAXParserFactory spf;
		SAXParser sp;
		XMLReader xr;
		StringReader sr;

		try{
			spf = SAXParserFactory.newInstance();
			// External general and parameter entities are switched off before the parser is
			// created. If the factory rejects either feature, the exception skips the whole parse.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			xr.setContentHandler(new ADACParkenXMLHandler(parkPoi));
			sr = new StringReader(xmlData);
			xr.parse(new InputSource(sr));
		} catch(Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Parses the XML result and sets the attributes of a fuelstation waypoint. 
	 * @param xmlData
	 * @param fuelWP
	 * @return true if the waypoint is valid. It is invalid when its data is outdated or it does not match the fuel station filters
	 */
	public static boolean parseCleverTankenHttpData(String xmlData,	Waypoint fuelWP) {
		if(fuelWP == null) {
			return false;
		}
		SAXParserFactory spf;
		SAXParser sp;
		XMLReader xr;
		StringReader sr;

		try{
			spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			// The handler writes into fuelWP directly, so the validity checks below read the
			// attributes it has just set. Exceptions are swallowed without output, and the checks
			// still run on whatever was set.
			xr.setContentHandler(new CleverTankenXMLHandler(fuelWP));
			sr = new StringReader(xmlData);
			xr.parse(new InputSource(sr));
		} catch(Exception e) {

		}

		boolean validWaypoint = true;

		long lastUpdatetimestamp = UserAttributeHelper.getLong(fuelWP, "last_update_timestamp");
		// A value of -1 skips the age check. Otherwise the data is invalid when older than
		// 48*60*60*1000 = 172,800,000 ms, which is 48 hours.
		if (lastUpdatetimestamp!=-1 && (System.currentTimeMillis() - lastUpdatetimestamp) > 48*60*60*1000) {
			validWaypoint = false;
		}
		
		// With the truck filter enabled in the settings, any station that isFuelstationForTruck
		// rejects is marked invalid.
		if(AppSettingsManager.Instance().getFilterFuelstationsForTrucks()) {
			if(!isFuelstationForTruck(fuelWP))
				validWaypoint = false;
		}
		
		// All three checks run independently, and any one of them can clear the flag. The parsed
		// attributes stay on the waypoint even when the result is false.
		if (!checkFuelstationPayment(fuelWP, AppSettingsManager.Instance().getFuelstopPayments()))
			validWaypoint = false;

		return validWaypoint;
	}

	/**
	 * Same SAX setup as the other parsers, with a handler that fills garageWP. Exceptions are
	 * printed, and the method returns true in every case.
	 */
	public static boolean parseParkopediaXMLData(String xmlData, Waypoint garageWP) {
		SAXParserFactory spf;
		SAXParser sp;
		XMLReader xr;
		StringReader sr;

		try{
			spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			xr.setContentHandler(new ParkopediaXMLHandler(garageWP));
			sr = new StringReader(xmlData);
			xr.parse(new InputSource(sr));
		} catch(Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Same SAX setup, with a handler that fills parkPoi. Exceptions are printed, and the method
	 * returns true in every case.
	 */
	public static boolean parsePreparkHttpData(String xmlData,	Waypoint parkPoi) {
		SAXParserFactory spf;
		SAXParser sp;
		XMLReader xr;
		StringReader sr;

		try{
			spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			xr.setContentHandler(new PreparkXMLHandler(parkPoi));
			sr = new StringReader(xmlData);
			xr.parse(new InputSource(sr));
		} catch(Exception e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * Stores the price text under the given key and returns the same waypoint so calls can be
	 * chained.
	 */
	public static Waypoint setFuelWaypointPrice(Waypoint fw, String fuelType, String price) {
		fw.setUserAttribute(fuelType, price);
		return fw;
	}
	
	/**
	 * Uses the fuel type's toString as the key, the same key getFuelWaypointPrice(Waypoint,
	 * Fueltype) reads.
	 */
	public static Waypoint setFuelWaypointPrice(Waypoint fw, Fueltype fueltype, String price) {
		return WaypointHelper.setFuelWaypointPrice(fw, fueltype.toString(), price);
	}

	/**
	 * Writes phone0 to phone(n-1) from the list. The plain phone key and any higher-indexed
	 * entries already present are left unchanged.
	 */
	public static void setPhoneNumbers(Waypoint poiWP, List<String> includedNumbers) {
		for(int i = 0; i < includedNumbers.size(); i++) {
			poiWP.setUserAttribute(USER_ATTRIBUTE_PHONE + i, includedNumbers.get(i));
		}
	}

	/**
	 * Stores the alignment's value string under "iconAlignment" and returns the setter's ApiError.
	 * A null waypoint gives INVALID_OBJECT without writing.
	 */
	public static ApiError setPoiIconAlignment(Waypoint poiIcon, IconAlignmentEnum iconAlignment) {
		if(poiIcon == null) {
			return ApiError.INVALID_OBJECT;
		}

		String s = iconAlignment.getValue();
		
		return poiIcon.setUserAttribute("iconAlignment", s);
	}

	public static ApiError setPoiIconScale(Waypoint poiIcon, double scale) {
		if(poiIcon == null) {
			return ApiError.INVALID_OBJECT;
		}

		// Double.toString gives, for example, "1.5" for 1.5 and "2.0" for 2.
		String s = Double.toString(scale);
		
		return poiIcon.setUserAttribute("iconScale", s);
	}

	/**
	 * Moves the first space-separated token that begins with a digit from the street into the
	 * house number. For example, "Main Street 12a" becomes street "Main Street" and house number
	 * "12a". Without such a token, only the trimmed street is stored back.
	 */
	public static void splitStreetAndHousenumber(Waypoint wp) {
		if(wp == null) {
			return;
		}

		String streetAndHouseNumber = wp.getStreet().trim();
		String[] sa = streetAndHouseNumber.split(" ");
		int hindex = -1;
		for(int i = 0; i < sa.length; i++) {
			int n = -1;
			try {
				// Empty tokens from double spaces throw on substring and are skipped, as are
				// tokens whose first character is not a digit, because parsing it throws.
				n = Integer.parseInt(sa[i].substring(0, 1));
			} catch(Exception e) {
				
			}
			if(n != -1) {
				hindex = i;
				break;
			}
		}

		if(hindex < 0) {
			wp.setStreet(streetAndHouseNumber);
		}
		else {
			String newStreet = "";
			String hr = sa[hindex];
			// Tokens before and after the house number are kept in order with single spaces, then
			// trimmed.
			for(int i = 0; i < hindex; i++) {
				newStreet += sa[i] + " ";
			}
			for(int i = hindex + 1; i < sa.length; i++) {
				newStreet += sa[i] + " ";
			}
			if(newStreet != null) {
				wp.setStreet(newStreet.trim());
			}
			if(hr != null) {
				wp.setHouseNo(hr.trim());
			}
		}
	}

	/**
	 * Translates each newline-separated feature line into its localized label. Matching is by
	 * prefix, so "PRICE 5" becomes the price label alone and the rest of the line is dropped.
	 * Unknown lines are kept verbatim, and the order of lines is preserved.
	 */
	public static String translatePreparkFeatures(String features) {
		String[] lines = features.split("\n");
		String ret = "";
		Resources r = MaptripApplication.Instance().getResources();
		boolean first = true;
		for(int i = 0; i < lines.length; i++) {
			String replacement = lines[i];
			if(lines[i].startsWith("RESERVABLE")) {
				replacement = r.getString(R.string.prepark_feature_reservable);
			}
			else if(lines[i].startsWith("FUEL")) {
				replacement = r.getString(R.string.prepark_feature_fuel);
			}
			else if(lines[i].startsWith("RESTAURANT")) {
				replacement = r.getString(R.string.prepark_feature_restaurant);
			}
			else if(lines[i].startsWith("TOILETTES")) {
				replacement = r.getString(R.string.prepark_feature_toilettes);
			}
			else if(lines[i].startsWith("SHOWER")) {
				replacement = r.getString(R.string.prepark_feature_shower);
			}
			else if(lines[i].startsWith("VIDEO")) {
				replacement = r.getString(R.string.prepark_feature_video);
			}
			else if(lines[i].startsWith("LIGHTING")) {
				replacement = r.getString(R.string.prepark_feature_lighing);
			}
			else if(lines[i].startsWith("SURVEILLANCE")) {
				replacement = r.getString(R.string.prepark_feature_surveillance);
			}
			else if(lines[i].startsWith("DANGEROUSGOODS")) {
				replacement = r.getString(R.string.prepark_feature_dangerousgoods);
			}
			else if(lines[i].startsWith("FRIDGE")) {
				replacement = r.getString(R.string.prepark_feature_fridge);
			}
			else if(lines[i].startsWith("PRICE")) {
				replacement = r.getString(R.string.prepark_feature_price);
			}
			else if(lines[i].startsWith("NOISE_PROTECTION")) {
				replacement = r.getString(R.string.prepark_feature_noise_protection);
			}
			else if(lines[i].startsWith("HEAVY_DUTY_PARKING")) {
				replacement = r.getString(R.string.prepark_feature_heavy_duty_parking);
			}
			// Newlines go only between entries, so the result has no leading or trailing line
			// break.
			if(!first) {
				ret += "\n";
			}
			ret += replacement;
			first = false;
		}
		return ret;
	}

	/**
	 * Empty for an unknown situation (or null), which callers take as nothing to show.
	 */
	public static String translatePreparkSituation(de.velravik.maptrip.enums.PreparkSituation situation) {
		Resources r = MaptripApplication.Instance().getResources();
		// Missing resources are treated like an unknown situation and give the empty string.
		if (situation == null || r == null) {
			return "";
		}
		switch (situation) {
			case FREE:
				return r.getString(R.string.prepark_situation_free);
			case FILLING:
				return r.getString(R.string.prepark_situation_filling);
			case OFFICIAL_PLACES_OCCUPIED:
				return r.getString(R.string.prepark_situation_official_places_occupied);
			case FULL:
				return r.getString(R.string.prepark_situation_full);
			case CLOSED:
				return r.getString(R.string.prepark_situation_closed);
			default:
				return "";
		}
	}

	/**
	 * Maps an exact parking type code to its localized label. Unknown codes are returned
	 * unchanged, and missing resources give "". A null type throws, because equals is called on
	 * it.
	 */
	public static String translatePreparkType(String type) {
		String replacement = type;
		Resources r = MaptripApplication.Instance().getResources();
		if(r == null) {
			return "";
		}

		if(type.equals("PARKPLATZ")) {
			replacement = r.getString(R.string.prepark_type_parkplatz);
		}
		else if(type.equals("RASTHOF")) {
			replacement = r.getString(R.string.prepark_type_rasthof);
		}
		else if(type.equals("RASTPLATZ")) {
			replacement = r.getString(R.string.prepark_type_rastplatz);
		}
		else if(type.equals("GEWERBEGEBIET")) {
			replacement = r.getString(R.string.prepark_type_gewerbegebiet);
		}
		else if(type.equals("AUTOHOF")) {
			replacement = r.getString(R.string.prepark_type_autohof);
		}
		else if(type.equals("TANKSTELLE")) {
			replacement = r.getString(R.string.prepark_type_tankstelle);
		}
		else if(type.equals("INDUSTRIEGEBIET")) {
			replacement = r.getString(R.string.prepark_type_industriegebiet);
		}
		else if(type.equals("RASTSTAETTE")) {
			replacement = r.getString(R.string.prepark_type_raststaette);
		}
		else if(type.equals("GASTSTAETTE")) {
			replacement = r.getString(R.string.prepark_type_gaststaette);
		}
		else if(type.equals("PARKPLATZ")) {
			replacement = r.getString(R.string.prepark_type_parkplatz);
		}
		else if(type.equals("PARKPLATZ")) {
			replacement = r.getString(R.string.prepark_type_parkplatz);
		}
		
		return replacement;
	}

	/**
	 * Refresh dynamic attribute of a given Waypoint.
	 * 
	 * @param changedWP
	 * @return true if something was processed, false otherwise
	 */
	public static boolean updatePOIDynamicAttributes(Waypoint changedWP) {
		boolean ret = false;
		
		// The raw XML was stored on the waypoint itself. An empty value, or a POI type that cannot
		// be resolved, leaves the waypoint untouched and returns false.
		String xml = changedWP.getUserAttribute("xml");
		PoiType poiType = WaypointHelper.getPoiType(changedWP);
		if(!xml.isEmpty() && poiType != null) {
			switch (poiType) {
			case CLEVER_TANKEN:
			case MAR_CLEVER_TANKEN:
				// The parse result is ignored; ret becomes true whenever a handled type is
				// matched. For fuel stations this means the validity outcome is not reported here.
				WaypointHelper.parseCleverTankenHttpData(xml, changedWP);
				ret = true;
				break;
			case MAR_ADAC_PARKING:
				WaypointHelper.parseADACParkingHttpData(xml, changedWP);
				ret = true;
				break;
			case PREPARK:
				WaypointHelper.parsePreparkHttpData(xml, changedWP);
				ret = true;
				break;
			default:
				break;
			}
		}
			
		return ret;
	}
}
