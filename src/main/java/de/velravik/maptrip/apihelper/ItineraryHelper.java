package de.velravik.maptrip.apihelper;

import android.graphics.Rect;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IteratorImpl;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.RoutingMode;
import de.velravik.android.api.enums.WptOption;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.settings.SystemManager;
import de.velravik.util.FileUtil;
import de.velravik.util.Util;

import java.io.File;
import java.util.Iterator;

import timber.log.Timber;

/**
 * Static helpers over an Itinerary's waypoint list. Most of them treat entry 0 as the start or
 * current GPS position and skip it whatever its flags.
 */
public class ItineraryHelper {
	
	public static final String BACKUP_MOST_RECENT_ITINERARYFILENAME = "@MRROUTE";
	public static final String BACKUP_FUELSTATION_ITINERARYFILENAME = "@@MRROUTE_FS";
	
	private static final String SPECIAL_NAVIGATION_ITINERARY = "SPECIAL_NAVIGATION_ITINERARY";
	private final static String CURRENT_ITINERARY = "CURRENT_ITINERARY";
	
	// Laenge der Route: = 0 bei Single-Destination bzw. Max-Anzahl der Via-Points bei Multi-Destination
	public static int countMaxViaPoints(Itinerary it) {
		// Returns -1 for a null itinerary or iterator. Radius 0 marks a destination and any other
		// radius a via point. Example with radii 0,5,5,0,5: the runs of via points are 2 and 1, so
		// the result is 2.
		if(it == null) return -1;
		Iterable<Waypoint> iterator = it.getWaypointIterator(); 
		if(iterator == null) return -1;
		
		int maxViaCount = 0;
		int viacount = 0;
		
		Iterator<Waypoint> iter = iterator.iterator(); 
		
		// Der Iterator wird bis zum Ende durchgeloopt
		while ( iter.hasNext()) {
			Waypoint wpt = iter.next();
			if (wpt.getViaPointRadius() == 0) {
				// Hier war ein Ziel (kein Via-Point)
				// Groesste Anzahl Via-Points merken
				if (viacount > maxViaCount)
					maxViaCount = viacount;
				viacount = 0;				
			}
			else
				viacount++; // Es war ein weiterer Via-Point
		}

		// A run of via points after the last destination is never closed by a destination, so it
		// is compared here.
		if (viacount > maxViaCount)
			return viacount;

		return maxViaCount;
	}
	
	/**
	 * Liefert den letzten Waypoint der Route
	 * @param it Itinerary (Route)
	 * @return Zielwaypoint
	 */
	public static Waypoint getFinalDestination(Itinerary it) {
		if(it == null) return null;
		Iterable<Waypoint> iterator = it.getWaypointIterator(); 
		if(iterator == null) return null;

		Waypoint lastwpt = null;
		
		Iterator<Waypoint> it1 = iterator.iterator(); 
		
		// Der Iterator wird bis zum Ende durchgeloopt
		while ( it1.hasNext()) {
			lastwpt = it1.next();
		}
		return lastwpt;
	}

	/**
	 * Liefert den letzten Waypoint der Route, der nicht null ist
	 * @param it Itinerary (Route)
	 * @return Zielwaypoint
	 */
	public static Waypoint getLastDestination(Itinerary it) {
		// Null entries are skipped. Returns null if the list is empty or holds only nulls.
		Iterable<Waypoint> iterator = it.getWaypointIterator();
		if(iterator == null) return null;

		Waypoint lastwpt = null;
		for (Waypoint wpt : iterator) {
			if (wpt != null)
				lastwpt = wpt;
		}
		return lastwpt;
	}

