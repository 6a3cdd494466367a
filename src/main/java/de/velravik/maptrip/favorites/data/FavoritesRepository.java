/*
 * Waypoint repository keyed by Integer, plus numbered commands run on a waypoint;
 * COMMAND_SET_NORMAL is the only one declared.
 */
package de.velravik.maptrip.favorites.data;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Completable;

public interface FavoritesRepository extends Repository<Waypoint, Integer> {
    int COMMAND_SET_NORMAL = 0;

    Completable executeCommand(int command, Waypoint waypoint);
}
