/*
 * Builds the list of itinerary entries shown for one folder. Directory entries pass through type
 * filters configured by the setters. The surviving entries are inserted in order, with folders
 * first and then files, each group sorted by name ignoring case. Depending on the settings it also
 * prepends a ".." entry or merges in XML and GPX files from the user-content routes folder.
 * Setters must be called before getSortedFilelist, which reads the flags on every call.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.ApiHelper;
import de.velravik.maptrip.enums.ItineraryType;
import de.velravik.ugc.UgcData;
import de.velravik.ugc.UgcLogin;
import de.velravik.util.Util;

import java.io.File;
import java.util.ArrayList;

public class ItineraryFilelistHelper {
	/**
	 * Compared only by string length against the current folder to decide whether a ".." entry is
	 * offered.
	 */
	String m_sRootDir;
	boolean m_bFollowmeAllowed = true;
	boolean m_bGPXAllowed	= true;
	boolean m_bRefrouteAllowed	= true;
	boolean m_bOpenlrAllowed	= true;
	boolean m_bMaptriptourAllowed = true;
	boolean m_bIncludeSubdirs	= false;
	boolean m_bIgnoreInternalFiles = false;
	boolean m_bAddUgcFilesToRootDir = false;
	
	public ItineraryFilelistHelper() {
		m_sRootDir = "";
	}
	
	/** 
	 * This function returns a list of ALL files that are in the given subdirectory AND are allowed, folders are returned first. 
	 * RouteInfo of itinerary files is loaded by invoking loadRouteInfo()
	 * 
	 */
	public ArrayList<ItineraryFile> getSortedFilelist (String currentSubdir) {
		ArrayList<ItineraryFile> result = new ArrayList<ItineraryFile>();

		// listFiles returns null for a missing folder or one that cannot be read, which yields an
		// empty file list.
		File currentDir = new File(currentSubdir);
		File[] currentDirContent = currentDir.listFiles();
		String forbiddenfile1 = "";
		String forbiddenfile2 = "";
		if (m_bIgnoreInternalFiles) {
			forbiddenfile1 = de.velravik.util.Util.encodeFilename("@@MRROUTE_FS")+".xml";
			forbiddenfile2 = de.velravik.util.Util.encodeFilename("@MRROUTE")+".xml";		
		}

		if (currentDirContent!=null && currentDirContent.length > 0)
		{
			for (File onefile : currentDirContent) {
				// Folders are skipped entirely unless subfolders are included.
				if (m_bIncludeSubdirs || (!onefile.isDirectory())){
					ItineraryFile newfile = new ItineraryFile (onefile);
					
					ItineraryType newfiletype = newfile.getType();
					// FOLLOWME_REF_ROUTE files pass if either the refroute or the followme flag is
					// set. Files with an unknown extension have a null type and never pass.
					if ((m_bIncludeSubdirs && (newfiletype==ItineraryType.SUBDIR)) 
							|| (m_bGPXAllowed && (newfiletype == ItineraryType.GPX))
							|| (m_bRefrouteAllowed && (newfiletype == ItineraryType.FOLLOWME_REF_ROUTE))
							|| (m_bFollowmeAllowed && (newfiletype == ItineraryType.FOLLOWME_REF_ROUTE))
							|| (m_bOpenlrAllowed && (newfiletype == ItineraryType.OPENLR))
							|| (m_bMaptriptourAllowed && (newfiletype == ItineraryType.ITINERARY))
							) {
						// check for forbidden files
						String newfilename = newfile.getName();
						if ((!m_bIgnoreInternalFiles) || ((!newfilename.equalsIgnoreCase(forbiddenfile1)) && (!newfilename.equalsIgnoreCase(forbiddenfile2)))) {
							// now load route info
							if (newfiletype == ItineraryType.ITINERARY){
								newfile.loadRouteInfo();
							} else if (newfiletype == ItineraryType.GPX) {
								newfile.setRouteInfo("GPX");
							} else if (newfiletype == ItineraryType.OPENLR) {
								newfile.setRouteInfo("open LR");
							}
							// Insertion sort: the new entry goes before the first entry it must
							// precede. For example, with [dirB, a.xml], the file "b.gpx" skips
							// dirB because files never precede folders, then is placed before
							// nothing matching, and is appended after "a.xml" since "b.gpx" is not
							// less than "a.xml". A folder precedes any file and any folder with a
							// greater name.
							if (result.size()!=0) {
								boolean done = false;
								for (int i=0 ; i<result.size() ; i++)  {
									ItineraryFile tocompare = result.get(i);
									if ( (onefile.isDirectory() && ((!tocompare.isFolder()) || (newfilename.compareToIgnoreCase(tocompare.getName()) < 0)  ))
											|| (!onefile.isDirectory() && (!tocompare.isFolder()) && (newfilename.compareToIgnoreCase(tocompare.getName()) < 0) )
											){
										result.add(i, newfile);
										done = true;
										break; //from inner   for loop
									}
								}
								// No earlier position matched, including equal names, so the entry
								// goes to the end.
								if (!done) {
									result.add (newfile);
								}
							} else {
								result.add(newfile);
							}
						} // end if 'newfile' is not an internal route file
					} // end if filetype is allowed
				}// end if subfolders are included or file is no folder
			}// end for any file in current folder
		}

		
		// add displaying of parent dir ("..")
		if (m_bIncludeSubdirs && currentSubdir.length() > m_sRootDir.length()) {
			// Produces the path currentSubdir + "/..", flagged as the parent entry.
			ItineraryFile nextfile = new ItineraryFile ("..", currentSubdir);
			nextfile.setIsParent(true);
			result.add(0,nextfile);
		} else if (m_bAddUgcFilesToRootDir){
			UgcLogin lhub = new UgcLogin();
			UgcData ugcdata = new UgcData(lhub, ApiHelper.Instance().getUserDataPath());

			if (!ugcdata.getRoutesPath().isEmpty()){
				File ugcRoutesDir = new File ( ugcdata.getRoutesPath());
				File[] filelist = ugcRoutesDir.listFiles();

				if (filelist != null) {
					for (File f : filelist){
						// Files here are filtered only by the ".xml" or ".gpx" suffix, not by the
						// allowed-type flags, and no route info is loaded for them.
						if ((f.getAbsolutePath().toLowerCase().endsWith(".xml") || f.getAbsolutePath().toLowerCase().endsWith(".gpx")) ) {
							ItineraryFile newfile = new ItineraryFile (f);
							String newfilename = newfile.getName();
							if (result.size()!=0) {
								boolean done = false;
								for (int i=0 ; i<result.size() ; i++)  {
									ItineraryFile tocompare = result.get(i);
									// Same ordering rule as above, so the user-content files merge
									// into the sorted list.
									if ( (f.isDirectory() && ((!tocompare.isFolder()) || (newfilename.compareToIgnoreCase(tocompare.getName()) < 0)  ))
											|| (!f.isDirectory() && (!tocompare.isFolder()) && (newfilename.compareToIgnoreCase(tocompare.getName()) < 0) )
											){
										result.add(i, newfile);
										done = true;
										break; //from inner for loop
									}
								}
								if (!done) {
									result.add (newfile);
								}
							} else {
								result.add(newfile);
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Always returns an empty array.
	 */
	public ItineraryFile[] listDir(String currentSubbdir){
		ItineraryFile [] result = new ItineraryFile[0];

		return result;
	}

	/**
	 * Cuts the path at its last separator: "/a/b" gives "/a". If no file separator is found, the
	 * path-list separator is tried instead. With neither, the result is the empty string.
	 */
	public static String moveOneFolderUp(String folder) {
		int end = folder.lastIndexOf(File.separatorChar);
		if (end < 0) {
			end = folder.lastIndexOf(File.pathSeparatorChar);
		}
		if (end < 0) {
			end = 0;
		}
		String result = folder.substring(0, end);
		return result;
	}

	public void setFollowmeAllowed(boolean allowed) {
		m_bFollowmeAllowed = allowed;
	}
	
	public void setGPXAllowed(boolean allowed) {
		m_bGPXAllowed = allowed;
	}
	
	public void setIgnoreInternalFiles(boolean ignore) {
		m_bIgnoreInternalFiles = ignore;
	}
	
	public void setMaptriptourAllowed(boolean allowed) {
		m_bMaptriptourAllowed = allowed;
	}
	
	public void setOpenlrAllowed(boolean allowed) {
		m_bOpenlrAllowed = allowed;
	}	
	
	public void setRefrouteAllowed(boolean allowed) {
		m_bRefrouteAllowed = allowed;
	}

	/**
	 * Always returns 0.
	 */
	public int setRootDir(String rootdir) {
		m_sRootDir = rootdir;

		return 0;
	}
	
	public void setSubdirsIncluded(boolean b) {
		m_bIncludeSubdirs = b;
	}

	public void setUgcFilesToRootDirAdded(boolean includethem){
		m_bAddUgcFilesToRootDir = includethem;
	}
}
