/*
 * Builds up to five city suggestions from stored history. The repository's waypoints are filtered
 * by country and deduplicated by city name, in history order. Each city kept becomes a new
 * waypoint that carries only the city, the country, the history-item flag and the original entry's
 * ZIP as a string attribute. One list is emitted for each repository emission.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.history.data.HistoryRepository;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class GetHistoryCityItems implements UseCase<GetHistoryParam,
        Observable<List<Waypoint>>> {

    /**
     * Upper bound on the number of distinct cities returned; the loop ends as soon as this many
     * have been collected.
     */
    private static final int MAX_ENTRIES = 5;

    private HistoryRepository mRepository;

    public GetHistoryCityItems(@NonNull HistoryRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull GetHistoryParam param) {

        return mRepository.getAll()
                .toObservable()
                .map(waypoints -> {

                    List<Waypoint> waypointList = new ArrayList<>();

                    // City names already taken, used to skip duplicates, so only the first history
                    // entry for a city contributes its country and ZIP.
                    List<String> list = new ArrayList<>();

                    String city;
                    String country;

                    for (Waypoint moreWaypoint : waypoints) {

                        city = moreWaypoint.getCity();
                        country = moreWaypoint.getCountry();

                        // Empty city names and names containing a comma never become suggestions.
                        if (!city.isEmpty() && !list.contains(city) && !city.contains(",")) {

                            // An entry passes when the requested country is empty, matches
                            // exactly, or the entry has no country of its own; e.g. a request for
                            // "DEU" keeps entries with "DEU" or "". param.mCountry must be
                            // non-null here.
                            if ((param.mCountry.isEmpty() || moreWaypoint.getCountry().equals(param.mCountry)
                                    || moreWaypoint.getCountry().isEmpty())) {

                                list.add(city);

                                Waypoint waypoint = new Waypoint();
                                waypoint.setCity(moreWaypoint.getCity());
                                waypoint.setCountry(country);

                                UserAttributeHelper.setBoolean(waypoint, "ADDRESS_HISTORY_ITEM", true);
                                // SearchCityByHistory later reads this key to pick the search
                                // result whose ZIP prefix matches.
                                UserAttributeHelper.setString(waypoint, "ADDRESS_HISTORY_ZIP_CODE", moreWaypoint.getZIP());

                                waypointList.add(waypoint);
                            }
                        }

                        // Checked after every entry, so at most five cities are kept even when the
                        // history holds more.
                        if (list.size() == MAX_ENTRIES) {
                            break;
                        }
                    }

                    return waypointList;
                });
    }
}