	/**
	 * Ermittelt die Positionen des Start- und Zielwaypoints
	 * @param it Itinerary (Route)
	 * @param start Startwaypoint
	 * @param dest Zielwaypoint
	 */
	public static void getStartAndDestination(Itinerary it,Position start,Position dest) {
		if(it == null) return;
		
		// start and dest are output parameters. On an empty itinerary both stay untouched, and
		// with one waypoint both get the same coordinates.
		if(start == null || dest == null) return; 
		
		Iterable<Waypoint> iterator = it.getWaypointIterator(); 
		if(iterator == null) return;
		
		boolean b1stpoint = false;
		Position lastwpt = null;
		
		Iterator<Waypoint> it1 = iterator.iterator(); 
		
		// Der Iterator wird bis zum Ende durchgeloopt
		while ( it1.hasNext()) {
			Waypoint wpt = it1.next();
			if(b1stpoint == false) {
				b1stpoint = true;
				start.setXCoord(wpt.getPosition().getXCoord());
				start.setYCoord(wpt.getPosition().getYCoord());
			}
			lastwpt = wpt.getPosition();
		}
		if(lastwpt == null)return;
		
		// return the positions
		dest.setXCoord(lastwpt.getXCoord());
		dest.setYCoord(lastwpt.getYCoord());
	}

	/**
	 * Return the number of configured waypoints
	 * 
	 * @param it
	 *            Itinerary (Route)
	 * @return number of configured waypoints
	 */
	public static int getItineraryWaypointCount(Itinerary it) {
		if (it == null)
			return 0;

		Iterable<Waypoint> iterator = it.getWaypointIterator();
		if (iterator == null)
			return 0;

		int nCount = 0;
		// Entry 0 is never counted. Example [GPS, dest, via, reached, dest] gives 2.
		boolean b1stpoint = true;

		Iterator<Waypoint> it1 = iterator.iterator();

		// Der Iterator wird bis zum Ende durchgeloopt
		while (it1.hasNext()) {
			Waypoint wpt = it1.next();
			if (b1stpoint) {
				b1stpoint = false;
				continue; // GPS Position nicht mit zum Waypoint zaehlen
			}
			// Nur Waypoints werden gezaehlt, aber keine ViaPoints, nicht ggf. ignorierte und nicht bereits besuchte Wpts
			if (wpt.getViaPointRadius() > 0
					|| wpt.getOption(WptOption.IS_IGNORED)
					|| wpt.getOption(WptOption.IS_REACHED))
				continue;

			nCount++;
		}
		return nCount;
	}

	/**
	 * Liefert die Anzahl der Waypoints im Itinerary
	 * 
	 * @param it
	 *            Itinerary
	 * @return = Anzahl der Waypoints oder -1 bei interner Errors
	 */
	public static int getLength(Itinerary it) {
		if (it == null)
			return -1;
		Iterable<Waypoint> iterator = it.getWaypointIterator();
		if (iterator == null)
			return -1;
		// Counts every entry, including the GPS start, via points, and reached or ignored ones. -1
		// only signals a null itinerary or iterator.
		int nCount = 0;

		Iterator<Waypoint> it1 = iterator.iterator();

		// Der Iterator wird bis zum Ende durchgeloopt
		while (it1.hasNext()) {
			Waypoint wpt = it1.next();
			nCount++;
		}
		return nCount;
	}

	/**
	 * Liefert ein neues Itinerary ohne Startpunkt, GPS-Position sowie bereits besuchte und ignorierte Stationen
	 * @param it Itinerary
	 * @return neues Itinerary ohne alle bereits besuchten und ignorierten Stationen oder null bei Errors 
	 */
	public static Itinerary getItineraryWithoutReachedIgnoredStations(Itinerary it) {
		if(it == null) return null;
		Iterable<Waypoint> iterator = it.getWaypointIterator(); 
		if(iterator == null) return null;
		boolean b1stpoint = true;
		
		// Entry 0 is always dropped. The GPS_POSITION check also catches any later GPS entries.
		Itinerary it2 = new Itinerary();
		
		Iterator<Waypoint> it1 = iterator.iterator(); 
		
		// Der Iterator wird bis zum Ende durchgeloopt
		while ( it1.hasNext()) {
			Waypoint wpt = it1.next();
			if(b1stpoint) {
				b1stpoint = false;
				continue;   // GPS Position nicht mit uebernehmen 
			}
			// Keine ignorierten, bereits besuchten Wpts und keine GPS-Position
			if(wpt.getOption(WptOption.IS_IGNORED) ||
			   wpt.getOption(WptOption.IS_REACHED) ||	
			   wpt.getOption(WptOption.GPS_POSITION))
				continue;   // nur nicht bereits besuchte Wpts in die Route uebernehmen
				
			it2.appendWaypoint(wpt);
		}
		return it2;
	}

