/*
 * Lists the kinds of horizon items and converts between a constant and its position in declaration
 * order, giving -1 or null when there is no match.
 */
package de.velravik.maptrip.apihelper.horizont;

public enum HorizontItemType {
    FLOW_GREEN_RED,
    FLOW_GREEN_YELLOW,
	WRONG_WAY_DRIVER,
	CURVE_LEFT,
	CURVE_RIGHT,
	SHARP_CURVE_LEFT,
	SHARP_CURVE_RIGHT,
	HARD_TRAFFIC_JAM_END,
	GRADIENT,
	SPEEDLIMIT,
	POI_BLITZER,
	POI_FUELSTOP,
	POI_TRAFFIC_JAM,
	POI_TRAFFIC_ACCIDENT,
	POI_TRAFFIC_ROADWORK,
	POI_TRAFFIC_DANGER,
    POI_ALDI,
    POI_LIDL,
    POI_REWE,
    POI_EDEKA,
    POI_MCDONALDS,
    POI_BURGERKING,
    POI_SUBWAY,
    POI_STARBUCKS, KILLER_CURVE;


    /**
     * Gives the same number as ordinal() for any constant and -1 for null. For example,
     * FLOW_GREEN_RED is 0 and KILLER_CURVE, declared last, is 24.
     */
    public static int getIndex(HorizontItemType aType) {
        int i = 0;
        for (HorizontItemType t : HorizontItemType.values()) {
            if (t == aType) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns null for a negative index or for 25 and above. Inserting a constant shifts every
     * later index, so any saved index would then name another type.
     */
    public static HorizontItemType indexOf(int aIndex) {
        int i = 0;
        for (HorizontItemType t : HorizontItemType.values()) {
            if (i == aIndex) {
                return t;
            }
            i++;
        }
        return null;
    }
}
