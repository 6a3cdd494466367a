/*
 * Resolves a street picked from history. The waypoint's street and country, with the given index,
 * go to the repository as a SearchOrderedParam built with 3. From each result list it emits the
 * first entry whose ZIP equals the history ZIP, or whose ZIP is a "lower~upper" range containing
 * it. Failing that, it emits the first entry, or a blank Waypoint when the list is empty.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchStreetByHistory implements UseCase<SearchParamByHistory, Observable<Waypoint>> {

    private SearchOrderedRepository mRepository;

    public SearchStreetByHistory(@NonNull SearchOrderedRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<Waypoint> execute(@NonNull SearchParamByHistory param) {

        Waypoint waypoint = param.mWaypoint;

        SearchOrderedParam orderedParam
                = new SearchOrderedParam(3,
                waypoint.getStreet(),
                waypoint.getCountry(),
                param.mIndex);

        return mRepository.executeQuery(orderedParam)
                .map(waypoints -> {

                    for (Waypoint wp : waypoints) {

                        // E.g. the history ZIP "80331" matches a result with "80331" exactly, or
                        // one with "80000~81999" by numeric range.
                        if (wp.getZIP().equals(waypoint.getZIP())
                                || isZipInArea(waypoint.getZIP(), wp.getZIP())) {
                            return wp;
                        }
                    }

                    // No fitting ZIP found, fall back to the first result
                    if (waypoints.isEmpty()) {
                        return new Waypoint();
                    }

                    return waypoints.get(0);
                });
    }

    // Checks whether the zip lies within a range given as "lower~upper".
    //
    private boolean isZipInArea(String zip, String range) throws NumberFormatException {

        String[] zipRange = range.split("~");

        // A range that does not split into exactly two parts never matches.
        if (zipRange.length == 2) {

            try {

                int lower = Integer.valueOf(zipRange[0].trim());
                int upper = Integer.valueOf(zipRange[1].trim());
                int z = Integer.valueOf(zip.trim());

                if ((z >= lower) && (z <= upper)) {
                    return true;
                }

            } catch (NumberFormatException ex) {

                return false;
            }
        }

        return false;
    }
}
