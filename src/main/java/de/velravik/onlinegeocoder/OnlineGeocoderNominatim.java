/*
 * Builds a Nominatim search URL from a waypoint's address, or from its free-text expression. The
 * constructor copies the waypoint fields into plain strings. getUrl URL-encodes them and picks one
 * of two query forms. The response is parsed by the XML handler that getXMLHandler returns.
 */
package de.velravik.onlinegeocoder;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.resource.CountryData;

import java.net.URLEncoder;
import java.util.Locale;

public class OnlineGeocoderNominatim extends OnlineGeocoderAbstract {

    private String zip = null;
    private String city = null;
    private String street = null;
    private String houseNumber = null;
    private String country = null;
    private String expression = null;

    public OnlineGeocoderNominatim(
            Waypoint waypoint,
            OnlineGeocodingFinishedListener finishedListener
    ) {
        zip = waypoint.getZIP();
        // A postcode containing "~" is dropped and replaced with an empty string, so no postalcode
        // value is sent.
        if (zip.contains("~")) {
            zip = "";
        }
        city = waypoint.getCity();
        // A non-empty district takes the place of the city. For example, city "Berlin" with
        // district "Mitte" is sent as city=Mitte.
        if (!waypoint.getDistrict().isEmpty()) {
            city = waypoint.getDistrict();
        }
        street = waypoint.getStreet();
        houseNumber = waypoint.getHouseNo();
        // The waypoint holds an ISO3 country code, and it is converted to ISO2 here. If no ISO2
        // code is found, getUrl sends an empty country value.
        country = CountryData.getISO2ByISO3(waypoint.getCountry());
        expression = UserAttributeHelper.getString(waypoint, "EXPRESSION");

        this.finishedListener = finishedListener;
    }

    @Override
    public IOnlineGeocoderXMLHandler getXMLHandler() {
        return new OGeocoderNominatimXMLHandler();
    }

    @Override
    public String getUrl() {
        String encodedCity = null;
        String encodedStreet = null;
        String encodedExpression = null;
        String encodedZip = null;
        String encodedHouseNumber = null;
        String encodedHouseNumberBlank = null;
        String encodedCountry = null;

        // If any encoding step throws, no URL is built and the method returns null.
        try {
            encodedCity = URLEncoder.encode(city, "UTF-8");
            encodedStreet = URLEncoder.encode(street, "UTF-8");
            encodedExpression = URLEncoder.encode(expression, "UTF-8");
            encodedZip = URLEncoder.encode(zip, "UTF-8");
            encodedHouseNumber = URLEncoder.encode(houseNumber, "UTF-8");
            // URLEncoder turns the blank into "+". This keeps the house number and street as
            // separate words inside one street parameter.
            encodedHouseNumberBlank = URLEncoder.encode(" ", "UTF-8");
            encodedCountry = "";
            if (country != null) {
                encodedCountry = URLEncoder.encode(country, "UTF-8");
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }

        // Results are requested in the device's default language.
        String lang = Locale.getDefault().getLanguage();

        // create url request
        StringBuffer sb = new StringBuffer();
        sb.append(MaptripApplication.Instance().getString(R.string.server_nominatim) + "?format=xml&addressdetails=1&accept-language=" + lang);
        // With no expression, a structured query is sent. For example, house number "12" and
        // street "Main St" become street=12+Main+St. Any non-empty expression replaces all address
        // fields with a single q parameter.
        if (expression.length() == 0) {
            sb.append("&postalcode=" + encodedZip);
            sb.append("&city=" + encodedCity);
            sb.append("&country=" + encodedCountry);
            if (encodedHouseNumber.length() > 0) {
                sb.append("&street=" + encodedHouseNumber + encodedHouseNumberBlank + encodedStreet);
            } else {
                sb.append("&street=" + encodedStreet);
            }
        } else {
            sb.append("&q=" + encodedExpression);
        }

        return sb.toString();
    }

}