	/**
	 * Liefert den Index des zur aktuellen Position naechstgelegenen, nicht ignorierten Wegpunkts
	 * @param it Itinerary
	 * @return = Index oder -1 bei internen Error oder keinem passenden Wegpunkt
	 */
	public static int getNextWaypointFromCurrentPositionIndex(Itinerary it) {
		if(it == null) return -1;
		Iterable<Waypoint> iterator = it.getWaypointIterator(); 
		if(iterator == null) return -1;
		
		// idx also advances over ignored entries, so the result indexes the full waypoint list.
		// Entry 0 can win, and strict < keeps the earliest entry on a tie.
		int idx = -1;
		int nIndexBestMatch = -1;
		double fdist = Double.MAX_VALUE;
		
		Iterator<Waypoint> it1 = iterator.iterator(); 
		
		// Der Iterator wird bis zum Ende durchgeloopt
		while ( it1.hasNext()) {
			Waypoint wpt = it1.next();
			idx++;
			
			if(wpt.getOption(WptOption.IS_IGNORED))
				continue;   // ignorierte Stationen auslassen
			double fTmp = PositionHelper.calcDistance(
					PositionHelper.getCurrentGpsPositionInternalProj(), wpt.getPosition());
			if(fTmp < fdist) {
				fdist = fTmp; nIndexBestMatch = idx;
			}
		}
		return nIndexBestMatch;
	}

	/**
	 * Y grows upwards here: bottom takes the minimum and top the maximum. With no points the start
	 * values fail the final check. A single point returns true with a zero-size rectangle.
	 */
	public static boolean getPolygonExtent(Polygon polygon, Rect rect) {
		rect.left = Integer.MAX_VALUE;
		rect.right = Integer.MIN_VALUE;
		rect.bottom = Integer.MAX_VALUE;
		rect.top = Integer.MIN_VALUE;
		for (Point pt : polygon.getPoints()) {
			if (pt.getXCoord() < rect.left)
				rect.left = pt.getXCoord();
			if (pt.getXCoord() > rect.right)
				rect.right = pt.getXCoord();
			if (pt.getYCoord() < rect.bottom)
				rect.bottom = pt.getYCoord();
			if (pt.getYCoord() > rect.top)
				rect.top = pt.getYCoord();
		}
		// false, wenn das Polygon keine Punkte hat
		return rect.right >= rect.left && rect.top >= rect.bottom;
	}

	public static String getItineraryDir() {
		String userDocumentsPath = ApiHelper.Instance().getUserDataPath();
		String routpath = userDocumentsPath;
		// Both "data" and "data/" yield "data/routes".
		if(!routpath.endsWith("/"))
			routpath = routpath + "/";
		routpath = routpath + "routes";
		return routpath;
	}

	public static String getItineraryLogDir() {
		String userDocumentsPath = ApiHelper.Instance().getUserDataPath();
		return userDocumentsPath + "/route_logs";
	}

	public static void rescanItinerayDirs(SystemManager systemManager) {
		systemManager.rescanDir(getItineraryDir());
		systemManager.rescanDir(getItineraryLogDir());
	}
	
	public static boolean saveAllWaypoints(Itinerary it,String directory,final String filename) { 
		if(it == null) return false;
		File dest_dir = new File(directory);
		dest_dir.mkdirs();
		String dest_file = directory + "/" + Util.encodeFilename(filename) + ".xml";
		
		// Saves the whole list including the GPS start, unlike saveItinerary.
		int end = getLength(it) - 1;
		ApiError result = it.saveToFile(dest_file,0,end);
		return result == ApiError.OK ? true : false;
	}
	
