/*
 * Checks which source LoadSearchWaypoints draws from for each search level and selection. The
 * search repository is a dynamic proxy that records every call and answers with one "found"
 * waypoint; the history repository is the real one. Each `load` runs
 * `execute(query).blockingFirst()` and flattens the waypoints to "city|street|houseNo". Empty
 * queries on levels 1, 3 and 4 are answered from history, favourites and centre or crossroad
 * items, and must leave the `searched` record empty. Typed text goes to the repository along with
 * the level and the selected item's index.
 */
package de.velravik.maptrip.searchordered.domain;

import static org.junit.Assert.assertEquals;

import de.velravik.android.api.Favorite;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.History;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.history.data.MapTripHistoryRepository;
import de.velravik.maptrip.searchordered.data.CenterAndCrossroadInfoData;
import de.velravik.maptrip.searchordered.data.CurrentSearchInfoData;
import de.velravik.maptrip.searchordered.data.SearchAndHistoryRepositoriesData;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;
import de.velravik.maptrip.menu.view.MenuScreens;
import io.reactivex.Observable;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ordered search's state rules: which level searches, and what an empty query shows instead. */
@RunWith(RobolectricTestRunner.class)
public class LoadSearchWaypointsTest {
    /**
     * One entry per repository call, formatted "level:query@index". The assertions rely on it
     * staying empty for history-only loads.
     */
    private final List<String> searched = new ArrayList<>();

    /**
     * Every method called on the proxy lands in this handler. The handler assumes the first
     * argument is a SearchOrderedParam and always answers with a single "found" waypoint in Bonn.
     */
    private final SearchOrderedRepository search = (SearchOrderedRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {SearchOrderedRepository.class}, (proxy, method, args) -> {
                SearchOrderedParam p = (SearchOrderedParam) args[0];
                searched.add(p.mLevel + ":" + p.mQuery + "@" + p.mIndex);
                return Observable.just(Collections.singletonList(waypoint("Bonn", "53111", "found", "")));
            });

    private final HistoryRepository history = new MapTripHistoryRepository();

    private static Waypoint waypoint(String city, String zip, String street, String houseNo) {
        Waypoint w = new Waypoint();
        w.setCity(city);
        w.setZIP(zip);
        w.setStreet(street);
        w.setHouseNo(houseNo);
        return w;
    }

    /**
     * A new use case for each call. The "centre" and "crossroad" strings handed in reappear as
     * item texts in the results below.
     */
    private List<String> load(int level, Waypoint selected, String query) {
        List<String> out = new ArrayList<>();
        for (Waypoint w : new LoadSearchWaypoints(new CurrentSearchInfoData("", selected, level),
                new SearchAndHistoryRepositoriesData(search, history),
                new CenterAndCrossroadInfoData("centre", true, "crossroad")).execute(query).blockingFirst()) {
            out.add(w.getCity() + "|" + w.getStreet() + "|" + w.getHouseNo());
        }
        return out;
    }

    @Test
    public void emptyQueryShowsHistoryPerLevelAndTextSearchesTheLevel() throws Exception {
        MenuScreens.startEngine();
        History.addHistoryEntry(waypoint("Bonn", "53113", "Adenauerallee", "135"));
        History.addHistoryEntry(waypoint("Köln", "50667", "Domkloster", "4"));
        History.addHistoryEntry(waypoint("Bonn", "53111", "Markt", "2"));
        // a street taken from an engine list carries its index there (here: the second of two favourites)
        Favorite.addFavorite(waypoint("Köln", "50667", "Domkloster", ""));
        Favorite.addFavorite(waypoint("Bonn", "53111", "Markt", ""));
        // The loop keeps the last favourite, which is Bonn Markt, the second one added. That is
        // why its index shows as 1 in the recorded searches.
        Waypoint bonn = null;
        for (Waypoint w : Favorite.getFavoriteIterator()) {
            bonn = w;
        }
        // Level 1 with no query lists the history's cities with duplicates merged: three entries
        // give two rows, Bonn first.
        assertEquals(Arrays.asList("Bonn||", "Köln||"), load(1, null, ""));
        // a street level without a selected city, or whose city has no position, shows no centre item
        assertEquals(Collections.emptyList(), load(3, null, ""));
        // Only Bonn's streets from the history are listed, Markt before Adenauerallee. The Köln
        // entry is left out.
        assertEquals(Arrays.asList("Bonn|Markt|", "Bonn|Adenauerallee|"), load(3, bonn, ""));
        // Only now does the selected city have a position. Compare with the previous assertion,
        // where no centre row appears without it.
        bonn.setPosition(new Position(790000, 6570000));
        assertEquals(Arrays.asList("|centre|", "Bonn|Markt|", "Bonn|Adenauerallee|"), load(3, bonn, ""));
        // Level 4 carries the centre and crossroad items in the house-number field, then house
        // numbers from the history on the selected street only. So Markt 2 is listed and
        // Adenauerallee 135 is not.
        assertEquals(Arrays.asList("||centre", "||crossroad", "Bonn|Markt|2"), load(4, bonn, ""));
        assertEquals(Collections.emptyList(), searched);

        // typed text searches the level (crossroads even when empty), under the selected item's index
        load(1, null, "Bo");
        load(3, bonn, "Ma");
        load(4, bonn, "2");
        load(5, bonn, "");
        // Level 2 neither searches nor returns anything, so it adds no entry to `searched`.
        assertEquals(Collections.emptyList(), load(2, bonn, "x"));
        // Four of the five loads reached the repository, in call order.
        assertEquals(Arrays.asList("1:Bo@-1", "3:Ma@1", "4:2@1", "5:@1"), searched);
    }
}
