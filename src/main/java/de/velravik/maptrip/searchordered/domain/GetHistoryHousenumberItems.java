/*
 * Suggests up to five house numbers remembered for the given city and street. When the repository
 * emits, the lambda ignores the emitted list and walks History.getHistoryIterator() instead. It
 * collects distinct, non-empty house numbers from entries whose city and street equal the
 * parameters exactly. It then sorts them and wraps each in a new waypoint with the requested
 * country, city and street plus the history-item flag.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.History;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.history.data.HistoryRepository;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetHistoryHousenumberItems implements UseCase<GetHistoryParam,
                Observable<List<Waypoint>>> {

    private static final int MAX_ENTRIES = 5;

    private HistoryRepository mRepository;

    public GetHistoryHousenumberItems(@NonNull HistoryRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull GetHistoryParam param) {

        return mRepository.getAll()
                .toObservable()
                .map(waypoints -> {

                    ArrayList<String> list = new ArrayList<>();
                    Iterable<Waypoint> iterator = History.getHistoryIterator();

                    // Without a city, a street or an iterator nothing can be matched, so an empty
                    // list is emitted rather than an error.
                    if ((param.mCity == null) || (param.mStreet == null) || (iterator == null)) {
                        return new ArrayList<>();
                    }

                    for (Waypoint waypoint : iterator) {

                        if (!waypoint.getCity().equals(param.mCity)) {
                            continue;
                        }

                        if (!waypoint.getStreet().equals(param.mStreet)) {
                            continue;
                        }

                        String houseNr = waypoint.getHouseNo();
                        if (houseNr.length() == 0) {
                            continue;
                        }

                        // Repeated house numbers are not added again and don't count towards the
                        // limit.
                        if (!list.contains(houseNr)) {
                            list.add(houseNr);
                        }

                        // The scan stops at five distinct numbers, so which five are kept depends
                        // on history order; sorting happens only afterwards.
                        if (list.size() == MAX_ENTRIES) {
                            break;
                        }
                    }

                    // This is a plain string sort, so ["9", "10", "2"] becomes ["10", "2", "9"].
                    Collections.sort(list);

                    List<Waypoint> waypointList = new ArrayList<>();

                    for (String str : list) {

                        Waypoint waypoint = new Waypoint();

                        waypoint.setCountry(param.mCountry);
                        waypoint.setCity(param.mCity);
                        waypoint.setStreet(param.mStreet);
                        waypoint.setHouseNo(str);
                        UserAttributeHelper.setBoolean(waypoint, "ADDRESS_HISTORY_ITEM", true);
                        waypointList.add(waypoint);
                    }

                    return waypointList;
                });
    }
}
