/*
 * Exercises the favourites repository on the started engine, blocking on each Rx result, and
 * checks the names and iteration indexes after each change. An out-of-range delete must surface as
 * an ApiErrorException and leave the list unchanged.
 */
package de.velravik.maptrip.favorites.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.ApiErrorException;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites' order: adds append, inserts and updates and deletes address a place by its iteration index. */
@RunWith(RobolectricTestRunner.class)
public class MapTripFavoritesRepositoryTest {
    private final MapTripFavoritesRepository repository = new MapTripFavoritesRepository();

    private static Waypoint named(String name) {
        Waypoint w = new Waypoint();
        w.setName(name);
        return w;
    }

    /**
     * Renders each favourite as index:name, so one list comparison checks order and indexes
     * together.
     */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (Waypoint w : repository.getAll().blockingGet()) {
            out.add(w.getIterationIndex() + ":" + w.getName());
        }
        return out;
    }

    @Test
    public void orderFollowsIterationIndex() throws Exception {
        MenuScreens.startEngine();
        repository.add(named("A")).blockingAwait();
        repository.add(named("C")).blockingAwait();
        // Inserting at index 1 moves C from index 1 to 2.
        repository.insert(named("B"), 1).blockingAwait();
        assertEquals(Arrays.asList("0:A", "1:B", "2:C"), names());

        Waypoint c = repository.get(2).blockingGet();
        c.setName("C2");
        // The update keeps the favourite at index 2.
        repository.update(c).blockingGet();
        // Deleting A at index 0 renumbers the rest from 0.
        repository.delete(repository.get(0).blockingGet()).blockingAwait();
        assertEquals(Arrays.asList("0:B", "1:C2"), names());

        // an index outside the list is the engine's error, raised to the caller
        try {
            repository.deleteId(5).blockingAwait();
            // Reached only if the delete did not fail.
            throw new AssertionError("no error");
        } catch (ApiErrorException expected) {
            assertTrue(expected.getMessage().contains("OUT_OF_RANGE"));
        }
        assertEquals(2, names().size());
    }
}
