/*
 * Suggests up to five streets from history for the chosen city, limited to entries whose ZIP
 * shares a prefix with the requested ZIP. Each matching entry is keyed by street plus ZIP, so the
 * same street under two ZIPs gives two suggestions. Each new waypoint carries the requested
 * country and city, the entry's ZIP and street, and the history-item flag. Without a city the
 * emitted list is empty.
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

public class GetHistoryStreetItems implements UseCase<GetHistoryParam,
        Observable<List<Waypoint>>> {

    private static final int MAX_ENTRIES = 5;
    /**
     * Number of leading ZIP characters that must match when the requested ZIP has no "~".
     */
    private static final int DIGITS_COUNT_FOR_ZIP_COMPARE = 2;

    private HistoryRepository mRepository;

    public GetHistoryStreetItems(@NonNull HistoryRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull GetHistoryParam param) {

        return mRepository.getAll()
                .toObservable()
                .map(waypoints -> {

                    List<String> list = new ArrayList<>();
                    List<Waypoint> waypointList = new ArrayList<>();

                    if (param.mCity != null) {

                        for (Waypoint moreWaypoint : waypoints) {

                            // Entries from another city or without a street are skipped.
                            if (!moreWaypoint.getCity().equals(param.mCity)
                                    || moreWaypoint.getStreet().isEmpty()) {
                                continue;
                            }

                            final String historyZip = moreWaypoint.getZIP();

                            // Entries without a ZIP are skipped, and an empty requested ZIP yields
                            // an empty list. mZIP is set by every constructor that also sets
                            // mCity.
                            if (historyZip.isEmpty() || param.mZIP.isEmpty()) {
                                continue;
                            }

                            // When the requested ZIP contains "~", only its first character is
                            // compared with the entry's first character. Otherwise the first two
                            // must match; e.g. the request "80331" and the entry "80997" match on
                            // "80".
                            boolean hasTilde = param.mZIP.contains("~");
                            String zipAfterFilter;

                            if (hasTilde) {
                                zipAfterFilter = historyZip.substring(0, 1);

                                if (!zipAfterFilter.equals(param.mZIP.substring(0, 1))) {
                                    continue;
                                }

                            } else {
                                zipAfterFilter = historyZip.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE);

                                if (!zipAfterFilter.equals(param.mZIP.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE))) {
                                    continue;
                                }
                            }

                            // Street and ZIP are joined into one key, e.g. "Main St" with "80331"
                            // becomes "Main St80331", so deduplication works on the pair.
                            String sb = moreWaypoint.getStreet()
                                    + moreWaypoint.getZIP();

                            if (sb.isEmpty()) {
                                continue;
                            }

                            if (!list.contains(sb)) {

                                list.add(sb);

                                Waypoint waypoint = new Waypoint();

                                waypoint.setCountry(param.mCountry);
                                waypoint.setCity(param.mCity);
                                waypoint.setZIP(moreWaypoint.getZIP());
                                waypoint.setStreet(moreWaypoint.getStreet());

                                UserAttributeHelper.setBoolean(waypoint, "ADDRESS_HISTORY_ITEM", true);

                                waypointList.add(waypoint);
                            }

                            // Only distinct keys count, so the loop ends after five different
                            // street/ZIP pairs.
                            if (list.size() == MAX_ENTRIES) {
                                break;
                            }
                        }
                    }

                    return waypointList;
                });
    }
}
