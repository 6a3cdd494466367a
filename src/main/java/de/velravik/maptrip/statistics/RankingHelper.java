/*
 * Maps a statistic type to a ranking string resource id. Types without a case get -1, and a null
 * type throws from the switch.
 */
package de.velravik.maptrip.statistics;

import de.velravik.maptrip.R;

public class RankingHelper {

    public static int getRankingTextResource(MaptripStatsType type) {
        switch (type) {

            case DISTANCE:
                return R.string.ranking_distance;
            case BOSCH_COMPLETE:
                return R.string.ranking_bosch_partial;
            case BLITZER_CONFIRM:
                return R.string.ranking_blitzer_confirm;

        }

        return -1;
    }
}
