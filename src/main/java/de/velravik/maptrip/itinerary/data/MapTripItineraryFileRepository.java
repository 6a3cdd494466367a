/*
 * Builds itinerary file lists from the file system and deletes files, wrapping the blocking work
 * in RxJava types so it runs only when subscribed. getFilelist reads one directory, keeps entries
 * whose type the params allow, drops internal files, attaches route summaries and inserts each
 * entry in sorted position. It then puts a parent-directory link first when the listed directory
 * is below the root. If that link is not added and UGC files are requested, it instead merges the
 * .xml and .gpx files of the UGC routes directory into the same sorted list.
 */
package de.velravik.maptrip.itinerary.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.ApiHelper;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.ugc.UgcData;
import de.velravik.ugc.UgcLogin;
import de.velravik.util.FileUtil;
import de.velravik.util.Util;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapTripItineraryFileRepository implements ItineraryFileRepository {
    /**
     * These managers are used only to build the UGC login and data objects when UGC files are
     * requested.
     */
    private LicenseManager mLicenseManager;
    private AppSettingsManager mAppSettingsManager;
    private ProductManager mProductManager;

    public MapTripItineraryFileRepository(LicenseManager licenseManager, AppSettingsManager appSettingsManager,
                                          ProductManager productManager) {
        mLicenseManager = licenseManager;
        mAppSettingsManager = appSettingsManager;
        mProductManager = productManager;
    }

    @Override
    public Completable delete(@NonNull ItineraryFile itineraryFile) {
        // Completable.fromCallable discards the callable's return value, so only an exception
        // thrown during deletion reaches the subscriber as an error.
        return Completable.fromCallable(() -> FileUtil.deleteFile(itineraryFile.getFilePath()));
    }

    @Override
    public Single<List<ItineraryFile>> getAll(@NonNull ItineraryFileParams itineraryFileParams) {
        // The directory is read on the subscribing thread, again on each subscription.
        return Single.fromCallable(() -> getFilelist(itineraryFileParams));
    }

    private ArrayList<ItineraryFile> getFilelist(@NonNull ItineraryFileParams params) {
        String subdir = params.mSubDir;
        boolean ignoreInternal = params.mIgnoreInternalFiles;
        boolean includeSubdirs = params.mIncludeSubdirs;
        boolean includeGPX = params.mGPXAllowed;
        boolean onlyFollowme = params.mFollowmeAllowed;
        boolean onlyRefroute = params.mRefrouteAllowed;
        boolean includeMaptriptours = params.mMaptripTourAllowed;
        boolean addUgcFiles = params.mAddUgcFilesToRootDir;
        String rootDir = params.mRootDir;

        // listFiles returns null when the path is not a directory or cannot be read; the later
        // check then yields an empty list.
        File f = new File(subdir);
        File files[] = f.listFiles();
        ArrayList<ItineraryFile> filelist = new ArrayList<>();
        ArrayList<String> exclude = new ArrayList<>();

        // Excluded names are encoded with Util.encodeFilename and lowercased to match the
        // lowercased file names compared below.
        if (ignoreInternal) {
            exclude.add((Util.encodeFilename("@@MRROUTE_FS") + ".xml").toLowerCase());
            exclude.add((Util.encodeFilename("@MRROUTE") + ".xml").toLowerCase());
            exclude.add("dayevents.xml");
        }

        if (files != null && files.length > 0) {
            for (File file : files) {
                // With subdirectories disabled, directories are skipped before any ItineraryFile
                // is built.
                if (includeSubdirs == true || !file.isDirectory()) {
                    ItineraryFile ifile = new ItineraryFile(file);
                    int type = ifile.getType();
                    boolean add = false;

                    if (includeSubdirs && type == ItineraryType.SUBDIR) {
                        add = true;
                    }

                    if (includeGPX && type == ItineraryType.GPX) {
                        add = true;
                    }

                    // Follow-me and reference-route files share one suffix-derived type, so either
                    // flag admits them.
                    if (onlyRefroute && type == ItineraryType.FOLLOWME_REF_ROUTE) {
                        add = true;
                    }

                    if (onlyFollowme && type == ItineraryType.FOLLOWME_REF_ROUTE) {
                        add = true;
                    }

                    if (includeMaptriptours && type == ItineraryType.ITINERARY) {
                        add = true;
                    }

                    if (add == false) {
                        continue;
                    }

                    // Type 1 is FOLLOWME_REF_ROUTE, and when both flags are set the follow-me tag
                    // wins. Example: with both flags true, track.nmea is re-tagged FOLLOWME; with
                    // only the refroute flag true it becomes REF_ROUTE.
                    if (onlyFollowme && type == 1) {
                        type = ItineraryType.FOLLOWME;
                        ifile.setFileType(ItineraryType.FOLLOWME);
                    } else if (onlyRefroute && type == 1) {
                        type = ItineraryType.REF_ROUTE;
                        ifile.setFileType(ItineraryType.REF_ROUTE);
                    }

                    String filename = ifile.getFileName();

                    // Exclusion runs after the type filter, so only files that passed it are
                    // checked.
                    if (ignoreInternal) {
                        if (exclude.contains(filename.toLowerCase())) {
                            continue;
                        }
                    }

                    // Each accepted .xml itinerary is opened and parsed here to build its summary;
                    // GPX files get a fixed label and other types get none.
                    if (type == ItineraryType.ITINERARY) {
                        ifile.loadRouteInfo();
                    } else if (type == ItineraryType.GPX) {
                        ifile.setRouteInfo("GPX");
                    }

                    // Sorted insert: folders before files, each group by name ignoring case
                    if (filelist.size() != 0) {
                        boolean added = false;

                        // A folder goes before the first file, or before the first folder with a
                        // greater name. A file skips all folders and goes before the first file
                        // with a greater name. Ties go after existing entries because the test is
                        // strictly less. Example: [docs/, a.xml, c.xml] plus b.xml inserts b.xml
                        // at index 2.
                        for (int j = 0; j < filelist.size(); j++) {
                            ItineraryFile ifile_ = filelist.get(j);

                            if (file.isDirectory()) {
                                if (!ifile_.isFolder()) {
                                    filelist.add(j, ifile);
                                    added = true;
                                    break;
                                }

                                if (filename.compareToIgnoreCase(ifile_.getFileName()) < 0) {
                                    filelist.add(j, ifile);
                                    added = true;
                                    break;
                                } else {
                                    continue;
                                }
                            }

                            if (file.isDirectory() || ifile_.isFolder()) {
                                continue;
                            }

                            if (filename.compareToIgnoreCase(ifile_.getFileName()) < 0) {
                                filelist.add(j, ifile);
                                added = true;
                                break;
                            }
                        }

                        // No greater entry was found, so the new entry goes last.
                        if (added == false) {
                            filelist.add(ifile);
                        }

                        // Skips the plain append below, which handles only the first entry of an
                        // empty list.
                        continue;
                    }

                    filelist.add(ifile);
                }
            }
        }

        // Depth is judged by string length only. A subdir longer than rootDir gets a ".." entry
        // joined to it, so "/routes/sub" becomes "/routes/sub/..". That entry is flagged as the
        // parent and placed first, ahead of the folders.
        if (includeSubdirs && subdir.length() > rootDir.length()) {
            ItineraryFile ifile = new ItineraryFile("..", subdir);
            ifile.setIsParent(true);

            filelist.add(0, ifile);
        } else if (addUgcFiles) {
            UgcLogin login = new UgcLogin(mLicenseManager, mAppSettingsManager);
            UgcData ugc = new UgcData(login, ApiHelper.Instance().getUserDataPath(), mLicenseManager, mProductManager);

            if (!ugc.getRoutesPath().isEmpty()) {
                f = new File(ugc.getRoutesPath());
                files = f.listFiles();

                if (files != null) {
                    for (File file : files) {
                        // UGC files are picked by .xml or .gpx suffix alone. They bypass the type
                        // flags and the internal-file exclusion, and they get no route summary.
                        if (file.getAbsolutePath().toLowerCase().endsWith(".xml") || file.getAbsolutePath().toLowerCase().endsWith(".gpx")) {
                            ItineraryFile ifile = new ItineraryFile(file);
                            String filename = ifile.getFileName();

                            if (filelist.size() != 0) {
                                boolean added = false;

                                // Uses the same sorted insertion as for the local directory, so
                                // UGC files interleave with local files by name.
                                for (int j = 0; j < filelist.size(); j++) {
                                    ItineraryFile ifile_ = filelist.get(j);

                                    if (file.isDirectory()) {
                                        if (!ifile_.isFolder()) {
                                            filelist.add(j, ifile);
                                            added = true;
                                            break;
                                        }

                                        if (filename.compareToIgnoreCase(ifile_.getFileName()) < 0) {
                                            filelist.add(j, ifile);
                                            added = true;
                                            break;
                                        } else {
                                            continue;
                                        }
                                    }

                                    if (file.isDirectory() || ifile_.isFolder()) {
                                        continue;
                                    }

                                    if (filename.compareToIgnoreCase(ifile_.getFileName()) < 0) {
                                        filelist.add(j, ifile);
                                        added = true;
                                        break;
                                    }
                                }

                                if (added == false) {
                                    filelist.add(ifile);
                                }

                                continue;
                            }

                            filelist.add(ifile);
                        }
                    }
                }
            }
        }

        return filelist;
    }
}
