/*
 * Answers position queries from the GPS helper and wraps the result in an already-completed
 * Single. The lookup happens when executeQuery is called, not when the Single is subscribed.
 */
package de.velravik.maptrip.position.data;

import de.velravik.android.api.Position;
import de.velravik.maptrip.apihelper.PositionHelper;

import io.reactivex.Single;

public class MaptripPositionRepository implements PositionRepository {

    @Override
    public Single<Position> executeQuery(int queryType) {

        final Position position;

        switch (queryType) {

            // Unknown query types fall through to the current-position case, so every int gets a
            // position.
            default:
            case PositionRepository.QUERY_CURRENT_POSITION:
            {
                final Position currentGpsPositionWgsProj = PositionHelper.getCurrentGpsPositionWgsProj();

                // Without a GPS fix the caller gets a Position at 0,0 instead of null, which
                // Single.just would reject.
                position = ((currentGpsPositionWgsProj != null) ? (currentGpsPositionWgsProj) : (new Position(0d, 0d)));

                break;
            }

        }

        return Single.just(position);

    }

}
