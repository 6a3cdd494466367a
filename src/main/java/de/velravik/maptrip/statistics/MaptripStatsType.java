/*
 * Lists the statistic kinds. Their order fixes the manager's array slots, and their names form the
 * settings keys.
 */
package de.velravik.maptrip.statistics;

public enum  MaptripStatsType {
    DISTANCE,
    MAX_SPEED,
    AVG_SPEED,
    DRIVING_TIME,
    STOP_TIME,

    BLITZER_CONFIRM,
    BLITZER_REPORT,
    BLITZER_REACHED,

    PREPARK_REPORT,

    BOSCH_PARTIAL,
    BOSCH_COMPLETE,

    MAPTRIP_ACTIVE_TIME,

    REACHED_DESTINATIONS,
    STARTED_NAVIGATIONS,

    FUELSAVE_EURO;

    /**
     * Matches names exactly and returns null when none matches.
     */
    public static MaptripStatsType getByString(String str) {
        for(MaptripStatsType type : values()) {
            if(type.toString().equals(str)) { return type; }
        }
        return null;
    }
}
