/*
 * Geocodes one Waypoint against an HTTP geocoding server and can show a progress dialog while it
 * runs. The constructor copies the address fields, a free-text expression, and the account and
 * server values from resources. getUrl builds the query from them and getXMLHandler supplies the
 * parser, and the base class uses both. Each download callback lets the base class act first, then
 * updates or dismisses the dialog.
 */
package de.velravik.onlinegeocoder;

import android.app.ProgressDialog;
import android.content.Context;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.UserAttributeHelper;

import java.net.URLEncoder;

public class OnlineGeocoder extends OnlineGeocoderAbstract {
	private ProgressDialog progressDialog = null;
	private String vnr;
	private String pnr;
	private String city = null;
	private String street = null;
	private String houseNumber = null;
	private String zip = null;
	private String country = null;
	private String expression = null;

    public OnlineGeocoder(Waypoint w, OnlineGeocodingFinishedListener theListener, Context context, boolean showProgressDialog) {
		vnr = context.getString(R.string.vnr);
		pnr = context.getString(R.string.pnr);
		gcURL = context.getString(R.string.server_gcsimple);
		
		zip = w.getZIP();
		// A ZIP that contains a tilde is dropped and sent as an empty value.
		if(zip.contains("~")){
			zip = "";
		}
		city = w.getCity();
		street = w.getStreet();
		houseNumber = w.getHouseNo();
		country = w.getCountry();
		
		expression = UserAttributeHelper.getString(w,"EXPRESSION");
		finishedListener = theListener;
	
		if (showProgressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.progress_olgeocoding));
			progressDialog.setIndeterminate(true);
		}
	}

    public OnlineGeocoder(Waypoint w, OnlineGeocodingFinishedListener theListener, Context context) {
	    this(w, theListener, context, true);
	}

    @Override
    public void downloadError(int httpStatusCode, Object userObj) {
	    super.downloadError(httpStatusCode, userObj);
	    try {
		    if (progressDialog != null)
			    progressDialog.dismiss();
	    } catch (Exception e) {
	        // ignore
	    }
	}

	@Override
	public void downloadFinished(String result, Object userObj) {
	    // The base call parses the result and notifies the listener before the dialog is
	    // dismissed. Any failure while dismissing is ignored.
	    super.downloadFinished(result, userObj);
	    try {
		    if (progressDialog != null)
			    progressDialog.dismiss();
	    } catch (Exception e) {
	        // ignore
	    }


	}

	@Override
	public void downloadProgress(long amount, final long total) {
	    super.downloadProgress(amount, total);
	    try {
		    if (progressDialog != null) {
			    // Both values are divided by 1000 before the int cast. For example, a total of
			    // 2500000 and an amount of 1200000 give a max of 2500 and a progress of 1200.
			    progressDialog.setMax((int) (total / 1000));
			    progressDialog.setProgress((int) (amount / 1000));
		    }
	    } catch (Exception e) {
	    }
	}

	@Override
	public void downloadStarted() {
	    super.downloadStarted();
	    try {
		    if (progressDialog != null)
			    progressDialog.show();
	    } catch (Exception e) {
	    }
	}

	@Override
	public String getUrl() {
		String c = null;
		try {
		    // Each field is encoded as ISO-8859-1, so Köln becomes K%F6ln. A null field makes
		    // encode throw, the value stays null, and its parameter is left out of the URL.
		    c = URLEncoder.encode(city, "ISO-8859-1");
		} catch (Exception e) {
		}
		String sq = null;
		try {
		    sq = URLEncoder.encode(street, "ISO-8859-1");
		} catch (Exception e) {
		}
		String ex = null;
		try {
		    ex = URLEncoder.encode(expression, "ISO-8859-1");
		} catch (Exception e) {
		}
		String z = null;
		try {
		    z = URLEncoder.encode(zip, "ISO-8859-1");
		} catch (Exception e) {
		}
		String hn = null;
		try {
		    hn = URLEncoder.encode(houseNumber, "ISO-8859-1");
		} catch (Exception e) {
		}

        StringBuffer u = new StringBuffer();
        String server = gcURL;
        if (server == null)
        	return null;
        u.append(server); 
        // If the server URL already contains VNR, neither VNR nor PNR is appended.
        if (!server.contains("VNR")) {
        	u.append("&VNR="+vnr);
        	u.append("&PNR="+pnr);
        }
        // A non-empty expression replaces the ZIP, city, street and house number parameters with a
        // single ADD parameter.
        if (expression.length() == 0) {
            if (z != null)
                u.append("&PLZ="+z);
            if (c != null)
                u.append("&ORT="+c);
            if (sq != null)
                u.append("&STR="+sq);
            if (hn != null)
                u.append("&HNR="+hn);
        } else {
            u.append("&ADD="+ex);
        }
		// The country is appended without encoding, followed by LIMIT=1.
		u.append("&LND="+country);
		u.append("&LIMIT="+1);
		return u.toString();
	}

	@Override
	public IOnlineGeocoderXMLHandler getXMLHandler() {
		return new OGeocoderXMLHandler();
	}

}