	public static boolean saveItinerary(Itinerary it,String directory,final String filename,boolean begingps) {
		
		if(it == null) return false;
		File dest_dir = new File(directory);
		dest_dir.mkdirs();
		String dest_file = directory + "/" + Util.encodeFilename(filename) + ".xml";
		// Rejects an empty itinerary, or one whose first entry is null, before any range is
		// computed.
		Waypoint way0 = ItineraryHelper.getAt(it, 0);
		if (way0 == null)
			return false;
		int begin;
		if (begingps == false) {
			Iterable<Waypoint> iterator = it.getWaypointIterator(); 
			Iterator<Waypoint> it1 = iterator.iterator(); 
			begin = 0;
			// GPS-Position, besuchte und ignorierte Wpts am Anfang nicht speichern
			while (it1.hasNext()) {
				Waypoint wp = it1.next();
				if (wp.getOption(WptOption.GPS_POSITION) || wp.getOption(WptOption.IS_REACHED)
					|| wp.getOption(WptOption.IS_IGNORED))
					begin++;
				else
					break;
			}
		} else if (way0.getOption(WptOption.GPS_POSITION))
			begin = 1;
		else
			begin = 0;

		int end = getLength(it) - 1;
		ApiError result = it.saveToFile(dest_file,begin,end);
		
		return result == ApiError.OK ? true : false;
	}
	
	public static Waypoint getAt(Itinerary it,int n) {
		if(it == null) return null;
		Iterable<Waypoint> iterator = it.getWaypointIterator();  
        Iterator<Waypoint> it1 = iterator.iterator(); 
        Waypoint wp = null;
        // Reicht die Route nicht bis n, wird der letzte Waypoint geliefert
        while (n >= 0) {
        	if (!it1.hasNext())
        		return wp;
        	wp = it1.next(); 
        	if (wp == null)
    			return null;
    		n--;
        }
        return wp;
	}
	
	public static String getMostRecentRouteBeforeDrivingToFuelstationFilename() {
		// Built the same way as saveItinerary builds its path, so it names the file written by
		// saveItinerary(it, getItineraryDir(), BACKUP_FUELSTATION_ITINERARYFILENAME, ...).
		String filename = getItineraryDir() + '/' + Util.encodeFilename(BACKUP_FUELSTATION_ITINERARYFILENAME) + ".xml";
		return filename;	
	}
	
	public static boolean isMostRecentRouteBeforeDrivingToFuelstationAvailable() {
		String filename = getMostRecentRouteBeforeDrivingToFuelstationFilename();
		File tmpfile = new File(filename);
		// Checks only that the file exists, not its contents.
		return tmpfile.exists();
	}
	
	public static void deleteTemporaryItinerary() { 
		String filename = getMostRecentRouteBeforeDrivingToFuelstationFilename();
		Timber.d("CurrentItinerary: deleteTemporaryItinerary");
		FileUtil.deleteFile(new File(filename));
	}

	public static boolean getExtend(Itinerary it, Position top, Position bottom, boolean bSkipReached, boolean bCurrentPos) {
		if(it == null) return false;
		double fTopX = Double.MAX_VALUE;
		double fTopY = Double.MAX_VALUE;
		double fBottomX = -Double.MAX_VALUE;
		double fBottomY = -Double.MAX_VALUE;
		// Seeding with the current position keeps it inside the extent. GPS-flagged entries are
		// then skipped in the loop.
		if(bCurrentPos)
		{
			Position curpos = Waypoint.createCurrentGPSPosWaypoint().getPosition();
			if ((curpos != null)) {
				fTopX = curpos.getXCoord();
				fTopY = curpos.getYCoord();
				fBottomX = curpos.getXCoord();
				fBottomY = curpos.getYCoord();
			}
		}

		
    	// Hole ganze Route
    	Iterable<Waypoint> iterator = it.getWaypointIterator();
		if(iterator == null) return false;
		Iterator<Waypoint> iter = iterator.iterator(); 
		// Der Iterator wird bis zum Ende durchgeloopt
		while(iter.hasNext()) {
		    Waypoint wp = iter.next();
		    Position pos = wp.getPosition();
			if(pos == null)continue;
    		// Ignoriere die aktuelle Position
    		if ((bCurrentPos)&&(wp.getOption(WptOption.GPS_POSITION) == true))
    			continue;
    		// Bereits besuchte Stationen ggf., ignorierte Stationen immer auslassen
    		if (((bSkipReached)&&(wp.getOption(WptOption.IS_REACHED) == true))||(wp.getOption(WptOption.IS_IGNORED) == true))
    			continue;
    		// top erhaelt die minimalen, bottom die maximalen Koordinaten
    		if (pos.getXCoord()<fTopX)
    			fTopX = pos.getXCoord();
    		if (pos.getXCoord()>fBottomX)
    			fBottomX = pos.getXCoord();
    		if (pos.getYCoord()<fTopY)
    			fTopY = pos.getYCoord();
    		if (pos.getYCoord()>fBottomY)
    			fBottomY = pos.getYCoord();
		}
		// Returns true even when no waypoint contributed. top and bottom then carry their start
		// values.
		top.setXCoord(fTopX);
		top.setYCoord(fTopY);
		bottom.setXCoord(fBottomX);
		bottom.setYCoord(fBottomY);
		return true;
	}

