/*
 * Stores FollowMe remarks as FollowMeEvent objects, both in memory and in FollowMeRemarks.xml
 * under the user data path. Construction reads that file once, and every addEvent or deleteEvent
 * call writes the full list back. Instance() lazily builds a shared object, but the constructor is
 * public too, and all instances use the same file. The list from getEvents() is the live one, so
 * edits made through it are saved only when saveToXML() next runs.
 */
package de.velravik.maptrip.followme;

import android.util.Xml;

import de.velravik.android.api.ApiHelper;
import de.velravik.util.FileUtil;
import de.velravik.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public class FollowMeRemarkManager {
	
	private static FollowMeRemarkManager instance;
	private List<FollowMeEvent> eventList;
	private String xmlFile;
	
	public FollowMeRemarkManager() {
		eventList = new ArrayList<FollowMeEvent>();
		xmlFile = ApiHelper.Instance().getUserDataPath()+"/FollowMeRemarks.xml";
		loadXML();
	}
	
	public static FollowMeRemarkManager Instance() {
		if(instance == null)
			instance = new FollowMeRemarkManager();
		return instance;
	}
	
	public void addEvent(FollowMeEvent event) {
		// Duplicates are allowed, and each add triggers a full rewrite.
		eventList.add(event);
		saveToXML();
	}
	
	public void deleteEvent(FollowMeEvent event) {
		if(eventList != null) {
			eventList.remove(event);
			saveToXML();
		}
	}
	
	public List<FollowMeEvent> getEvents() {
		return eventList;
	}
	
	public boolean hasEvents() {
		return eventList != null && eventList.size() != 0;
	}
	
	public boolean saveToXML() {
		boolean result = true;
		
		File file = new File(xmlFile);
		FileOutputStream fileos = null;
		// Deleting first means that if creating, opening or writing fails, the remarks file is
		// gone or incomplete and false is returned.
		FileUtil.deleteFile(file);
		
		try {
			file.createNewFile();
			fileos = new FileOutputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag(null, "FOLLOWME_EVENTS");
			serializer.attribute(null, "version", "0.1");
			for(FollowMeEvent event : eventList) {
				// Entries with a null value are skipped; buttonText is written only when present.
				if(event.getValue() != null) {
					serializer.startTag(null, "EVENT");
					// Each entry is written with its own type.
					serializer.attribute(null, "type", String.valueOf(event.getType()));
					serializer.attribute(null, "value", event.getValue());
					if(event.getButtonText() != null)
						serializer.attribute(null, "buttonText", event.getButtonText());
					serializer.endTag(null, "EVENT");
				}
			}
			serializer.endTag(null, "FOLLOWME_EVENTS");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if(fileos != null) {
				try { fileos.close(); } catch (Exception e) {}
			}
		}
		return result;
	}
	
	private boolean loadXML() {
		boolean result = false;
		
		File file = new File(xmlFile);
		// Without a file the list stays empty and false is returned.
		if(file.exists()) {
			InputStream in = null;
			try {
				URL url = file.toURI().toURL();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				FollowMeEventXMLHandler handler = new FollowMeEventXMLHandler();
				xr.setContentHandler(handler);
				in = url.openStream();
				InputSource is = new InputSource(in);
				xr.parse(is);
				// Parsing errors are printed and leave the empty list from the constructor in
				// place.
				eventList = handler.getEventList();
				Log.i("FollowMeRemarkManager", "loadXML eventList size "+eventList.size());
				result = true;
			} catch (Exception e) {e.printStackTrace();}
			finally {
				if(in != null) {
					try { in.close(); } catch (Exception e) {}
				}
			}
		}
		
		return result;
	}

}
