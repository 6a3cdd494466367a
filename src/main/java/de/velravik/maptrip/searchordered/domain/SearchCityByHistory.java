/*
 * Resolves a city picked from history back to a search result. The waypoint's city and country
 * feed an ordered query built with 1. From the returned list it takes the first entry whose ZIP
 * prefix matches the ZIP stored under "ADDRESS_HISTORY_ZIP_CODE". When that stored ZIP is shorter
 * than two characters, it takes the first entry with exactly the same city name. An empty Waypoint
 * is emitted when nothing fits.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchCityByHistory implements UseCase<SearchParamByHistory, Observable<Waypoint>> {

    /**
     * Prefix length compared between the stored history ZIP and a plain result ZIP.
     */
    private static final int DIGITS_COUNT_FOR_ZIP_COMPARE = 2;

    private final SearchOrderedRepository mRepository;

    public SearchCityByHistory(@NonNull SearchOrderedRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<Waypoint> execute(@NonNull SearchParamByHistory param) {

        Waypoint waypoint = param.mWaypoint;

        String country = waypoint.getCountry();

        // Country values shorter than three characters (other than "*") are replaced by an empty one
        if ((country.length() < 3) && !country.equals("*")) {
            country = "";
        }

        // The query is given -1 as its index argument rather than an index from the parameter.
        SearchOrderedParam orderedParam
                = new SearchOrderedParam(1, waypoint.getCity(), country, -1);

        return mRepository.executeQuery(orderedParam)
                .map(waypoints -> {

                    String zip = UserAttributeHelper.getString(waypoint, "ADDRESS_HISTORY_ZIP_CODE");

                    // Only a stored ZIP of at least two characters is compared by prefix; e.g.
                    // "80331" gives "80".
                    if (zip.length() >= DIGITS_COUNT_FOR_ZIP_COMPARE) {

                        final String zipWithNeededLength = zip.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE);

                        for (Waypoint checkWaypoint : waypoints) {

                            final String checkZip = checkWaypoint.getZIP();

                            // A result ZIP containing "~" is compared on its first character only;
                            // e.g. the result "80000~81999" and the stored "80331" match on "8". A
                            // plain result ZIP needs its first two characters to match.
                            if (checkZip.contains("~")) {

                                if (checkIfZipOk(checkZip, zip.substring(0, 1), 1)) {
                                    return checkWaypoint;
                                }

                            } else {

                                if (checkIfZipOk(checkZip, zipWithNeededLength, DIGITS_COUNT_FOR_ZIP_COMPARE)) {
                                    return checkWaypoint;
                                }
                            }
                        }

                    } else {
                        // With no usable stored ZIP, the exact city name decides.
                        for (Waypoint checkWaypoint : waypoints) {

                            if (checkWaypoint.getCity().equals(waypoint.getCity())) {

                                return checkWaypoint;
                            }
                        }
                    }

                    // Just return a non valid waypoint, in case no hit was found.
                    return new Waypoint();
                });
    }

    /**
     * Returns true when zip has at least length characters and its leading length characters equal
     * zipToCompare; a shorter zip is rejected instead of causing an exception in substring.
     */
    private boolean checkIfZipOk(@NonNull String zip, @NonNull String zipToCompare, int length) {
        return ((zip.length() >= length) && zip.substring(0, length).equals(zipToCompare));
    }
}