	/**
	 * Returns the first entry after the start that is not a via point, ignored or reached. Returns
	 * null if there is none.
	 */
	public static Waypoint getNextDestination(Itinerary it) {
		if(it == null) return null;
		Iterable<Waypoint> iterator = it.getWaypointIterator();  
		if(iterator == null) return null;
    	Iterator<Waypoint> iter = iterator.iterator(); 
    	// Der Iterator wird bis zum Ende durchgeloopt
    	boolean bStart = true;
    	while(iter.hasNext()) {
    	    Waypoint wpt = iter.next();
    		if(bStart)
    		{
    			// Ignoriere den Start
    			bStart = false;
    			continue;
    		}
    		if(wpt.getViaPointRadius() > 0)
    			// Ignoriere ViaPoints
    			continue;
    		if(wpt.getOption(WptOption.IS_IGNORED))
    			// Ignoriere ignorierte Ziele
    			continue;
    		if(wpt.getOption(WptOption.IS_REACHED))
    			// Ignoriere bereits angefahrene Ziele (koennte wpt1 sein, nicht wpt0)
    			continue;
			return wpt;
    	}
		return null;
	}

	public static void log(Itinerary it) {
		if(it == null) return;
		Iterable<Waypoint> iterator = it.getWaypointIterator();
		if(iterator == null) return;
		int idx = 0;
		for (Waypoint wpt : iterator) {
			Timber.d("log " + idx + ": " + WaypointHelper.getSimpleAddressString(wpt) + "  OPT REACHED: "
					+ wpt.getOption(WptOption.IS_REACHED) + " GPS: " + wpt.getOption(WptOption.GPS_POSITION)
					+ " Via " + wpt.getViaPointRadius());
			idx++;
		}
	}
	
	// Der Name ohne Dateiendung
	public static String removeExtension(String Filename)
	{
		// File-Extension
		String DeleteExt1 = ".csv";
		String DeleteExt2 = ".CSV";
		String DeleteExt3 = ".xml";
		String DeleteExt4 = ".XML";
		String DeleteExt5 = ".nmea";
		String DeleteExt6 = ".NMEA";
		String DeleteExt7 = ".gpx";
		String DeleteExt8 = ".GPX";
		String DeleteExt9 = ".olr";
		String DeleteExt10 = ".OLR";
		// replace removes every occurrence anywhere in the name, not only at the end, so
		// "a.xml.csv" becomes "a". Matching is case-sensitive, so only the two listed spellings of
		// each extension are removed.
		String Filename2 = Filename.replace(DeleteExt1, "");
		Filename2 = Filename2.replace(DeleteExt2, "");
		Filename2 = Filename2.replace(DeleteExt3, "");
		Filename2 = Filename2.replace(DeleteExt4, "");
		Filename2 = Filename2.replace(DeleteExt5, "");
		Filename2 = Filename2.replace(DeleteExt6, "");
		Filename2 = Filename2.replace(DeleteExt7, "");
		Filename2 = Filename2.replace(DeleteExt8, "");
		Filename2 = Filename2.replace(DeleteExt9, "");
		Filename2 = Filename2.replace(DeleteExt10, "");
		return Filename2;		
	}
	
