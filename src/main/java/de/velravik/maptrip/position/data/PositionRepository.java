package de.velravik.maptrip.position.data;

import de.velravik.android.api.Position;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Single;

public interface PositionRepository extends Repository<Position, Void> {

    /**
     * This is the only query type. The repository treats every other value like it.
     */
    int QUERY_CURRENT_POSITION = 0;

    /**
     * execute provided query for this repo type
     *
     * @param queryType type of query
     * @return result of query wrapped in Single
     */
    Single<Position> executeQuery(int queryType);

}
