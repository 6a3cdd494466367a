/*
 * Describes one entry of an itinerary file list: a file, a subfolder or the parent-folder entry,
 * stored as a single path string. It derives the displayed name, folder and type from that path
 * and its extension. For itinerary XML files it can load a short route summary from the first and
 * last waypoint. The folder, parent and confirm flags are plain state set by the caller.
 */
package de.velravik.maptrip.apihelper;

import android.util.Log;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.enums.ItineraryType;
import de.velravik.util.FileUtil;
import de.velravik.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItineraryFile {
	private boolean m_bIsConfirmShown;
	private String m_sFilename; // actually path + filename are stored here
	private String m_sRouteInfo;
	private boolean m_bIsFolder = false;
	private boolean m_bIsParentDir = false;
	private static final String	LOG_TAG	= "ItineraryListItem";

	/**
	 * Creates a new ItineraryFile for the given file or folder
	 *
	 * @param f the file or folder
	 */
	public ItineraryFile(File f) {
		m_sFilename = f.getPath();
		setIsFolder(f.isDirectory());
	}

	/**
	 * Joins folder and file name with a single "/": ("a.xml", "/routes") gives "/routes/a.xml",
	 * "/routes/" is not doubled, and an empty folder yields just "a.xml". The folder flag stays
	 * false here.
	 */
	public ItineraryFile(String _filename, String _filepath) {
		m_sFilename = _filepath;
		if ((!m_sFilename.isEmpty())&&(!_filename.isEmpty())&&(!m_sFilename.endsWith("/"))){
			m_sFilename = m_sFilename + "/";
		}
		m_sFilename = m_sFilename + _filename;
	}

	/**
	 * Logs the content of the class in the debug level
	 */
	public void debug() {
		Log.d(LOG_TAG, toString());

	}

	public String getFileName()
	{
		return this.getName();
	}
	
	public String getFilePath()
	{
		return this.getParent();
	}


	public String getItineraryName() {
		// The stored name is decoded first and only then stripped of its extension. A null from
		// decoding is passed through unchanged.
		String itnName = Util.decodeFilename(this.getName());
		if (itnName!=null){
			itnName = ItineraryHelper.removeExtension(itnName);
		}
		return itnName;
	}


	/**
	 * Returns the name (path NOT included)
	 * Or null, if the path is not set.
	 */
	public String getName() {
		return FileUtil.getFileName(m_sFilename);
	}

	/**
	 * Returns the parent folder name, i.e. the path of the file
	 * Or null, if the path is not set.
	 */
	public String getParent() {
		return FileUtil.getFolderName(m_sFilename);
	}

	/**
	 * Returns the full filename (including path if it's set)
	 */
	public String getPath() {
		return m_sFilename;
	}

	public String getRouteInfo() {
		return m_sRouteInfo;
	}

	/**
	 * Returns the file type.
	 */
	public ItineraryType getType() {
		// The parent flag takes precedence over the folder flag, so a parent entry is reported as
		// PARENTDIR even if it is also marked as a folder. Only entries with neither flag are
		// typed by their extension.
		return isParent() ? ItineraryType.PARENTDIR : isFolder() ? ItineraryType.SUBDIR : getType(this.getFileName());
	}

	/**
	 * Matching ignores case, so "TRIP.GPX" is GPX. Both ".nmea" and ".csv" map to
	 * FOLLOWME_REF_ROUTE. Any other extension, or a null name, gives null.
	 */
	public static ItineraryType getType(String filename_notdirectory) {
		ItineraryType type = null;
		if (filename_notdirectory!=null){
			filename_notdirectory = filename_notdirectory.toLowerCase();
			if ( filename_notdirectory.endsWith(".xml") ) {
				type = ItineraryType.ITINERARY;
			}
			else if ( filename_notdirectory.endsWith(".gpx") ) {
				type = ItineraryType.GPX;
			}
			else if ( filename_notdirectory.endsWith(".nmea") ) {
				type = ItineraryType.FOLLOWME_REF_ROUTE;
			}
			else if ( filename_notdirectory.endsWith(".olr") ) {
				type = ItineraryType.OPENLR;
			}
			else if ( filename_notdirectory.endsWith(".csv") ) {
				type = ItineraryType.FOLLOWME_REF_ROUTE;
			}
		}
		return type;
	}


	public boolean isConfirmShown() {
		return m_bIsConfirmShown;
	}

	public boolean isFolder(){
		return m_bIsFolder;
	}

	public boolean isParent(){
		return m_bIsParentDir;
	}

	/**
	 * Only paths ending in ".xml" are loaded. The waypoints are copied into a list so that the
	 * first and last can be reached by index. Each end is shown by its city, or by its formatted
	 * position when the city is empty. Three waypoints from "A" to "C" give "A > C", and a single
	 * waypoint gives just "A". The method returns false and leaves the route info untouched when
	 * the file is not XML, fails to load or has no waypoints.
	 */
	public boolean loadRouteInfo() {
		boolean result = false;
		String fileName = this.getPath();
		if (fileName.toLowerCase().endsWith(".xml")){
			Itinerary itn = new Itinerary();
			if (itn.loadFromFile(getPath()) == ApiError.OK) {
				Iterable<Waypoint> itnwplist_temp =itn.getWaypointIterator();
				List<Waypoint> itnWaypointList = new ArrayList<Waypoint>();
				for (Waypoint wpt : itnwplist_temp) {
					itnWaypointList.add(wpt);
				}
				if (!itnWaypointList.isEmpty()){
					Waypoint wpFirst = itnWaypointList.get(0);
					Waypoint wpLast = itnWaypointList.get(itnWaypointList.size() - 1);
					String routeInfo = "";
					if (wpFirst.getCity().length() > 0) {
						routeInfo += wpFirst.getCity();
					} else {
						routeInfo += WaypointHelper.formatPosition (wpFirst);
					}
					if (itnWaypointList.size() > 1) {
						routeInfo += " > ";
						if (wpLast.getCity().length() > 0) {
							routeInfo += wpLast.getCity();
						} else {
							routeInfo += WaypointHelper.formatPosition (wpLast);
						}
					}
					setRouteInfo(routeInfo);
					result=true;
				}
			}
		}
		return result;
	}

	public void setConfirmShown(boolean isConfirmShown) {
		m_bIsConfirmShown = isConfirmShown;
	}

	
	public void setIsFolder(boolean b){
		m_bIsFolder = b;
	}
	
	public void setIsParent(boolean b){
		m_bIsParentDir = b;
	}
	
	public void setRouteInfo(String route) {
		m_sRouteInfo = route;
	}
	
	/**
	 * Uses the decoded itinerary name rather than the raw path.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder ();
		sb.append("itineraryName : ").append(getItineraryName());
		sb.append(" route : ").append(m_sRouteInfo);
		sb.append(" isConfirmShown : ").append(m_bIsConfirmShown);
		sb.append(" isFolder : ").append(isFolder());
		sb.append(" isParent : ").append(isParent());
		return sb.toString();
	}

}