	public static boolean deleteCurrentItineray() {
		String filename = ApiHelper.Instance().getUserDataPath() + Util.encodeFilename(CURRENT_ITINERARY)  + ".xml";
		Timber.d("CurrentItinerary: deleteCurrentItineray");
		return FileUtil.deleteFile(new File(filename));
	}
	
	public static boolean deleteSpecialNavigationItineray() {
		String filename = ApiHelper.Instance().getUserDataPath() + Util.encodeFilename(SPECIAL_NAVIGATION_ITINERARY)  + ".xml";
		Timber.d("CurrentItinerary: deleteSpecialNavigationItineray");
		return FileUtil.deleteFile(new File(filename));
	}
	
	public static void saveCurrentItinerary(NavigationController mNavigationController) {

		// Simulated routes are never persisted.
		if (mNavigationController.isSimulation()) {    	
			Timber.d("CurrentItinerary: saveCurrentItinerary isSimulation");
			return;
		}

		Navigation nav = mNavigationController.getNavigation();
		if(nav == null) {
			Timber.d("CurrentItinerary: saveCurrentItinerary nav == null");
			return;
		}
		Itinerary itinerary = nav.getItinerary();
		if (itinerary == null) {
			Timber.d("CurrentItinerary: saveCurrentItinerary itinerary == null");
			return;
		}
				
		IteratorImpl<Waypoint> iterator = (IteratorImpl<Waypoint>)itinerary.getWaypointIterator();
		if (iterator != null) {
			int sizeItineray = iterator.count();
			// A route whose last waypoint started in reference-route mode is not saved.
			Waypoint lastWayPoint = iterator.get(sizeItineray - 1);  
			if(lastWayPoint != null && lastWayPoint.getInitialRoutingMode() == RoutingMode.REFERENCE_ROUTE) {  
				Timber.d("CurrentItinerary: saveCurrentItinerary REFERENCE_ROUTE");
				return;
			}	
		}
		
		String userDocumentsPath = ApiHelper.Instance().getUserDataPath();
		// With begingps false, leading GPS, reached and ignored entries are not written. The
		// restore methods add the GPS start back.
		boolean result = saveItinerary(itinerary, userDocumentsPath, CURRENT_ITINERARY, false);
		Timber.d("CurrentItinerary: saveCurrentItinerary " + result);
	}

	public static Itinerary restoreCurrentItinerary()
	{
		String filename = ApiHelper.Instance().getUserDataPath() + Util.encodeFilename(CURRENT_ITINERARY)  + ".xml";
		File file = new File(filename);
		if(file.exists() == false) {
			Timber.d("CurrentItinerary: restoreCurrentItinerary no current itinerary");
			return null;
		}
		Itinerary itinerary = new Itinerary();
		itinerary.loadFromFile(filename);
		// The saved file holds no GPS start, so the current GPS position is put back at index 0.
		// Helpers such as getNextDestination and getItineraryWaypointCount expect the start there.
		itinerary.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(),0);
		Timber.i("CurrentItinerary: restoreCurrentItinerary current itinerary ok");
		return itinerary;
	}
	
	public static Itinerary restoreSpecialNavigationItinerary()
	{
		String filename = ApiHelper.Instance().getUserDataPath() + Util.encodeFilename(SPECIAL_NAVIGATION_ITINERARY)  + ".xml";
		File file = new File(filename);
		if(file.exists() == false) {
			Timber.d("CurrentItinerary: restoreSpecialNavigationItinerary no current itinerary");
			return null;
		}
		Itinerary itinerary = new Itinerary();
		itinerary.loadFromFile(filename);
		// As in restoreCurrentItinerary, the GPS start goes back to index 0.
		itinerary.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(),0);
		Timber.i("CurrentItinerary: restoreSpecialNavigationItinerary current itinerary ok");
		return itinerary;
	}
	
	public static void saveSpecialNavigationItinerary(SpecialNavigationController mSpecialNavigationController) {	
		String userDocumentsPath = ApiHelper.Instance().getUserDataPath();
		saveItinerary(mSpecialNavigationController.itinerary, userDocumentsPath, SPECIAL_NAVIGATION_ITINERARY, false);
	}
}
