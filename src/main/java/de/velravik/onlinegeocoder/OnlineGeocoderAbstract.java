/*
 * Runs a geocoding request as a download and hands the result to a listener. doQuery starts a
 * DownloadTask with this object as its listener. When the download finishes, the subclass's
 * handler parses the XML, the positions are converted to internal coordinates, and the listener
 * receives the list. After abort(), every callback returns at once and the listener is never
 * called, and nothing resets the flag.
 */
package de.velravik.onlinegeocoder;

import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.resource.CountryData;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public abstract class OnlineGeocoderAbstract implements DownloadListener{
	
	protected String gcURL; 
	private DownloadTask downloadTask = null;
	private boolean abort = false;
	protected OnlineGeocodingFinishedListener finishedListener = null;
	private ArrayList<Waypoint> waypointList = null;


    public abstract String getUrl();
    public abstract IOnlineGeocoderXMLHandler getXMLHandler();

   
	public void abort() {
		this.abort = true;
	}
	public void doQuery() {
		downloadTask = new DownloadTask(this);
		downloadTask.setDownloadTimeout(10000);
		// getUrl runs twice, once here and once for the log line.
		downloadTask.startDownload(null, getUrl());
		Timber.d("Online geocoding started.. "+getUrl());
	}
	@Override
	public void downloadError(int httpStatusCode, Object userObj) {
		if (abort) return; 
		// An error reports null to the listener. A finished download always reports a list, which
		// is empty if nothing was parsed.
		waypointList = null;
		if (finishedListener != null)
			finishedListener.onGeocodingFinished(null);
	}
	@Override
	public void downloadFinished(String result, Object userObj) {
		if (abort) return; 
		// getXMLHandler also runs twice, and each call may build a new handler, so only the second
		// one does the parsing. A null handler skips parsing altogether.
		if (getXMLHandler() != null) {
			try {
				XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				// the response never needs external entities
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				IOnlineGeocoderXMLHandler xmlHandler = getXMLHandler();
				xr.setContentHandler(xmlHandler);
				StringReader sr = new StringReader(result);
				xr.parse(new InputSource(sr));
				waypointList =  xmlHandler.getAddresses();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// convert lat/long to x/y in Waypoint for all returned results
		if (waypointList != null && waypointList.size() > 0) {
			for (Waypoint w: waypointList) {
				w.setPosition(Projection.WGS84ToInternalCoordinates(w.getPosition()));
				CountryData.replaceGCSimpleCountryCodeWithApiCode(w);
			}
		}
	    if(waypointList == null){
	    	waypointList = new ArrayList<Waypoint>();
	    }
		if (finishedListener != null)
			finishedListener.onGeocodingFinished(waypointList);
	}
	@Override
	public void downloadProgress(long amount, long total) {
		if (abort) return; 
	}
	@Override
	public void downloadStarted() {
		if (abort) return; 
	}
	
	
}
